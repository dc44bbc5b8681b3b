/*
 * Centered popup that shows a single image loaded with Glide from the URL given to the
 * constructor, scaled with centerInside so the whole picture fits inside the view.
 */
package com.ld.hotpot.popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ld.hotpot.R;
import com.ld.hotpot.constant.MyApp;
import com.lxj.xpopup.core.CenterPopupView;

public class ImagePop extends CenterPopupView {
    String url;
    ImageView imageView;
    public ImagePop(@NonNull Context context, String url) {
        super(context);
        this.url=url;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imageView=findViewById(R.id.iv_image);
        // The request is bound to the application context, not to the popup, so Glide does not
        // cancel it when the popup goes away.
        Glide.with(MyApp.getApplication()).load(url).centerInside().into(imageView);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.image_popup;
    }

}
