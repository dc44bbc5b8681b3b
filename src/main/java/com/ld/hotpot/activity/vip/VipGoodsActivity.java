/*
 * Shows one VIP package chosen by the "id" intent extra. onCreate binds the views, then getData
 * posts that id, parses the reply with Gson and fills the banner, title, price, item list and
 * rich-text body. The item list starts collapsed, and btnOpen toggles it through unfold, which
 * relies on the adapter and goodsData that initGoods sets once the data arrives. The buy button
 * forwards the same id to VipConfirmActivity. getShareData fetches share parameters once, caches
 * them in shareParams and hands them to shareMini for WeChat.
 */
package com.ld.hotpot.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.bean.VipDetailBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipGoodsActivity extends BaseActivity implements View.OnClickListener {


    protected Banner banner;

    protected TextView tvTitle;

    protected TextView tvPrice;

    protected TextView tvCity;

    protected TextView tvAddressDetail;

    protected RecyclerView mealList;

    protected TextView btnOpen;

    protected TextView tvRich;

    protected RoundTextView btnCustomer;

    protected RoundTextView btnBuy;
    /**
     * Set from the VipGoodsById reply and null until that request succeeds.
     */
    VipDetailBean.DataBean.VipGoodsVOBean vipGoods;
    List<VipDetailBean.DataBean.VipGoodsVOBean.VipGoodsNumberListBean> goodsData;
    RBaseAdapter<VipDetailBean.DataBean.VipGoodsVOBean.VipGoodsNumberListBean> adapter;
    /**
     * Collapsed flag flipped by unfold. It starts false, so the first unfold, made from initGoods,
     * collapses the list.
     */
    boolean isShowOnlyThree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("豪华套餐");
        super.setContentView(R.layout.activity_vip_goods);
        // Sets up RichText's cache before getData, whose success handler renders the package's
        // rich text into tvRich.
        RichText.initCacheDir(this);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {
            unfold();
        } else if (v.getId() == R.id.btn_customer) {
        } else if (v.getId() == R.id.btn_buy) {
            // 立即购买 跳转商品购买页
            Intent intent = new Intent(this, VipConfirmActivity.class);
            // Forwards the id this screen was opened with, so the confirm page works on the same
            // package.
            intent.putExtra("id",getIntent().getStringExtra("id"));
            startActivity(intent);
        }
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.tv_title);
        tvPrice = findViewById(R.id.tv_price);
        tvCity = findViewById(R.id.tv_city);
        tvAddressDetail = findViewById(R.id.tv_address_detail);
        mealList = findViewById(R.id.meal_list);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        tvRich = findViewById(R.id.tv_rich);
        // A one-span grid lays the items out as a single column.
        mealList.setLayoutManager(new GridLayoutManager(this, 1));
        // Nested scrolling is off so the list scrolls with the surrounding page rather than on its
        // own.
        mealList.setNestedScrollingEnabled(false);
        //客服
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        //购买
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/vipMarket/VipGoodsById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                // vipGoods must be assigned before initGoods runs, because initGoods reads its
                // item list.
                vipGoods = new Gson().fromJson(s, VipDetailBean.class).getData().getVipGoodsVO();
                // The banner is set not to auto-loop.
                banner.isAutoLoop(false).setAdapter(getBannerAdapter(vipGoods.getImages()));
                tvTitle.setText(vipGoods.getName());
                tvPrice.setText(vipGoods.getPrice());
                initGoods();
                //加载富文本
                RichText.from(vipGoods.getRichText()).into(tvRich);
            }
        });
    }

    private void initGoods() {
        goodsData = vipGoods.getVipGoodsNumberList();
        adapter = new RBaseAdapter<VipDetailBean.DataBean.VipGoodsVOBean.VipGoodsNumberListBean>(R.layout.item_meal_goods, goodsData) {
            @Override
            protected void convert(BaseViewHolder vh, VipDetailBean.DataBean.VipGoodsVOBean.VipGoodsNumberListBean data) {
                // 绑定数据
                vh.setText(R.id.tv_name, data.getGoodsName());
                vh.setText(R.id.tv_num, "x" + data.getNumber() + data.getUnit());

            }
        };
        mealList.setAdapter(adapter);
        unfold();
    }

    private void unfold() {
        isShowOnlyThree = !isShowOnlyThree;
        // Passes the collapsed flag and a limit of two rows to the adapter.
        adapter.setShowOnlyCount(isShowOnlyThree, 2);
        // The toggle is shown only when there are more than two items: a list of 2 hides it and a
        // list of 3 shows it.
        btnOpen.setVisibility(goodsData.size() > 2 ? View.VISIBLE : View.GONE);
        // While collapsed the button offers "更多商品"; while expanded it offers "收起商品".
        btnOpen.setText(isShowOnlyThree ? "更多商品" : "收起商品");
    }

    /**
     * Cached share data, null until confirmOrderData returns; after that getShareData shares
     * straight away without another request.
     */
    ShareInfo.DataBean shareParams = null;

    private void getShareData() {
        // ObjectUtil.isEmpty is true for null, so the first call falls through to the request.
        if (!ObjectUtil.isEmpty(shareParams)) {
            shareMiniApp();
            return;
        }
        // The progress dialog opened here is closed in both callbacks.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.shop.example/vipMarket/confirmOrderData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                closeProgressDialog();
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                closeProgressDialog();
                shareParams = new Gson().fromJson(s, ShareInfo.class).getData();
                shareMiniApp();
            }
        });
    }

    private void shareMiniApp() {
        // Needs shareParams to be set. Passes its title, getMiniUrl, getGh and getShareImg values
        // to shareMini for SHARE_MEDIA.WEIXIN, with null as the last argument.
        shareMini(shareParams.getTitle(), shareParams.getMiniUrl(), shareParams.getGh(), shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, null);
    }
}
