/*
 * Centered popup that greets a user: the nickname goes into one text view and the identity name is
 * wrapped in a fixed greeting in another. The constructor only stores the two strings; the views
 * are looked up and filled in onCreate, after the library has inflated the layout named by
 * getImplLayoutId. Tapping either the close button or the image dismisses the popup.
 */
package com.ld.hotpot.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ld.hotpot.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AccessoryPop extends CenterPopupView {
    Context context;
    ImageView imageView;
    TextView tvName;
    TextView tvIdentityName;
    ImageView btnClose;
    String identityName;
    String nickname;
    public AccessoryPop(@NonNull Context context,String identityName,String nickname ) {
        super(context);
        this.context=context;
        this.identityName=identityName;
        this.nickname=nickname;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // findViewById only works from here on, because the layout from getImplLayoutId has been
        // inflated by super.onCreate.
        imageView=findViewById(R.id.iv_image);
        tvName=findViewById(R.id.tv_name);
        tvIdentityName=findViewById(R.id.tv_sf);
        btnClose=findViewById(R.id.btn_close);

        btnClose.setOnClickListener(v -> dismiss());
        imageView.setOnClickListener(v -> dismiss());

        tvName.setText(nickname);
        // String concatenation turns a null identityName into the literal text "null" inside the
        // greeting.
        tvIdentityName.setText("尊敬的"+identityName+"欢迎您");
    }

    private void setTextViewStyles() {
        int startColor = Color.parseColor("#ff0000");
        int endColor = Color.parseColor("#00ff00");
        int centerColor = Color.parseColor("#0000ff");

        float[] positions = {0, 0.5f, 1.0f};
        LinearGradient linearGradient = new LinearGradient(0, 0, tvName.getPaint().getTextSize() * tvName.getText().length(), 0, new int[]{startColor, endColor, centerColor}, positions, Shader.TileMode.CLAMP);
        tvName.getPaint().setShader(linearGradient);
        tvName.invalidate();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.accessory_popup;
    }

}
