/*
 * Shows the user's QR code card. onCreate sets the layout and title, and initView binds the
 * avatar, nickname, ID and QR views before starting the getUserQR request. On success the reply is
 * parsed with Gson into UserInfoBean and its data object is kept in userData. Glide then loads the
 * avatar and QR image, while the text views get the nickname and the ID prefixed with "ID:".
 * Errors only produce a toast.
 */
package com.ld.hotpot.activity.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.UserInfoBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCodeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_code);
        actionbar.setCenterText("我的二维码");

        initView();
    }
    /**
     * Set only in the success callback, so it stays null until the request succeeds.
     */
    UserInfoBean.DataBean userData;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvId;
    protected ImageView ivCode;

    private void initView() {
        ivHead = findViewById(R.id.iv_head);
        tvNickname = findViewById(R.id.tv_nickname);
        tvId = findViewById(R.id.tv_id);
        ivCode = findViewById(R.id.iv_code);

        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://hotpot-port.example/user/personalCenter/getUserQR", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                userData = new Gson().fromJson(s, UserInfoBean.class).getData();
                // Glide is bound to the application rather than this activity, so the load is not
                // tied to the activity's lifecycle.
                Glide.with(MyApp.getApplication()).load(userData.getAvatar()).apply(headOptions).into(ivHead);
                tvNickname.setText(userData.getNickName());
                tvId.setText("ID:"+userData.getVipId());
                Glide.with(MyApp.getApplication()).load(userData.getQrCode()).apply(options).into(ivCode);
            }
        });
    }
}
