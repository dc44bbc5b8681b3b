/*
 * Base for the app's activities. It builds a shared frame with a status-bar spacer, a title bar
 * and a divider line, and puts each subclass layout under it. It also offers helpers for toasts, a
 * loading popup, sharing, saving images, WeChat payment and stored user fields. onCreate must run
 * first, because it sets the frame as content and finds the views that setContentView, setNoTitle
 * and setNoState use. Each instance adds itself to the application's activity list on create and
 * removes itself on destroy; backHome relies on that list to close them all.
 */
package com.ld.hotpot.base;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.divideritemdecoration.YDividerItemDecoration;
import com.obvotra.glib.divideritemdecoration.Y_Divider;
import com.obvotra.glib.divideritemdecoration.Y_DividerBuilder;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlidePartRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    protected ActionBar actionbar;
    protected TextView tvState;
    protected RelativeLayout llBasetitleRoot;
    protected View line;
    /**
     * Glide options that show the default head image while loading, on error, and when the source
     * is null.
     */
    public RequestOptions headOptions = new RequestOptions()
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .fallback(R.mipmap.default_head);
    /**
     * Built in initView and not here, because its transform converts 5dp with this activity's
     * resources, which are ready only once onCreate runs.
     */
    public RequestOptions goodsOptions;
    /**
     * Grey while loading or for a null source, a lighter grey on error, and a rounded-corner
     * transform.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(0xffc4c4c4))
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY));
    /**
     * Holds the last layout inflated by setContentView.
     */
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super skips this class's override, so the frame layout becomes the window
        // content itself.
        super.setContentView(R.layout.activity_base);
        // Hiding the support action bar is guarded so that a failure there only logs and the rest
        // of onCreate still runs.
        try {
            androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
            if (ObjectUtil.isNotEmpty(supportActionBar)) {
                supportActionBar.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // White status bar with dark icons; tvState later reserves its height in the frame.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // Must come before the listener below, because it looks up llBasetitleRoot.
        initView();
        MyApp.getApplication().addActivity(this);
        // Tapping empty space in the frame closes the soft keyboard.
        llBasetitleRoot.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(llBasetitleRoot);
        });
        RichText.initCacheDir(this);
    }

    /**
     * Static, so the font file is read once and shared by every activity.
     */
    public static Typeface typeface;

    private void initTypeFace() {
        //设置字体类型
        if (typeface == null)
            typeface = Typeface.createFromAsset(getAssets(), "fonts/tt.ttf");
        // Every view inflated through this inflater is first built by the AppCompat delegate and
        // then given the custom font if it is a TextView.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null from the short overload leaves the work to the overload below.
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                //这段代码意思为创建出来的view均使用我们自定义的字体
                View view = getDelegate().createView(parent, name, context, attrs);
                // TextView subclasses such as buttons and edit fields get the font too.
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                //返回了view，这样view就不会再次创建，但赋予了新的字体
                return view;
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null parent the layout's own root params are not applied. It is added full size
        // below the divider line instead. If called before onCreate, the view is inflated but not
        // attached.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.line);
        if (llBasetitleRoot != null)
            llBasetitleRoot.addView(rootView, params);
    }

    /**
     * Closes every registered activity, starts MainActivity in a new task, then finishes this one.
     */
    public void backHome() {
        MyApp.getActivityManage().finishAll();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void initView() {
        actionbar = findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.white);
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        line = findViewById(R.id.line);
        tvState = findViewById(R.id.state);
        initState();
        goodsOptions = new RequestOptions()
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(new ColorDrawable(0xffc4c4c4))
                .transform(getTransformation())
                .fallback(new ColorDrawable(Color.GRAY));
    }

    private void initState() {
        ViewGroup.LayoutParams layoutParams1 = tvState.getLayoutParams();
        // Height of the system status bar, read from the platform's "status_bar_height" dimension,
        // so the spacer pushes the title bar below it.
        layoutParams1.height = getStatusBarHeight(this);
        tvState.setLayoutParams(layoutParams1);
    }

    /**
     * true shows the status-bar spacer; false removes it and lets the content move up.
     */
    public void setNoState(boolean state) {
        tvState.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    Dialog loading;

    /**
     * A single loading popup is created on the first call and reused after that.
     */
    public void showProgressDialog() {
        if (popupView == null) {
            popupView = new XPopup.Builder(this).asLoading().show();
        } else {
            popupView.show();
        }
    }

    BasePopupView popupView;

    /**
     * Nothing happens if the popup was never shown.
     */
    public void closeProgressDialog() {
        if (popupView != null) {
            popupView.smartDismiss();
            popupView.delayDismiss(300);
        }
    }

    /**
     * Each message is logged. Null or empty ones are not shown, and the application context keeps
     * the toast alive after this activity finishes.
     */
    public void showToast(String msg) {
        Logger.d(msg);
        if (msg == null || msg.equals("")) {
        } else {
            ToastUtils.showToast(MyApp.getApplication(), msg);
        }
    }

    /**
     * Values above 1 are clamped to 1, values below 0 are not. The background is mutated so other
     * views sharing the drawable keep their alpha. At 0.5 it gets (int)(255*0.5) = 127. The same
     * alpha is applied to all descendants.
     */
    public static void setAlphaAllView(View view, float alpha) {
        if (alpha > 1f) {
            alpha = 1f;
        }
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        view.setAlpha(alpha);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                setAlphaAllView(child, alpha);
            }
        }
    }

    /**
     * Returns the part after the last '/', e.g. "a/b/c.png" gives "c.png". Without a slash,
     * lastIndexOf gives -1 and the whole string is returned.
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);
    }

    /**
     * Hides both the title bar and the divider line under it.
     */
    public void setNoTitle() {
        actionbar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * 跳转页面
     *
     * @param cls
     */
    public void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 分享网页
     *
     * @param title
     * @param image
     * @param url
     * @param description
     * @param shareMedia
     */
    public void shareWeb(String title, String image, String url, String description, SHARE_MEDIA shareMedia, UMShareListener callback) {
        url.startsWith("http");
        UMWeb web = new UMWeb(url);
        UMImage thumb;
        // A null image uses the launcher icon as the thumbnail.
        if (image == null) {
            thumb = new UMImage(this, R.mipmap.ic_launcher);
        } else {
            thumb = new UMImage(this, image);
        }
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(this)
                .setPlatform(shareMedia)
                .setCallback(callback)
                .withMedia(web)
                .share();
    }

    public void shareImage(Bitmap bitmap, SHARE_MEDIA shareMedia, UMShareListener callback) {
        // The same bitmap is used as both the shared image and its thumbnail.
        final UMImage thumb = new UMImage(this, bitmap);
        final UMImage image = new UMImage(this, bitmap);
        image.setThumb(thumb);
        new ShareAction(this)
                .setPlatform(shareMedia)
                .withText("999")
                .withMedia(image)
                .setCallback(callback)
                .share();
    }

    /**
     * 分享到小程序
     *
     * @param title
     * @param path
     * @param image
     * @param shareMedia
     */
    public void shareMini(String title, String path, String g_id, String image, SHARE_MEDIA shareMedia, UMShareListener callback) {
        Logger.d("path = " + path);
        UMImage thumb;
        // A null or empty image uses the launcher icon as the thumbnail.
        if (TextUtils.isEmpty(image)) {
            thumb = new UMImage(this, R.mipmap.ic_launcher);
        } else {
            thumb = new UMImage(this, image);
        }
        UMMin umMin = new UMMin("http://share.example/");
// 兼容低版本的网页链接

// 小程序消息封面图片

        umMin.setThumb(thumb);
// 小程序消息title

        umMin.setTitle(title);
// 小程序消息描述

        umMin.setDescription("");
// 小程序页面路径

        umMin.setPath(path);
// 小程序原始id,在微信平台查询

        umMin.setUserName(g_id);

        // g_id is passed as the mini program's user name and path as its page path, with an empty
        // description.
        new ShareAction(this)
                .withMedia(umMin)
                .setPlatform(shareMedia)
                .setCallback(callback)
                .share();
    }

    /**
     * Each item gets a light grey top line. The first item uses 0 for the last two builder
     * arguments, and later items use 15.
     */
    public RecyclerView.ItemDecoration getDecoration() {
        return new YDividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, 0xfff3f3f3, 1, itemPosition == 0 ? 0 : 15, itemPosition == 0 ? 0 : 15)
                        .create();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if one was set, then unregisters this activity so backHome no
        // longer finishes it.
        if (loading != null) loading.dismiss();
        MyApp.getApplication().removeActivity(this);
    }

    public Bitmap convertViewToBitmap(View view) {
        // Uses the view's current size, so the view must already be laid out. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 打开拨号界面
     */
    public void callPhone(String mPhoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Inserts a new image row under DCIM/Camera, then writes PNG bytes into it. If the insert
     * returns null, nothing is written and no toast appears.
     */
    public void saveBitmaps(Bitmap bitmap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "Image.png");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".png");
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        ContentResolver resolver = getContentResolver();

        Uri insertUri = resolver.insert(external, contentValues);
        OutputStream os = null;
        if (insertUri != null) {
            try {
                os = resolver.openOutputStream(insertUri);
                // PNG is lossless, so the quality of 90 has no effect. A false return is turned
                // into an IOException so the catch below handles it.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)) throw new IOException("compress failed");
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                // The entry inserted above holds no image, so it is removed.
                resolver.delete(insertUri, null, null);
                showToast("保存失败");
            } finally {

                // The stream is closed on both the success and the failure path.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inflates the empty-state layout with the given tip text.
     */
    public View getEmpeyViews(String tips) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ((TextView) emptyView.findViewById(R.id.tv_tips)).setText(tips);
        return emptyView;
    }

    /**
     * Expects {"data":{"user_info":{...}}} and saves six fields. getString throws on the first
     * missing key, so fields before it stay saved and the rest do not.
     */
    public void saveUser(String body) {
        //解析Json为对象
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject user_info = data.getJSONObject("user_info");
            SharedUtils.saveData(this, "user_id", user_info.getString("id"));
            SharedUtils.saveData(this, "nickname", user_info.getString("nickname"));
            SharedUtils.saveData(this, "headimg", user_info.getString("headimg"));
            SharedUtils.saveData(this, "phone", user_info.getString("phone"));
            SharedUtils.saveData(this, "token", user_info.getString("token"));
            SharedUtils.saveData(this, "pay_password", user_info.getString("pay_password"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(e.getMessage());
        }
    }

    public GlidePartRoundTransform getTransformation() {
        // 5dp is converted to pixels for this screen, e.g. 10px at density 2.
        GlidePartRoundTransform transformation = new GlidePartRoundTransform(this, NumberProgressBar.dip2px(this, 5));
        transformation.setExceptCorner(false, false, true, true);
        return transformation;
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so fontScale goes back to 1 and the
        // system font-size setting does not enlarge sp text.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    IWXAPI mWXApi;

    /**
     * Builds a PayReq from the server's prepay fields plus the fixed "Sign=WXPay" package and
     * sends it to the WeChat client. sign must be the one generated for these same values.
     */
    public void openWXPay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign) {
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        SortedMap map = new TreeMap();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("partnerid", partnerId);
        map.put("prepayid", prepayId);
        map.put("package", "Sign=WXPay");
        map.put("noncestr", nonceStr);
        map.put("timestamp", timeStamp);
        PayReq request = new PayReq();//调取微信客户端（app）的API
        request.appId = "YOUR_WECHAT_APP_ID";        //appid
        request.partnerId = partnerId;              //mch_id(商户号)
        request.prepayId = prepayId;  //预支付id
        request.packageValue = "Sign=WXPay";    //这个是固定的
        request.nonceStr = nonceStr;            //随机字符串
        request.timeStamp = timeStamp;            //时间戳
        request.sign = sign;                  //签名
        mWXApi.sendReq(request);
    }

    public MyBannerAdapter getBannerAdapter(List<Object> list) {
        // Adapter over the given banner items, bound to this activity.
        return new MyBannerAdapter(list, this);
    }

    public String getParams(String key) {
        // Reads a value stored with SharedUtils, such as the "token" that saveUser writes.
        return SharedUtils.getData(this, key);
    }

    public void copyTxt(String str) {
        // Puts the text on the clipboard, replacing what was there, then confirms with a toast.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
        showToast("复制成功");
    }
}
