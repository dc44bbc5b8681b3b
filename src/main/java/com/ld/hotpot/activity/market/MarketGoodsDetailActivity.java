/*
 * Shows one market product screen. It loads the product by the "goodsId" intent extra and fills
 * the banner, title, sales, price and rich-text details, then applies the first spec through
 * initSku. A reusable bottom dialog lets the user choose a spec and a quantity. That choice lives
 * in spec1 and is copied into goodsSku, goodsSkuId, buyNum and goodsPrice, which goConfirm passes
 * on to MarketConfirmActivity. The share icon fetches share data once and caches it in
 * shareParams. It then offers a mini-program share or a poster dialog whose layout is turned into
 * a bitmap to share or save.
 */
package com.ld.hotpot.activity.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.MarketGoodsDetailBean;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView btnCustomer;
    protected TextView btnPt;
    protected TextView btnBuy;
    protected TextView tvNum;
    protected TextView tvPrice1;
    protected LinearLayout llTag;
    protected LinearLayout llAddress;
    protected LinearLayout llDetail;
    protected LinearLayout llInfo;
    protected TextView tvDetail;
    protected CustomScrollView scrollView;
    protected TextView tvTitle;
    protected LinearLayout llChecks;

    protected TextView tvYf;
    protected TextView tvTags;
    protected TextView tvTeamNum;
    protected LinearLayout llTeam;
    protected RoundTextView tagJf;

    protected Banner banner;
    protected TextView btnBrand;
    /**
     * Order selection that initSku writes and goConfirm reads. buyNum is the quantity text and
     * goodsPrice is the server's price string, both stored unparsed.
     */
    String goodsSku, goodsSkuId, buyNum, goodsPrice;
    /**
     * Stays null until getData succeeds. onClick checks it so no dialog reads product fields
     * before the data arrives.
     */
    MarketGoodsDetailBean.DataBean goodsDetail;
    /**
     * show1 is built once and then re-shown. infoDialog is rebuilt on every showInfo call.
     * pdDialog is rebuilt on every showShares call unless it is already showing.
     */
    Dialog show1, infoDialog, pdDialog;
    /**
     * Index into skuData of the selected spec. It starts at 0, so the first spec is applied when
     * the data loads.
     */
    int spec1 = 0;
    /**
     * Taken from goodsDetail in getData. initSku and showTag return early when it is null or
     * empty, so the page then keeps the minimum price.
     */
    List<MarketGoodsDetailBean.DataBean.GoodsSkuListBean> skuData;
    RoundTextView btnPt2, btnBuys;
    TextView price0, price1, title, tag;
    /**
     * Created together with show1 and kept, so showTag can reapply spec1 as the selection each
     * time the dialog opens.
     */
    private TagAdapter<MarketGoodsDetailBean.DataBean.GoodsSkuListBean> tagAdapter1;
    /**
     * Null until the first share request succeeds. After that getShareData reuses it and skips the
     * network.
     */
    ShareInfo.DataBean shareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_market_goods_detail);
        //初始化缓存文件夹
        RichText.initCacheDir(this);
        actionbar.setCenterText("详情");
        // The share icon goes through getShareData, which fetches or reuses the share data before
        // offering the share choices.
        actionbar.setRightIcon(R.mipmap.goods_share, v -> {
            getShareData();
        });
        // initView must run before getData, because the success callback writes into the views
        // that initView looks up.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Each branch below reads goodsDetail or skuData, so every tap does nothing but log until
        // the product request has returned.
        if (ObjectUtils.isEmpty(goodsDetail)) {
            Logger.d("暂未获取到商品数据");
            return;
        }
        if (v.getId() == R.id.ll_tag) {
            showTag();
        } else if (v.getId() == R.id.ll_address) {

        } else if (v.getId() == R.id.ll_detail) {
            showInfo();
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_customer) {

        } else if (v.getId() == R.id.btn_pt) {
            showTag();
        } else if (v.getId() == R.id.btn_buy) {
            showTag();
        } else if (v.getId() == R.id.tv_team_num) {
            showRule();
        }


    }

    private void getShareData() {
        // A second tap on share goes straight to the choice popup with the cached data.
        if (!ObjectUtil.isEmpty(shareParams)) {
            showCheck();
            return;
        }
        // The progress dialog is closed in both callbacks, so it never stays open after the
        // request ends.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils.ApiResule apiResule = new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                closeProgressDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                Gson gson = new Gson();
                ShareInfo info = gson.fromJson(response, ShareInfo.class);
                // Caching happens before showCheck, because both share paths read shareParams.
                shareParams = info.getData();
                showCheck();
            }
        };
        new InternetRequestUtils(this).post(params, "https://api.example/share/getMarketShareData", apiResule);
    }

    private void shareMiniApp() {
        // Reached only from showCheck, after getShareData has stored shareParams. It sends the
        // mini-program title, path, gh value and image to the WEIXIN target.
        shareMini(shareParams.getTitle(),shareParams.getMiniUrl(),shareParams.getGh(),shareParams.getShareImg(),SHARE_MEDIA.WEIXIN,null);
    }

    private void goConfirm() {
        // All order values come from the last initSku call. For example, spec index 1 and quantity
        // text "2" send that spec's name, id and price with buyNum "2".
        Intent intent = new Intent(MarketGoodsDetailActivity.this, MarketConfirmActivity.class);
        intent.putExtra("goodsImg", goodsDetail.getHeadImg());
        intent.putExtra("goodsName", goodsDetail.getName());
        intent.putExtra("goodsId", goodsDetail.getId());
        intent.putExtra("goodsSku", goodsSku);//规格包含名称
        intent.putExtra("goodsSkuId", goodsSkuId);//规格id
        intent.putExtra("buyNum", buyNum);
        intent.putExtra("goodsPrice", goodsPrice);
        // This screen always opens the confirm page as a plain purchase.
        intent.putExtra("buyType", "buy");
        startActivity(intent);
    }


    private void initView() {
        banner = findViewById(R.id.banner);
        // The banner height is set from MyUtil.getHeight with the 750 and 670 arguments before any
        // images load.
        banner.getLayoutParams().height = MyUtil.getHeight(this, 0, 750, 670);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        tvPrice1 = findViewById(R.id.tv_price1);
        llTag = findViewById(R.id.ll_tag);
        // Only these three rows and the three bottom buttons get this activity as their click
        // listener. Other ids handled in onClick need a listener set elsewhere.
        llTag.setOnClickListener(this);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llDetail = findViewById(R.id.ll_detail);
        llDetail.setOnClickListener(this);
        llInfo = findViewById(R.id.ll_info);
        tvDetail = findViewById(R.id.tv_detail);
        scrollView = findViewById(R.id.scrollView);
        //底部
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnPt = findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);

        // Looked up for later use. Of these, getData and initSku fill tvTags and hide llTeam.
        llChecks = findViewById(R.id.ll_checks);
        tvTags = findViewById(R.id.tv_tags);
        tvTeamNum = findViewById(R.id.tv_team_num);
        llTeam = findViewById(R.id.ll_team);
        tagJf = findViewById(R.id.tag_jf);

        btnBrand = findViewById(R.id.btn_brand);
        tvYf = findViewById(R.id.tv_yf);


    }

    /**
     * Posts the goodsId. On success it fills the page, and on failure it shows the message and
     * closes the screen, because nothing here works without goodsDetail.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", getIntent().getStringExtra("goodsId"));
        InternetRequestUtils.ApiResule apiResule = new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                showToast(errorMsg);
                finish();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                MarketGoodsDetailBean info = gson.fromJson(response, MarketGoodsDetailBean.class);
                goodsDetail = info.getData();
                // skuData is what every spec step reads, so it has to be set before initSku runs
                // at the end of this callback.
                skuData = goodsDetail.getGoodsSkuList();
                btnPt.setText("一键分享");
                llTeam.setVisibility(View.GONE);
                btnBrand.setText(goodsDetail.getBrand());
                // The minimum price is shown here, but the initSku call below replaces it with the
                // first spec's price whenever skuData has entries.
                tvPrice1.setText(goodsDetail.getMinimumPrice());
                // Sales are appended to the text as given, with no number formatting.
                tvNum.setText(goodsDetail.getSales() + "人下单");
                tvTitle.setText(goodsDetail.getName());
                RichText.from(goodsDetail.getDetails()).into(tvDetail);
                // The banner loops automatically over the product image list, with a circle
                // indicator.
                banner.isAutoLoop(true).setIndicator(new CircleIndicator(MarketGoodsDetailActivity.this))
                        .setAdapter(new MyBannerAdapter(goodsDetail.getGoodsImgList(), MarketGoodsDetailActivity.this));
                // Starts the order at spec index 0 with quantity "1". The dialog's quantity field
                // is used only on later calls.
                initSku("1");
            }
        };
        new InternetRequestUtils(this).post(params, "https://api.example/market/queryGoodsDetailedData", apiResule);
    }

    /**
     * Copies the spec at spec1 into the order fields and the main page. For example, spec1 2 with
     * num "3" sets goodsSku to the third spec's name and buyNum to "3". Postage shows the free
     * text when isFreePostage is 1, otherwise the postage price with the yuan suffix.
     */
    private void initSku(String num) {
        if (ObjectUtils.isEmpty(skuData)) {
            return;
        }
        // btnPt2 exists only after showTag has built the dialog, so this null check covers the
        // first call from getData.
        if (btnPt2 != null) {
            btnPt2.setVisibility(View.GONE);
        }
        goodsSku = skuData.get(spec1).getName();
        goodsSkuId = skuData.get(spec1).getId();
        buyNum = num;
        goodsPrice = skuData.get(spec1).getPrice();
        if (skuData.get(spec1).getIsFreePostage() == 1) {
            tvYf.setText("包邮");
        } else {
            tvYf.setText(skuData.get(spec1).getPostagePrice() + "元");
        }
        tvPrice1.setText(goodsPrice);
        tvTags.setText(goodsSku);
        btnPt.setText("一键分享");
    }

    /**
     * Builds the spec dialog on first call and reuses it afterwards. The view fields title, tag,
     * price0, price1, btnBuys and btnPt2 are assigned only here. The code after the if/else runs
     * on every opening, so the dialog always reopens on spec1. Like initSku, it does nothing when
     * skuData is null or empty.
     */
    private void showTag() {
        if (ObjectUtils.isEmpty(skuData)) {
            return;
        }
        if (show1 == null) {
            // The layout is inflated only on the first opening. The lambdas below capture etNum
            // and flowLayout1 from this one view.
            View view1 = LayoutInflater.from(this).inflate(R.layout.check_new_tag, null);
            title = view1.findViewById(R.id.tv_title);
            tag = view1.findViewById(R.id.tv_tag);
            price0 = view1.findViewById(R.id.tv_buy_price0);
            // The market price is drawn with a strike-through, next to the selling price.
            price0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            price1 = view1.findViewById(R.id.tv_buy_price);
            TagFlowLayout flowLayout1 = view1.findViewById(R.id.fl_desc1);
            ImageView imageView = view1.findViewById(R.id.iv_tag_image);
            Glide.with(MyApp.getApplication()).load(goodsDetail.getHeadImg()).apply(options).into(imageView);
            RoundTextView etNum = view1.findViewById(R.id.et_num);
            view1.findViewById(R.id.btn_add).setOnClickListener(v -> {
                // Adds one to the quantity text, with no upper limit.
                etNum.setText(String.valueOf(Integer.parseInt(etNum.getText().toString()) + 1));
            });
            view1.findViewById(R.id.btn_sub).setOnClickListener(v -> {
                // The quantity stops at 1, so it never drops to 0 or below.
                int num = Integer.parseInt(etNum.getText().toString());
                if (num > 1) {
                    etNum.setText(String.valueOf(num - 1));
                }
            });


            // Each tag is a TextView from item_flow1 that shows one spec's name, in skuData order.
            tagAdapter1 = new TagAdapter<MarketGoodsDetailBean.DataBean.GoodsSkuListBean>(skuData
            ) {
                @Override
                public View getView(FlowLayout parent, int position, MarketGoodsDetailBean.DataBean.GoodsSkuListBean bean) {
                    TextView tv = (TextView) LayoutInflater.from(MarketGoodsDetailActivity.this).inflate(R.layout.item_flow1, flowLayout1, false);
                    tv.setText(bean.getName());
                    return tv;
                }
            };
            //标签 1
            tagAdapter1.setSelectedList(new int[]{spec1});
            // When the only selected tag is tapped again, the set is empty and next() throws. The
            // catch then falls back to the first spec, reselects it and shows it, so one spec
            // always stays selected.
            flowLayout1.setOnSelectListener(selectPosSet -> {
                try {
                    spec1 = selectPosSet.iterator().next();
                    tag.setText("规格参数：" + skuData.get(spec1).getName());

                    price0.setText(skuData.get(spec1).getMarketPrice());
                    price1.setText(skuData.get(spec1).getPrice());
                    // Passing the current quantity keeps buyNum in line with the dialog when the
                    // spec changes.
                    initSku(etNum.getText().toString());
                    goodsPrice = skuData.get(spec1).getPrice();
                    tvPrice1.setText(goodsPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = 0;
                    tagAdapter1.setSelectedList(new int[]{0});
                    tag.setText("规格参数：" + skuData.get(0).getName());
                    price0.setText(skuData.get(0).getMarketPrice());
                    price1.setText(skuData.get(0).getPrice());
                    initSku(etNum.getText().toString());
                }

            });
            // The listener is attached before the adapter is set.
            flowLayout1.setAdapter(tagAdapter1);
            view1.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                show1.dismiss();
            });

            btnBuys = view1.findViewById(R.id.btn_buy2);
            btnPt2 = view1.findViewById(R.id.btn_pt2);
            btnPt2.setVisibility(View.GONE);
            // Applies the quantity through initSku, then opens the confirm page only if the spec
            // has an id. The dialog closes in both cases.
            btnBuys.setOnClickListener(v -> {
                if (spec1 < 0) {
                    showToast("请选择sku");
                    return;
                }
                initSku(etNum.getText().toString());
                if (!ObjectUtils.isEmpty(goodsSkuId)) {
                    goConfirm();
                } else {
                    showToast("请先选择规格");
                }
                show1.dismiss();
            });
            // The share button is hidden when it is created and again on every opening. Its
            // handler refreshes the order fields before starting the share flow.
            btnPt2.setOnClickListener(v -> {
                if (ObjectUtils.isEmpty(goodsSkuId)) {
                    showToast("请选择sku");
                    return;
                }
                initSku(etNum.getText().toString());
                getShareData();
                show1.dismiss();
            });

            // The dialog is shown first, and its window then gets the bottom animation, full width
            // and a clear background.
            show1 = DialogUIUtils.showCustomAlert(MarketGoodsDetailActivity.this, view1, Gravity.BOTTOM).show();
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = show1.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            show1.show();
        }
        // spec1 is forced back into range before it is used as an index.
        if (spec1 < 0) {
            spec1 = 0;
        }
        // This runs on every opening, so the selection, spec label, prices, title and buy button
        // always match spec1.
        tagAdapter1.setSelectedList(new int[]{spec1});
        tag.setText("规格参数：" + skuData.get(spec1).getName());
        price0.setText(skuData.get(spec1).getMarketPrice());
        price1.setText(skuData.get(spec1).getPrice());
        title.setText(goodsDetail.getName());
        btnBuys.setText("购买");
        btnBuys.setVisibility(View.VISIBLE);
        btnPt2.setVisibility(View.GONE);
        // Reopening the dialog also resets the main page price to the selected spec's price.
        goodsPrice = skuData.get(spec1).getPrice();
        tvPrice1.setText(goodsPrice);
    }

    /**
     * Builds a new brand dialog on each call. The brand falls back to the placeholder text when it
     * is empty, and both buttons just dismiss it.
     */
    private void showInfo() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.info_layout, null);
        TextView brand = view1.findViewById(R.id.tv_brand);
        brand.setText(TextUtils.isEmpty(goodsDetail.getBrand()) ? "无" : goodsDetail.getBrand());
        view1.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            infoDialog.dismiss();
        });
        view1.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            infoDialog.dismiss();
        });
        infoDialog = DialogUIUtils.showCustomAlert(MarketGoodsDetailActivity.this, view1, Gravity.BOTTOM).show();
        infoDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //拼团规则
    private void showRule() {
        // A confirm-only popup that shows the rule text from the ptn string resource.
        new XPopup.Builder(this).asConfirm("拼团规则", getString(R.string.ptn), null, "确认",
                null, null, true)
                .show();

    }

    /**
     * Receives the share outcome for the poster image shares, logging each step and giving a toast
     * for success, error and cancel.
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

    /**
     * The early return stops a second poster dialog from stacking on top of a visible one.
     */
    private void showShares() {
        if (pdDialog != null && pdDialog.isShowing()) {
            return;
        }
        View view1 = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = view1.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = view1.findViewById(R.id.tv_goods_price);
        TextView tvPhone = view1.findViewById(R.id.tv_phone);
        TextView tvName = view1.findViewById(R.id.tv_name);
        CircleImageView head = view1.findViewById(R.id.iv_head);
        // Avatar, phone, nickname, title and price all come from shareParams, so this depends on
        // getShareData having succeeded.
        Glide.with(MyApp.getApplication()).load(shareParams.getAvatar()).apply(options).into(head);
        tvPhone.setText(shareParams.getPhone());
        tvName.setText(shareParams.getNickName());
        tvGoodsName.setText(shareParams.getTitle());
        tvGoodsPrice.setText("¥" + shareParams.getPrice());

        ImageView ivGoods = view1.findViewById(R.id.iv_image);
        ImageView ivCode = view1.findViewById(R.id.iv_code);
        RoundLinearLayout linearLayout = view1.findViewById(R.id.share_view);


        // The product image and its background share the same computed height, so they line up.
        ivGoods.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        view1.findViewById(R.id.image_bac).getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        view1.findViewById(R.id.pt_tag).setVisibility(View.GONE);

        Glide.with(MyApp.getApplication()).load(shareParams.getShareImg()).apply(options).into(ivGoods);
        Glide.with(MyApp.getApplication()).load(shareParams.getQrCode()).apply(options).into(ivCode);
        // The share_view layout is turned into a bitmap only when a button is tapped, so the
        // picture includes the images Glide has loaded by then.
        view1.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(linearLayout), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        view1.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(linearLayout), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        // If saving throws an IOException, the stack trace is printed, no success toast appears,
        // and the dialog still closes.
        view1.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(linearLayout), MarketGoodsDetailActivity.this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
            }
            pdDialog.dismiss();
        });
        view1.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();
        });
        // Window settings are applied after show: centre animation, full width and wrap-content
        // height.
        pdDialog = DialogUIUtils.showCustomAlert(MarketGoodsDetailActivity.this, view1, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams lp = pdDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showCheck() {
        // Position 0 shares the mini program, and any other position opens the poster dialog.
        new XPopup.Builder(this).asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报", },
                (position, text) -> {
                    if (position == 0) {
                        shareMiniApp();
                    } else {
                        showShares();
                    }
                })
                .show();
    }
}
