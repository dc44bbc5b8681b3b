/*
 * Recruitment page for "火锅达人", with a buy button and a share icon. Buying opens a bottom list of
 * two pickup methods. "自提" creates an order on the server and hands the raw response to
 * PayActivity. Any other choice opens DresserConfirmActivity. The share icon fetches share
 * parameters once and caches them in shareParams. It then offers either shareMini to a WeChat
 * target or a poster dialog whose card is rendered to a bitmap for sharing or saving. Share
 * outcomes are reported as toasts by the shared UMShareListener.
 */
package com.ld.hotpot.activity.dresser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DresserActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnBuy;
    protected ImageView ivAdv;
    /**
     * Holds the current poster dialog; showShares checks it so a second poster is not opened while
     * one is showing.
     */
    Dialog pdDialog;
    /**
     * Cache of share data, null until the first successful fetch; shareMiniApp and showShares both
     * read it.
     */
    ShareInfo.DataBean shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_hgdr);
        actionbar.setCenterText("火锅达人招募");
        // The share icon always goes through getShareData, which only calls the server when
        // nothing is cached yet.
        actionbar.setRightIcon(R.mipmap.goods_share, v -> {
            getShareData();
        });
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            showTip();
        }
    }

    private void initView() {
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        ivAdv = findViewById(R.id.iv_adv);
        // The banner's height is overwritten at runtime from MyUtil.getHeight rather than taken
        // from the layout XML.
        ivAdv.getLayoutParams().height = MyUtil.getHeight(DresserActivity.this, 0f, 800f, 2000f);
    }

    private void createOrder() {
        // The button stays disabled while the request is pending so repeated taps cannot create
        // several orders, and both callbacks re-enable it.
        btnBuy.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("deliveryMode", "2");
        new InternetRequestUtils(this).post(params, "https://api.example/user/fast/createHopPotMasterLevelUpOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                btnBuy.setEnabled(true);
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                btnBuy.setEnabled(true);
                Intent intent = new Intent(DresserActivity.this, PayActivity.class);
                // The unparsed server response is passed through, with type "market" and orderType
                // 809, for PayActivity to read.
                intent.putExtra("response", result);
                intent.putExtra("type", "market");
                intent.putExtra("orderType", 809);
                startActivity(intent);
                // Finishing here means pressing back from payment does not return to this page.
                finish();
            }
        });
    }

    /**
     * 获取分享参数
     */
    private void getShareData() {
        // Hutool's isEmpty is true for null, so a bean already cached skips the network and goes
        // straight to the choice list.
        if (!ObjectUtil.isEmpty(shareParams)) {
            showCheck();
            return;
        }
        // Each callback closes the progress dialog before doing anything else, so it never stays
        // on screen after a reply.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://api.example/share/getHotPotMasterLevelUpShareData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                ShareInfo shareInfo = new Gson().fromJson(result, ShareInfo.class);
                // shareParams is set only on success; after an error it stays null, so the next
                // tap on the icon requests it again.
                shareParams = shareInfo.getData();
                showCheck();
            }
        });
    }

    /**
     * 分享到小程序
     */
    private void shareMiniApp() {
        // Sends the cached title, mini URL, gh value and share image to the inherited shareMini
        // with the WEIXIN target and no listener.
        shareMini(shareParams.getTitle(), shareParams.getMiniUrl(), shareParams.getGh(), shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * 分享海报
     */
    private void showShares() {
        // Returns early while a poster is already on screen, so repeated taps do not stack
        // dialogs.
        if (pdDialog != null && pdDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(DresserActivity.this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);
        CircleImageView ivHead = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication())
                .load(shareParams.getAvatar())
                .apply(options)
                .into(ivHead);
        tvName.setText(shareParams.getNickName());
        tvPhone.setText(shareParams.getPhone());
        tvGoodsName.setText(shareParams.getTitle());
        tvGoodsPrice.setText("¥" + shareParams.getPrice());
        ImageView ivImg = view.findViewById(R.id.iv_image);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        RoundLinearLayout share_view = view.findViewById(R.id.share_view);
        // The same computed height is given to the image and its background container so they stay
        // the same size.
        int maxHeight = MyUtil.getHeight(DresserActivity.this, 20f, 505f, 505f);
        ivImg.getLayoutParams().height = maxHeight;
        RelativeLayout image_bac = view.findViewById(R.id.image_bac);
        image_bac.getLayoutParams().height = maxHeight;
        View pt_tag = view.findViewById(R.id.pt_tag);
        // The pt_tag marker in the shared poster layout is hidden for this page.
        pt_tag.setVisibility(View.GONE);
        Glide.with(MyApp.getApplication()).load(shareParams.getShareImg()).apply(options).into(ivImg);
        Glide.with(MyApp.getApplication()).load(shareParams.getQrCode()).apply(options).into(ivCode);

        view.findViewById(R.id.btn_pyq).setOnClickListener(view1 -> {
            // Only share_view, the poster card, is drawn to the bitmap, not the buttons; it
            // captures whatever Glide has loaded into it at tap time.
            Bitmap bitmap = convertViewToBitmap(share_view);
            shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            // The dialog closes as soon as the bitmap is handed off, and the result arrives later
            // through listener.
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(view1 -> {
            Bitmap bitmap = convertViewToBitmap(share_view);
            shareImage(bitmap, SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_xz).setOnClickListener(view1 -> {
            Bitmap bitmap = convertViewToBitmap(share_view);
            try {
                // Save failure is caught and shown as a toast, and the dialog closes in both
                // cases.
                SaveNetPhotoUtils.saveFile(bitmap, this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(view12 -> {
            pdDialog.dismiss();
        });
        // The window changes below apply to the dialog returned by show(). They make it full width
        // and as tall as its content, with a transparent background so the card's own rounded
        // shape shows.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();//显示dialog
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);//添加动画
        WindowManager.LayoutParams layoutParams = pdDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setAttributes(layoutParams);
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showCheck() {
        new XPopup.Builder(this)
                .asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"},
                        (position, text) -> {
                            // Index 0 is "分享到微信好友" and uses the mini share; every other index
                            // opens the poster.
                            if (position == 0) {
                                shareMiniApp();
                            } else {
                                showShares();
                            }
                        }).show();
    }

    /**
     * Shared by both poster share buttons. Each callback logs its stage, and result, error and
     * cancel also show a toast.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.d("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.d("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.d("onError" + throwable.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.d("onCancel");
            showToast("分享取消");
        }
    };

    private void showTip() {
        new XPopup.Builder(this)
                .asBottomList("请选择提货方式", new String[]{"自提", "物流"},
                        (position, text) -> {
                            // Index 0, "自提", creates the order directly with deliveryMode "2"; the
                            // "物流" choice opens the confirm screen instead.
                            if (position == 0) {
                                createOrder();
                            } else {
                                startActivity(DresserConfirmActivity.class);
                            }
                        }).show();
    }
}
