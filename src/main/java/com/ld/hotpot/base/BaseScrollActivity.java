/*
 * Base screen with a title bar whose status-bar spacer and bar fade in as the body scrolls; once
 * the fade is complete, the title and back icon switch from white to black. onCreate installs
 * activity_base_scroll, sets up the system bars, registers the activity with the application
 * (undone in onDestroy), and wires the scroll callback. After that, a subclass's own
 * setContentView call places its layout inside the base root, below the divider line. The class
 * also holds shared helpers for toasts, dialing, capturing and saving bitmaps, empty views,
 * storing the logged-in user's fields, and keeping the font scale fixed.
 */
package com.ld.hotpot.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlidePartRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseScrollActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The subclass layout most recently inflated by setContentView.
     */
    View rootView;

    protected ImageView btnBacks;
    protected TextView tvTitles;
    protected RelativeLayout llBasetitleRoot;
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))//图片加载出来前，显示的颜色
            .error(new ColorDrawable(Color.GRAY))
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY));
    protected LinearLayout llTop;
    protected CustomScrollView scrollView;
    protected SmartRefreshLayout ptrlList;
    protected View line;
    protected TextView vState;
    public RelativeLayout llBar;
    /**
     * Scroll offset in pixels at which the bar becomes fully opaque; set in initView.
     */
    int opaqueOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class overrides setContentView to
        // nest layouts inside ll_basetitle_root, and that view exists only once this base layout
        // is in place.
        super.setContentView(R.layout.activity_base_scroll);
        // Sets the navigation bar color and dark status bar text through ImmersionBar before any
        // views are looked up.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarDarkFont(true)
                .init();
        initView();
        // Registered with the application here and removed again in onDestroy.
        MyApp.getApplication().addActivity(this);
        // A tap on the root that no child handles hides the soft keyboard.
        llBasetitleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(llBasetitleRoot);
            }
        });
        // Sets up RichText's cache directory, using this activity as context.
        RichText.initCacheDir(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses call this after super.onCreate; the layout is inflated without a parent,
        // sized to match_parent and placed below R.id.line inside ll_basetitle_root. If it runs
        // before the base layout exists, llBasetitleRoot is null and the layout is not added.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.line);
        if (llBasetitleRoot != null) {
            llBasetitleRoot.addView(rootView, params);
        }
    }
    /**
     * 显示软键盘
     *
     * @param editText
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The view is made focusable and given focus before the window's soft input mode is set to
        // always visible.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    private void initView() {
        llBasetitleRoot = findViewById(R.id.ll_basetitle_root);
        vState = findViewById(R.id.v_state);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvTitles = findViewById(R.id.tv_titles);
        llTop = findViewById(R.id.ll_top);
        // The v_state spacer takes the status bar's height, so the views after it start below the
        // status bar.
        ViewGroup.LayoutParams lp = vState.getLayoutParams();
        lp.height = getStatusBarHeight(this);
        vState.setLayoutParams(lp);
        scrollView = findViewById(R.id.scrollView);
        line = findViewById(R.id.line);
        llBar = findViewById(R.id.ll_bar);
        // The scroll offset at which the bar becomes fully opaque. For example, with density 3 and
        // a 72 px status bar, opaqueOffset is 240 - 72 = 168 px.
        opaqueOffset = NumberProgressBar.dip2px(this, 80) - getStatusBarHeight(this);
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Logger.d("y =  " + t);
                // Negative offsets are treated as 0, so the alpha ratio starts at 0.
                t = t >= 0 ? t : 0;
                // At or past opaqueOffset the title turns black and the back icon switches to the
                // backs image; below it they stay white and use back.
                tvTitles.setTextColor(t >= opaqueOffset ? Color.BLACK : Color.WHITE);
                btnBacks.setImageResource(t >= opaqueOffset ? R.mipmap.backs : R.mipmap.back);
                // Alpha is the ratio of offset to opaqueOffset. With t = 84 and opaqueOffset = 168
                // it is 0.5, and anything past opaqueOffset is capped at 1 by setAlphaAllView.
                setAlphaAllView(vState, ((float) t) / opaqueOffset);
                setAlphaAllView(llBar, ((float) t) / opaqueOffset);
            }
        });
        ptrlList = findViewById(R.id.ptrl_list);
    }

    /***
     * 递归给所有view设置透明度
     *
     * @param view
     * @param alpha
     */
    public static void setAlphaAllView(View view, float alpha) {
        if (alpha > 1.0f){
            alpha = 1.0f;
        }
        if (view == null)
            return;
        if (view.getBackground() != null) {
            // mutate() gives this view its own drawable state, so the new alpha does not carry
            // over to other views that share the same background drawable; 255 * alpha turns 0.5
            // into 127.
            view.getBackground().mutate().setAlpha((int) (255 * alpha));
        }
        view.setAlpha(alpha);

        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) view;
        // Recurses into every child, so the whole subtree fades together.
        for (int i = 0; i < group.getChildCount(); i++) {
            setAlphaAllView(group.getChildAt(i), alpha);
        }
    }

    public int getStatusBarHeight(Context context) {
        // Reads the system status_bar_height dimension; if it is not defined, getIdentifier
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public void showProgressDialog() {

    }

    public void closeProgressDialog() {

    }
    /**
     * Dismissed in onDestroy if it was ever set.
     */
    Dialog loading;
    public void showToast(String msg) {
        // The message is logged before the check, so null and empty messages are still logged but
        // show no toast.
        Logger.d(msg);
        if (msg == null || msg.equals("")) {
            return;
        }
        ToastUtils.showToast(MyApp.getApplication(), msg);
    }

    /**
     * Returns the text after the last '/': "a/b.png" gives "b.png", a path with no '/' comes back
     * whole because lastIndexOf returns -1, a trailing '/' gives an empty string, and a null path
     * throws NullPointerException.
     */
    public String getFileName(String path) {
        final String tag = "/";
        int index = path.lastIndexOf(tag);
        return path.substring(index + 1);
    }

    public void startActivity(Class activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog that is open so it does not outlast the activity, then removes
        // this activity from the application's list.
        if (loading != null) {
            loading.dismiss();
        }
        MyApp.getApplication().removeActivity(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it finishes the activity; clicks with any other id
        // do nothing here.
        switch (view.getId()) {
            case R.id.btn_backs:
                finish();
                break;
        }
    }

    public void shareWeb(String title, String imageUrl, String desUrl, String content) {

    }

    public void shareImage(Bitmap bitmap) {

    }

    public Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 保存Bitmap到本地
     *
     * @param bitmap 图片
     * @param path   地址
     * @return int    返回状态码 0 为成功
     * @method saveBitmap
     */
    public int saveBitmap(Bitmap bitmap, String path) {
        // Calls the three-argument form with a quality of 85.
        return saveBitmap(bitmap, path, 85);
    }

    /**
     * 保存Bitmap到本地
     *
     * @param bitmap 图片
     * @param path   地址
     * @return int    返回状态码 0 为成功
     * @method saveBitmap
     */
    public int saveBitmap(Bitmap bitmap, String path, int quality) {
        Logger.d(path);
        // path is used as a plain prefix, so it needs a trailing separator: "/x/" gives
        // "/x/NWB<millis>.png", while "/x" gives "/xNWB<millis>.png".
        File file = new File(path + "NWB" + new Date().getTime() + ".png");
        // An existing file with the same name is deleted first.
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the bitmap into the stream in PNG format; try-with-resources closes the
            // stream on every path.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();
            Logger.d(file.getPath());
            // The media scanner broadcast asks the system to index the new file so it appears in
            // the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);// 通知更新图库
            // 0 means the file was saved; any exception, including failing to open the file,
            // returns -1.
            return 0;
        } catch (Exception e) {
            Logger.d("555");
            return -1;
        }
    }

    public View getEmpeyViews(String tips) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView textView = emptyView.findViewById(R.id.tv_tips);
        textView.setText(tips);

        return emptyView;
    }

    public void saveUser(String result) {
        try {
            // Expects {"data":{"user_info":{...}}}; each field is read with getString, so a
            // missing key throws JSONException, fields already saved stay saved, and the later
            // ones are skipped.
            JSONObject object = new JSONObject(result);
            JSONObject jsonObjectData = object.getJSONObject("data");
            JSONObject jsonObject = jsonObjectData.getJSONObject("user_info");
            // Stores six fields under their own keys: user_id (taken from id), nickname, headimg,
            // phone, token and pay_password.
            SharedUtils.saveData(this, "user_id", jsonObject.getString("id"));
            SharedUtils.saveData(this, "nickname", jsonObject.getString("nickname"));
            SharedUtils.saveData(this, "headimg", jsonObject.getString("headimg"));
            SharedUtils.saveData(this, "phone", jsonObject.getString("phone"));
            SharedUtils.saveData(this, "token", jsonObject.getString("token"));
            SharedUtils.saveData(this, "pay_password", jsonObject.getString("pay_password"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(e.getMessage());
        }
    }

    public GlidePartRoundTransform getTransformation() {
        // Makes a new transform on every call, with a 5 dp radius converted to pixels and the
        // corner flags false, false, true, true.
        GlidePartRoundTransform roundTransform = new GlidePartRoundTransform(this, NumberProgressBar.dip2px(this, 5));
        roundTransform.setExceptCorner(false, false, true, true);
        return roundTransform;
    }

    /**
     * 固定系统字体
     *
     * @return
     */
    @Override
    public Resources getResources() {
        // A default Configuration has a font scale of 1.0, and applying it on every getResources
        // call keeps text sizes the same whatever the system font setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
