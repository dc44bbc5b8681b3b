/*
 * Base for ViewPager pages backed by a list. The page count is the list size, and each page's key
 * object is its own View. Subclasses therefore build and add the view in instantiateItem, and this
 * class removes it again in destroyItem.
 */
package com.obvotra.glib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class CardAdapter<T> extends PagerAdapter {
    private List<T> mData;
    private Context mContext;

    public CardAdapter(List<T> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reads the list each time it is called. Changing the list still needs
        // notifyDataSetChanged before the pager sees the change.
        return mData.size();
    }

    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default of reporting every item as unchanged, so
        // notifyDataSetChanged does not rebuild pages that are already created.
        return super.getItemPosition(object);
    }
}
