/*
 * Shows the user's authorisation certificate. On creation it binds the views, then posts an empty
 * parameter map to the getUserCert endpoint. The JSON reply is parsed with Gson into CertInfoBean.
 * Its name, certificate number, time and identity fill four text views, and the same fields are
 * spliced into an HTML paragraph that RichText renders. A failed request only shows the server
 * message as a toast.
 */
package com.ld.hotpot.activity.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.CertInfoBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class CertActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cert);
        actionbar.setCenterText("我的授权证书");


        // initView must run before getData, because the success callback writes straight into the
        // fields it assigns.
        initView();
        getData();
    }

    protected ImageView ivImage;
    protected TextView tvName;
    protected TextView tvNo;
    protected TextView tvTime;
    protected TextView tvType;
    protected TextView tvContent;

    private void initView() {
        ivImage = findViewById(R.id.iv_image);
        // Only the height is overridden, and its value comes from MyUtil.getHeight with the
        // arguments 0, 750 and 1277; the width keeps the layout's setting.
        ivImage.getLayoutParams().height = MyUtil.getHeight(CertActivity.this, 0, 750, 1277);
        tvName = findViewById(R.id.tv_name);
        tvNo = findViewById(R.id.tv_no);
        tvTime = findViewById(R.id.tv_time);
        tvType = findViewById(R.id.tv_type);
        tvContent = findViewById(R.id.tv_content);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://hotpot-port.example/user/personalCenter/getUserCert", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                // Parses the whole reply and keeps only its data object, which supplies every
                // value shown below.
                CertInfoBean.DataBean data = new Gson().fromJson(s, CertInfoBean.class).getData();
                // RichText renders this as HTML. HTML collapses ordinary spaces, so the eight
                // &nbsp; entities are what give the justified paragraph its first-line indent. The
                // identity text matches tvType.
                String content = "<p style='text-align:justify;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;兹授权 <span style=\"color: rgb(255, 192, 0);\">" + data.getRealName() + "</span>为我公司合伙人。授权编号为<span style=\"color: rgb(255, 192, 0);\">" +
                        data.getCertNo() + "</span>，于<span style=\"color: rgb(255, 192, 0);\">" + data.getTime() + "</span> 开始获得示例公司<span style=\"color: rgb(255, 192, 0);\">" + TypeStringUtil.getIdentity(data.getIdentity()) + "</span>身份。</p>";
                tvName.setText(data.getRealName());
                tvTime.setText(data.getTime());
                tvNo.setText(data.getCertNo());
                // The identity code is converted to display text by TypeStringUtil.getIdentity,
                // the same call used inside the HTML above.
                tvType.setText(TypeStringUtil.getIdentity(data.getIdentity()));
                RichText.from(content)
                        .into(tvContent);
            }
        });
    }
}
