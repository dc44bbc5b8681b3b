/*
 * Shows the user's QR code on three swipeable card backgrounds, with buttons to pass the current
 * card to shareImage for SHARE_MEDIA.WEIXIN, save it as an image, or close the screen. onCreate
 * sets up an immersive status bar, binds the buttons and posts to getUserQR. Only when that
 * succeeds is userData filled and initTab called to build the ViewPager, because each card page
 * reads userData as it is inflated. onPageSelected keeps pos on the visible card, and share and
 * save render mView.get(pos) to a bitmap. Saving goes through
 * MyCodesActivityPermissionsDispatcher, which calls back into save or the rationale and denial
 * methods.
 */
package com.ld.hotpot.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.CardAdapter;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.UserInfoBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.AlphaAndScalePageTransformer;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

public class MyCodesActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_codes);
        actionbar.setCenterText("我的资产");
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        this.setNoTitle();
        this.setNoState(false);

        initView();
        getData();
    }
    CardAdapter<Object> mAdapter;
    protected ViewPager vp;
    /**
     * Both lists are created only in initTab. mTab holds the three card background resource ids,
     * and mView collects each inflated page in the order instantiateItem runs, which is the list
     * that pos indexes into.
     */
    List<Object> mTab;
    List<View> mView;
    protected RoundTextView btnShareWx;
    protected RoundTextView btnSave;
    protected ImageView btnClose;
    private void initView() {
        vp = findViewById(R.id.vp);
        btnShareWx = findViewById(R.id.btn_share_wx);
        btnShareWx.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
    }
    UserInfoBean.DataBean userData;


    private void initTab() {
        mTab = new ArrayList<>();
        mView = new ArrayList<>();
        mTab.add(R.mipmap.card1);
        mTab.add(R.mipmap.card2);
        mTab.add(R.mipmap.card3);

        // The adapter is built here rather than in initView because instantiateItem reads
        // userData, which is non-null only after getUserQR has succeeded.
        mAdapter = new CardAdapter<Object>(mTab, this) {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.card_item, container, false);
                ImageView imgCard = v.findViewById(R.id.img_card_item);
                ImageView ivCode = v.findViewById(R.id.iv_code);
                // Windows taller than 2000 by MyUtil.getWindowHeight get a 60 dp QR code and all
                // others 40 dp; for example, a window height of 2340 takes the first branch.
                if (MyUtil.getWindowHeight(MyCodesActivity.this)>2000) {
                    ivCode.getLayoutParams().width = MyUtil.dip2px(MyCodesActivity.this, 60);
                    ivCode.getLayoutParams().height = MyUtil.dip2px(MyCodesActivity.this, 60);
                }else {
                    ivCode.getLayoutParams().width = MyUtil.dip2px(MyCodesActivity.this, 40);
                    ivCode.getLayoutParams().height = MyUtil.dip2px(MyCodesActivity.this, 40);
                }
                CircleImageView ivHead = v.findViewById(R.id.iv_head);
                TextView tvNickname = v.findViewById(R.id.tv_nickname);
                TextView tvId = v.findViewById(R.id.tv_id);

                // The card background comes from mTab by position, while the avatar, nickname, ID
                // and QR code are the same on every card.
                Glide.with(MyCodesActivity.this).load(mTab.get(position)).into(imgCard);
                Glide.with(MyApp.getApplication()).load(userData.getAvatar()).apply(headOptions).into(ivHead);
                tvNickname.setText(userData.getNickName());
                tvId.setText("ID:" + userData.getVipId());
                Glide.with(MyApp.getApplication()).load(userData.getQrCode()).apply(options).into(ivCode);
                // The page is added to the container and also recorded in mView, so share and save
                // can render it later.
                container.addView(v);
                mView.add(v);

                return v;
            }
        };

        vp.setAdapter(mAdapter);
        // Leaves a 20 dp gap between neighbouring pages.
        vp.setPageMargin(MyUtil.dip2px(this, 20));
        RelativeLayout.LayoutParams layoutParams = null;
        // This uses the same 2000 threshold as the QR size. Tall windows get a 35 dp side margin
        // and others 75.5 dp, and in each case the height comes from MyUtil.getHeight with that
        // same margin plus the 224 and 395 arguments.
        if (MyUtil.getWindowHeight(this)>2000) {
            layoutParams =
                    (RelativeLayout.LayoutParams) vp.getLayoutParams();
            layoutParams.height = MyUtil.getHeight(this, 35, 224, 395);
            layoutParams.setMargins(MyUtil.dip2px(this, 35), 0, MyUtil.dip2px(this, 35), 0);
        } else {
            layoutParams =
                    (RelativeLayout.LayoutParams) vp.getLayoutParams();
            layoutParams.height = MyUtil.getHeight(this, 75.5f, 224, 395);
            layoutParams.setMargins(MyUtil.dip2px(this, 75.5f), 0, MyUtil.dip2px(this, 75.5f), 0);
        }
        vp.setLayoutParams(layoutParams);
        //设置动画
        vp.setPageTransformer(true, new AlphaAndScalePageTransformer());

        //预加载的页面数量
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // With three cards the offscreen limit above is 3 - 1 = 2, so every page stays
        // instantiated and its view in mView stays attached for bitmap capture.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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
                initTab();
            }
        });
    }

    /**
     * Index of the selected card. It starts at 0 to match the first page shown, is updated by
     * onPageSelected, and is used by share and save to pick the view from mView.
     */
    int pos = 0;

    @Override
    public void onClick(View v) {
        // Share and save do nothing until the cards exist (mView stays null until getUserQR
        // succeeds).
        if (v.getId() == R.id.btn_share_wx && mView != null) {
            shareImage(convertViewToBitmap(mView.get(pos)), SHARE_MEDIA.WEIXIN, null);
        } else if (v.getId() == R.id.btn_save && mView != null) {
            // Saving needs the storage permissions, so it goes through the dispatcher, which calls
            // save() directly when they are already held.
            MyCodesActivityPermissionsDispatcher.saveWithPermissionCheck(this);
        } else if (v.getId() == R.id.btn_close) {
            finish();
        }
    }

    /**
     * Called by the dispatcher once the storage permissions are held. It renders the selected card
     * to a bitmap and writes it with SaveNetPhotoUtils, then toasts success, or failure on
     * IOException.
     */
    public void save() {
        try {
            SaveNetPhotoUtils.saveFile(convertViewToBitmap(mView.get(pos)), MyCodesActivity.this);
            showToast("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("IOException = " + e.toString());
            showToast("保存失败");
        }
    }

    /**
     * Shown when the system says a rationale is due. Confirming calls request.proceed(), which
     * asks for the permissions again, and cancelling calls request.cancel(), which ends in
     * showDeniedForStorage.
     */
    void showRationaleForStorage(final PermissionRequest request) {
        new XPopup.Builder(this)
                .asConfirm(null, "应用需获取定位权限用于获取当前所在城市", "取消", "立即开启",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                request.proceed();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                request.cancel();
                            }
                        }, false)
                .show();
    }

    /**
     * Both denial callbacks show the same toast; the dispatcher picks showNeverAskForStorage when
     * the system will no longer show a rationale.
     */
    void showDeniedForStorage() {
        showToast("权限被拒绝,暂无法保存");
    }

    void showNeverAskForStorage() {
        showToast("权限被拒绝,暂无法保存");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, because without it a granted request would never reach save().
        MyCodesActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
