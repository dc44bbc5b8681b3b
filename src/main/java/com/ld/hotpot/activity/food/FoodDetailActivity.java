/*
 * Shows a set meal's detail page and its sharing options. onCreate binds the views, then posts the
 * intent's id to the food detail endpoint. The response fills the header, prices, sales count, an
 * optional rich-text block and a dish list that starts collapsed to five rows. The bottom buttons
 * forward the same id to the share-table or purchase confirmation screens. The action-bar share
 * icon fetches share data once and caches it in shareParams. It then offers either a WeChat
 * mini-program share or a poster dialog whose card can be sent to WeChat chats or moments, or
 * saved as an image.
 */
package com.ld.hotpot.activity.food;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodDetailBean;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {
    FoodDetailBean.DataBean ptDetail;
    RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean> userAdapter;
    List<FoodDetailBean.DataBean.FoodsDetailsListBean> userData;
    /**
     * Starts false, so the setShowOnlyThree call at the end of a successful load flips it to true.
     * The list then opens collapsed to five dishes, with the button reading 更多菜品.
     */
    boolean isShowOnlyThree = false;
    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvSealNum;
    protected TextView tvRich;
    protected RecyclerView menuList;
    protected TextView btnOpen;
    protected TextView tvRule;
    protected ImageView btnCustomer;
    protected TextView btnPz;
    protected TextView btnBuy;
    protected RoundLinearLayout llRich;
    /**
     * Holds the poster dialog: showShares checks it to avoid opening a second one, and each poster
     * button dismisses it.
     */
    Dialog pdDialog;
    /**
     * Null until the share endpoint succeeds; once set, later share taps skip the request and go
     * straight to the choice list.
     */
    ShareInfo.DataBean shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_foods_detail);
        actionbar.setCenterText("套餐详情");
        // Views must be bound before getData, because its success callback writes into them and
        // setShowOnlyThree reads btnOpen.
        initView();
        actionbar.setRightIcon(R.mipmap.goods_share, view -> {
            getShareData();
        });
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open) {
            setShowOnlyThree();
        } else if (view.getId() == R.id.btn_customer) {

        } else if (view.getId() == R.id.btn_pz) {
            Intent intent = new Intent(this, ConfirmShareTablesActivity.class);
            // Both confirmation screens receive the same id extra this screen was opened with.
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
        } else if (view.getId() == R.id.btn_buy) {
            Intent intent = new Intent(this, ConfirmFoodsActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/food/foodDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);

            }

            @Override
            public void onSuccess(String data) {
                ptDetail = new Gson().fromJson(data, FoodDetailBean.class).getData();
                // userData is the same list handed to the adapter below, so the adapter shows the
                // server's dish list as parsed.
                userData = ptDetail.getFoodsDetailsList();
                // An empty rich text hides the whole container instead of leaving a blank card.
                if (ObjectUtil.isEmpty(ptDetail.getRichText()))
                    llRich.setVisibility(View.GONE);
                else
                    RichText.from(ptDetail.getRichText()).into(tvRich);
                // The sale price always gets a ¥ prefix. The market price gets one only if the
                // server value lacks it, so a value already starting with ¥ is not doubled.
                tvPrice1.setText("¥" + ptDetail.getPrice());
                tvPrice2.setText(StrUtil.addPrefixIfNot(ptDetail.getMarketPrice(), "¥"));
                // Draws the market price with a strike-through line.
                tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvSealNum.setText("销量" + ptDetail.getSales());
                Glide.with(MyApp.getApplication())
                        .load(ptDetail.getHeadImage())
                        .apply(options)
                        .into(ivGoods);
                tvTitle.setText(ptDetail.getName());
                // Each row shows the dish name, its quantity as x followed by the number, and its
                // price with a ¥ prefix added only if missing.
                userAdapter = new RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean>(R.layout.item_menu, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, FoodDetailBean.DataBean.FoodsDetailsListBean item) {
                        helper.setText(R.id.tv_name, item.getGoodsName());
                        helper.setText(R.id.tv_num, "x" + item.getNumber());
                        helper.setText(R.id.tv_price, StrUtil.addPrefixIfNot(item.getGoodsPrice(), "¥"));

                    }

                };
                // A grid with one span lays the rows out as a single vertical column.
                menuList.setLayoutManager(new GridLayoutManager(FoodDetailActivity.this, 1));
                menuList.setAdapter(userAdapter);
                // Runs once after the adapter exists, flipping isShowOnlyThree from false to true
                // so the menu opens collapsed.
                setShowOnlyThree();
            }
        });
    }

    /**
     * Toggles between showing 5 dishes and showing all of them. Taps before getData has succeeded
     * and set userAdapter are ignored.
     */
    public void setShowOnlyThree() {
        if (userAdapter == null) return;
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "更多菜品" : "收起");
        userAdapter.setShowOnlyCount(isShowOnlyThree, 5);
    }

    private void initView() {
        ivGoods = findViewById(R.id.iv_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvSealNum = findViewById(R.id.tv_seal_num);
        tvRich = findViewById(R.id.tv_rich);
        menuList = findViewById(R.id.menu_list);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);

        tvRule = findViewById(R.id.tv_rule);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);

        btnPz = findViewById(R.id.btn_pz);
        btnPz.setOnClickListener(this);

        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llRich = findViewById(R.id.ll_rich);
        // Disabling nested scrolling lets the menu list move with the surrounding page instead of
        // scrolling on its own.
        menuList.setNestedScrollingEnabled(false);
    }

    private void getShareData() {
        // ObjectUtil.isEmpty treats null as empty. The first tap therefore fetches share data, and
        // later taps reuse the cached copy.
        if (!ObjectUtil.isEmpty(shareParams)) {
            showCheck();
        } else {
            // The progress dialog is closed in both callbacks, so a failed request does not leave
            // it on screen.
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("foodsId", getIntent().getStringExtra("id"));
            new InternetRequestUtils(this).post(params, "https://api.example/share/getFoodsShareData", new InternetRequestUtils.ApiResule() {
                @Override
                public void onErrors(int code, String error) {
                    closeProgressDialog();
                    showToast(error);

                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    shareParams = new Gson().fromJson(data, ShareInfo.class).getData();
                    showCheck();
                }
            });
        }
    }

    private void showShares() {
        // Returns early while the poster dialog is still open, so repeated taps do not stack
        // dialogs.
        if (pdDialog != null && pdDialog.isShowing())
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(shareParams.getNickName());
        CircleImageView ivHead = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication())
                .load(shareParams.getAvatar())
                .apply(options)
                .into(ivHead);
        tvPhone.setText(shareParams.getPhone());
        tvGoodsName.setText(shareParams.getTitle());
        tvGoodsPrice.setText("¥" + shareParams.getPrice());
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        RoundLinearLayout shareView = view.findViewById(R.id.share_view);

        // The picture and its background container get the same computed height, so the background
        // matches the picture's size.
        ivImage.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);

        RelativeLayout imageBac = view.findViewById(R.id.image_bac);
        imageBac.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);

        // The pt_tag view in this poster layout is hidden for this screen.
        view.findViewById(R.id.pt_tag).setVisibility(View.GONE);

        Glide.with(MyApp.getApplication())
                .load(shareParams.getShareImg())
                .apply(options)
                .into(ivImage);
        Glide.with(MyApp.getApplication())
                .load(shareParams.getQrCode())
                .apply(options)
                .into(ivCode);

        view.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            // convertViewToBitmap captures the poster card as it is drawn at tap time. The shared
            // image holds whatever avatar, picture and code Glide has loaded by then.
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(shareView), this);
                // On IOException a failure toast is shown instead; the dialog is still dismissed.
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();
        });
        // The window is adjusted after the show call: the AnimCenter animation, full width,
        // content height, and a transparent background so only the inflated layout is visible.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);

        WindowManager.LayoutParams params = pdDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setAttributes(params);
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void shareMiniApp() {
        // Shares to a WeChat chat as a mini-program card built from the cached share data. No
        // listener is passed, so the toasts in the listener field are not shown for this path.
        shareMini(shareParams.getTitle(), shareParams.getMiniUrl(), shareParams.getGh(), shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, null);
    }

    private void showCheck() {
        new XPopup.Builder(this).asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"},
                (position, text) -> {
                    // Position 0 is the first option, the mini-program share; any other position
                    // opens the poster dialog.
                    if (position == 0) {
                        shareMiniApp();
                    } else {
                        showShares();
                    }
                }).show();
    }

    /**
     * Used by both poster share buttons. Each callback logs the event and shows a toast, so only
     * those two share paths report their outcome.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.d("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的平台

            Logger.d("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的平台
            Logger.d("onError" + t.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的平台
            Logger.d("onCancel");
            showToast("分享取消");
        }
    };
}
