/*
 * A pager adapter whose pages are a fixed list of views that were built beforehand. It is created
 * around either a PhotoView list or a plain ImageView list. If both are null the count is 0;
 * otherwise the ImageView list takes precedence. Each page object is the view itself, so
 * instantiateItem returns the view and isViewFromObject compares by identity.
 */
package com.ld.hotpot.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

public class PreviewAdapter extends PagerAdapter {
    private List<PhotoView> imageViews;
    private List<ImageView> image;

    public PreviewAdapter(List<PhotoView> imageViews) {
        this.imageViews = imageViews;
    }

    /**
     * The context is not stored.
     */
    public PreviewAdapter(List<ImageView> image, Context context) {
        this.image = image;
    }

    @Override
    public int getCount() {
        // Example: three PhotoViews and no ImageView list give three pages.
        return ((imageViews == null && image == null)) ? 0 : (image != null ? image.size() :
                (imageViews != null ? imageViews.size() : 0));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The list that getCount counts is used. The position is taken modulo its size, so with 5
        // views position 7 maps to 2.
        List<? extends View> views = image != null ? image : imageViews;
        container.addView(views.get(position % views.size()));
        return views.get(position % views.size());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added for this position, using the same list
        // and the same modulo.
        List<? extends View> views = image != null ? image : imageViews;
        container.removeView(views.get(position % views.size()));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
