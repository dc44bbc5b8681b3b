/*
 * Centered popup that promotes the dresser screen. The close button only dismisses it, while
 * tapping the image starts DresserActivity from the stored context and then dismisses the popup.
 */
package com.ld.hotpot.popup;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ld.hotpot.R;
import com.ld.hotpot.activity.dresser.DresserActivity;
import com.lxj.xpopup.core.CenterPopupView;

public class HotpotPop extends CenterPopupView {
    Context context;
    ImageView imageView;
    ImageView btnClose;
    public HotpotPop(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imageView=findViewById(R.id.iv_image);
        btnClose=findViewById(R.id.btn_close);

        btnClose.setOnClickListener(v -> dismiss());
        imageView.setOnClickListener(v -> {
            // The activity is started before dismiss, so the context saved in the constructor must
            // still be able to start activities when the image is tapped.
            context.startActivity(new Intent(context, DresserActivity.class));
            dismiss();
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.hot_pot_popup;
    }

}
