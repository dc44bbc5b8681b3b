/*
 * Start screen that, while no agreement flag is stored, shows a dialog that cannot be cancelled,
 * whose two linked phrases open web pages, and stores the flag through SharedUtils when the user
 * confirms. After agreement, Android 6.0 and later request a set of runtime permissions, and the
 * result callback continues to goMain whatever was granted; older versions go straight there.
 * goMain sets up app-wide state, opens the main screen when logged in or the login screen
 * otherwise, then finishes so that pressing back does not return here.
 */
package com.ld.hotpot.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.login.LoginActivity;
import com.ld.hotpot.constant.MyApp;
import com.umeng.commonsdk.UMConfigure;

public class LaunchActivity extends Activity {
    public RequestOptions options = new RequestOptions()
            .error(new ColorDrawable(Color.GRAY));
    protected ImageView ivBacImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ivBacImg = findViewById(R.id.iv_bac_img);
        // Hides the navigation bar and uses dark status bar text over the launch image.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        initView();
    }

    private void initPermission() {
        // Request code 123 is not checked in onRequestPermissionsResult, so any permission result
        // leads on to goMain.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET
        ,Manifest.permission.CAMERA, Manifest.permission.WRITE_APN_SETTINGS
        ,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
        ,Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
    }

    private void initView() {
        // While the value stored under this key equals the empty string, only the dialog is shown;
        // its confirm button stores "1" and calls initView again, which then passes this check.
        if ("".equals(SharedUtils.getData(this,"xxxxxx"))){
            showTip();
            return;

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        initPermission();
        } else {
            goMain();
        }
    }

    private void goMain() {
        MyApp.initVer();
        UMConfigure.setLogEnabled(true);
        // Login state picks the next screen, and finish removes the launcher from the back stack.
        if (MyApp.isLogin(this))
            startActivity(new Intent(this, MainActivity.class));
        else startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            }
        }
        goMain();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showTip() {
        View viewIn = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);

        // The dialog cannot be cancelled, so the user has to press one of its two buttons.
        final Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(viewIn   ).show();

        TextView btn_ok = viewIn.findViewById (R.id.tv_ok);//确定按钮
        TextView btn_cancle = viewIn.findViewById (R.id.tv_cancle);//取消按钮
        TextView content = viewIn.findViewById (R.id.tv_content);//内容

        // The span offsets below index into this exact string, so changing its wording means
        // moving both ranges.
        SpannableString span = new SpannableString("请您务必阅读并充分理解服务协议和隐私政策各条款，您可阅读会员注册协议与隐私政策了解详细信息。如您同意，请点击同意开始接受我们的服务。");

        //设置点击事件
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LaunchActivity.this, WebDetailActivity.class);
                intent.putExtra("Url", "https://app-server.example/dlp_xieyi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 30, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link covers characters 35 to 38, because the end index 39 is exclusive, just
        // as the first link covers 30 to 33.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LaunchActivity.this, WebDetailActivity.class);
                intent.putExtra("Url", "https://app-server.example/dlp_yinsi.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 35, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on a ClickableSpan to fire, and the transparent
        // highlight hides the press highlight.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        content.setText(span);
        // Confirm stores the flag and reruns initView, which now moves on to permissions.
        btn_ok.setOnClickListener (v->{
            SharedUtils.saveData(this,"xxxxxx","1");
            dialog.dismiss();
            initView();
        });
        // Declining closes the launcher without going any further.
        btn_cancle.setOnClickListener (v->{
                dialog.dismiss();
                finish();

        });

        WindowManager.LayoutParams attributes = dialog.getWindow ().getAttributes ();
        // The dialog gets a fixed width of 275dp, and the transparent window background removes
        // the default dialog background behind the custom layout.
        attributes.width = NumberProgressBar.dip2px(this,275);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

}
