/*
 * Shows one article, fetched by the id passed in the launching intent, and lets the user share it.
 * onCreate binds the views and sets up the web view before it requests the article. The response
 * fills the header texts and loads the article HTML with an image-resizing script appended.
 * Tapping share fetches the share data once, caches it in shareParams, and offers a bottom list:
 * the first entry calls shareMini, and the other opens a poster dialog. The poster dialog shows
 * sharer details and the qrCode image, then captures its card as a bitmap to share to one of two
 * targets or to save locally.
 */
package com.ld.hotpot.activity.dam;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.NoScrollWebView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.ArticleDetailBean;
import com.ld.hotpot.bean.ShareNewInfo;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ArticleActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvTitle;
    protected TextView tvShareNum;
    protected TextView tvTime;
    protected NoScrollWebView webView;
    /**
     * Holds the poster dialog. showShares checks it so a second dialog is not opened, and every
     * button handler in the poster dismisses it.
     */
    Dialog pdDialog;
    protected TextView btnShare;
    /**
     * Cached share response. It stays null until the first successful fetch, after which
     * getShareData skips the request and goes straight to the chooser.
     */
    ShareNewInfo.DataBean shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.acivity_article);
        // initView must run first, because getData's callback writes into tvTitle, tvShareNum,
        // tvTime and webView, and these are only assigned there.
        initView();
        getData();
    }

    /**
     * Appended after the article body, so by the time it runs every img in the content is already
     * in the DOM. It stretches each image to full width with proportional height. It runs only
     * because initWeb enables JavaScript.
     */
    String js = "<script type=\"text/javascript\">" +
            "var imgs = document.getElementsByTagName('img');" +
            "for(var i = 0; i<imgs.length; i++){" +
            "imgs[i].style.width = '100%';" +
            "imgs[i].style.height = 'auto';" +
            "}" +
            "</script>";

    public void getData() {
        Map<String, Object> map = new HashMap<>();
        // The article id comes only from the intent extra "id", which FragmentArticle puts there
        // when an item is tapped.
        map.put("id", getIntent().getStringExtra("id"));

        new InternetRequestUtils(this).postJson(map, "https://api.app.example/openDam/queryArticleDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String data) {
                ArticleDetailBean.DataBean articleDetailBean = new Gson().fromJson(data, ArticleDetailBean.class).getData();
                tvTitle.setText(articleDetailBean.getTitle());
                tvShareNum.setText("该文章已分享" + articleDetailBean.getShareNum() + "次");
                tvTime.setText(articleDetailBean.getCreateTime());
                String shtml = articleDetailBean.getContext() + js;
                // Removes every "&amp;zoom=640w" occurrence, so an image src ending in
                // "?id=7&amp;zoom=640w" becomes "?id=7".
                String dHtml = shtml.replace("&amp;zoom=640w", "");
                // With a null base URL the page loads as about:blank, so only absolute resource
                // URLs in the content resolve.
                webView.loadDataWithBaseURL(null, dHtml, "text/html", "utf-8", null);
            }

            @Override
            public void onErrors(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the share button is registered with this listener, in initView.
        if (v.getId() == R.id.btn_share) {
            getShareData();
        }
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvShareNum = findViewById(R.id.tv_share_num);
        tvTime = findViewById(R.id.tv_time);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        webView = findViewById(R.id.webView);
        webView.setNestedScrollingEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        initWeb();
    }

    /**
     * 初始化webview
     */
    private void initWeb() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
//支持缩放，默认为true。
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Network images are blocked here and unblocked again at the end of initWeb, so they are
        // allowed by the time any content is loaded.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSaveFormData(true);
//定位相关
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This call replaces the NARROW_COLUMNS set just above, so SINGLE_COLUMN is the one that
        // takes effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient());
        // The check is strictly greater than LOLLIPOP (21), so API 21 itself keeps the default
        // mode. MIXED_CONTENT_ALWAYS_ALLOW lets https pages load http resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        // CookieManager is a process-wide singleton, so accepting cookies here applies app-wide.
        // Third-party cookie acceptance is set for this web view only.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    private void getShareData() {
        // hutool's ObjectUtil.isEmpty treats null as empty, so this branch runs only after a
        // successful fetch has stored the data.
        if (!ObjectUtil.isEmpty(shareParams)) {
            //显示分享弹窗
            showCheck();
            return;
        }
        // The progress dialog is closed in both the success and the error callback.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        // Unlike the article request, this one sends a String map through post instead of
        // postJson.
        new InternetRequestUtils(this).post(map, "https://api.app.example/share/getArticleShareData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                // Stored before showCheck, so both chooser branches read the same cached object,
                // on this tap and on later ones.
                shareParams = new Gson().fromJson(data, ShareNewInfo.class).getData();
                //显示分享弹窗
                showCheck();
            }
        });
    }

    private void showShares() {
        // Returns early so a second poster dialog is not stacked on one already on screen.
        if (pdDialog != null && pdDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.share_article_layout, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);
        // Assumes shareParams and its sharer are non-null. The chooser only reaches this point
        // after shareParams has been set.
        tvName.setText(shareParams.getSharer().getNickName());
        CircleImageView ivHead = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(shareParams.getSharer().getAvatar()).apply(options).into(ivHead);

        tvPhone.setText(shareParams.getSharer().getPhone());
        tvContent.setText(shareParams.getInfo());
        tvTitle.setText(shareParams.getTitle());
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageView ivCode = view.findViewById(R.id.iv_code);

        RoundLinearLayout shareView = view.findViewById(R.id.share_view);

        // The image and its backing layout get the same computed height, so the background matches
        // the picture.
        ivImage.getLayoutParams().height = MyUtil.getHeight(this, 20, 375, 150);

        RelativeLayout imageBac = view.findViewById(R.id.image_bac);
        imageBac.getLayoutParams().height = MyUtil.getHeight(this, 20, 375, 150);

        Glide.with(MyApp.getApplication()).load(shareParams.getQrCode()).apply(options).into(ivCode);
        view.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            // The card is captured when the button is tapped, so the bitmap shows whatever avatar
            // and code images Glide has finished loading by then. This handler targets
            // WEIXIN_CIRCLE, and the next one targets WEIXIN.
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });

        view.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });

        // A save failure prints the stack trace and shows a failure toast; the dialog closes either
        // way.
        view.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(shareView), this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
            pdDialog.dismiss();
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> pdDialog.dismiss());

        // pdDialog is assigned only here, after the handlers above are created. The handlers read
        // the field when clicked, and by then it holds this dialog.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams lp = pdDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The transparent window background leaves only the inflated layout visible.
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Shared by both poster share buttons. onStart only logs, while onResult, onError and onCancel
     * each also show a toast.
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

    private void showCheck() {
        new XPopup.Builder(this)
                .asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"},
                        (position, text) -> {
                            // Position 0 is the first entry, "分享到微信好友". Any other position opens
                            // the poster dialog.
                            if (position == 0) {
                                shareMiniApp();
                            } else {
                                showShares();
                            }
                        }).show();
    }

    private void shareMiniApp() {
        // Passes null as the listener, so this path does not get the toasts that listener gives
        // the poster buttons.
        shareMini(shareParams.getTitle(), shareParams.getUrl(), shareParams.getGh(),
                shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, null);
    }
}
