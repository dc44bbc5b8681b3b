/*
 * Gives each fragment that extends it a set of helpers: Glide request options for rounded images
 * and avatars, a reused loading popup, toasts, empty-state views, a dialer launcher, sharing
 * through the Umeng share API, capturing a view as a bitmap, and looking up stored values. The
 * helpers do not call one another, and the only state they keep is the loading popup and the goods
 * image options, each created on first use. Many helpers reach the host through getActivity() or
 * getContext(), so they need the fragment to be attached when called.
 */
package com.ld.hotpot.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.GlidePartRoundTransform;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.ld.hotpot.R;
import com.ld.hotpot.constant.MyApp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    View rootViews;
    BasePopupView popupView;
    /**
     * Gray placeholder, error and fallback, with GlideRoundTransform applied; built once per
     * fragment instance and shared by every load that uses it.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))//图片加载出来前，显示的颜色
            .error(new ColorDrawable(Color.GRAY))
            .transform(new GlideRoundTransform())
            .fallback(new ColorDrawable(Color.GRAY));

    //头像
    public RequestOptions headOptions = new RequestOptions()
            .placeholder(R.mipmap.default_head)//图片加载出来前，显示的图片
            .error(R.mipmap.default_head)
            .fallback(R.mipmap.default_head);
    protected RelativeLayout rlRoot;

    /**
     * Builds a new transform on every call, with a 5 dp corner radius converted to pixels by
     * NumberProgressBar.dip2px and the corner flags false, false, true, true passed to
     * setExceptCorner.
     */
    public GlidePartRoundTransform getTransformation() {
        GlidePartRoundTransform roundTransform = new GlidePartRoundTransform(getContext(), NumberProgressBar.dip2px(getContext(), 5));
        roundTransform.setExceptCorner(false, false, true, true);
        return roundTransform;
    }
    /**
     * Creates the loading popup on first use and shows the same instance again on later calls, so
     * repeated calls reuse one popup.
     */
    public void showProgressDialog() {
        if (popupView == null) {
            popupView = new XPopup.Builder(getActivity())
                    .asLoading("正在加载中")
                    .show();
        } else {
            popupView.show();
        }
    }

    public void closeProgressDialog() {
        if (popupView != null) {
            // Asks for both a smart dismiss and a dismiss delayed by 300 ms; popupView is kept so
            // that showProgressDialog can show the same popup again.
            popupView.smartDismiss();
            popupView.delayDismiss(300);
        }
    }

    /**
     * Null and empty messages are ignored; the application context is used, so showing the toast
     * does not rely on this fragment being attached.
     */
    public void showToast(String msg) {
        if (msg == null ||msg.equals("")) {
            return;
        }
        ToastUtils.showToast(MyApp.getApplication(), msg);
    }

    /**
     * Returns true only for null or the empty string; text made only of spaces counts as
     * non-empty.
     */
    public boolean textIsEmpty(String content) {
        if (content == null || "".equals(content)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the given activity class with an explicit intent from the host activity.
     */
    public void startActivity(Class activity) {
        startActivity(new Intent(getActivity(), activity));
    }
    /**
     * 改变透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0; the changed attributes take effect only when
        // setAttributes writes them back, and FLAG_DIM_BEHIND is also added to the window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0

        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    RequestOptions goodsOptions;
    public RequestOptions getOption() {
        // ObjectUtil.isEmpty is true for null, so the options are built on the first call and the
        // same instance is returned afterwards; errors show a lighter gray than the placeholder,
        // and the transform from getTransformation is applied.
        if (ObjectUtil.isEmpty(goodsOptions)) {
            goodsOptions = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.GRAY))//图片加载出来前，显示的颜色
                    .error(new ColorDrawable(0xFFc4c4c4))
                    .transform(getTransformation())
                    .fallback(new ColorDrawable(Color.GRAY));
        }
        return goodsOptions;
    }

    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // the tel: URI is made by appending phone as it is.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public View getEmpeyViews(String tips) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the view
        // is attached; each call returns a new view with tips in tv_tips.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        TextView textView = emptyView.findViewById(R.id.tv_tips);
        textView.setText(tips);

        return emptyView;
    }

    public void shareWeb(String title, String imageUrl, String desUrl, String content, SHARE_MEDIA share, UMShareListener umShareListener) {
        UMWeb web;
        web = new UMWeb(desUrl);
        UMImage image;
        // A null imageUrl falls back to the launcher icon as the thumbnail; an empty string is
        // still passed on as a URL.
        if (imageUrl == null) {
            image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        } else {
            image = new UMImage(getActivity(), imageUrl);
        }
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(content);
        // Shares to the one platform given in share and reports the result to umShareListener.
        new ShareAction(getActivity())
                .setPlatform(share)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    public void shareImage(Bitmap bitmap, SHARE_MEDIA share, UMShareListener umShareListener) {
        UMImage img;
        img = new UMImage(getActivity(),bitmap);
        // The same bitmap is used both as the shared image and as its thumbnail, and a fixed text
        // is sent along with it.
        UMImage thumb = new UMImage(getActivity(), bitmap);
        img.setThumb(thumb);
        new ShareAction(getActivity())
                .setPlatform(share)
                .withText("999")
                .withMedia(img)
                .setCallback(umShareListener)
                .share();
    }

    public Bitmap convertViewToBitmap(View view) {
        // Uses the view's current laid-out size, so the view must already be laid out; a width or
        // height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public MyBannerAdapter getBannerAdapter(List<Object> list) {
        return new MyBannerAdapter(list, getActivity());
    }

    /**
     * Reads the value stored under name through SharedUtils, with the host activity as context.
     */
    public String getParams(String name) {
        return  SharedUtils.getData(getActivity(), name);
    }
}
