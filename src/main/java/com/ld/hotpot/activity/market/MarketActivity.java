/*
 * Shows the market home screen, where one POST fetches banners, category icons and category goods
 * sections, and the success callback feeds three builders: initBanner, initIcon and initGoods.
 * onCreate binds the views before the first request because every network callback touches them.
 * Pull-to-refresh reruns the same request, and each builder makes new adapters from the lists just
 * parsed; load-more is turned off. Taps go to search, back, the group-buy page, a category goods
 * page or a goods detail page.
 */
package com.ld.hotpot.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.group.GroupGoodsActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.MarketBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected RecyclerView mainList;
    protected RoundTextView btnSearch;
    protected SmartRefreshLayout ptrlList;
    protected ImageView btnBacks;
    protected RecyclerView iconList;
    RBaseAdapter<MarketBean.DataBean.GoodsDataListBean> adapter;
    RBaseAdapter<MarketBean.DataBean.CategoryListBean> iconAdapter;
    /**
     * These three lists come from the latest parsed response and are replaced on every successful
     * request.
     */
    List<MarketBean.DataBean.CategoryListBean> iconData;
    List<MarketBean.DataBean.GoodsDataListBean> dataList;
    List<MarketBean.DataBean.BannerListBean> bannerData;
    List<Object> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_mall);
        initView();
        setNoTitle();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            startActivity(MarketSearchActivity.class);
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        }
    }

    //初始化控件
    private void initView() {
        banner = findViewById(R.id.banner);
        mainList = findViewById(R.id.main_list);
        // A one-column grid lays the category sections out as a vertical list.
        mainList.setLayoutManager(new GridLayoutManager(this, 1));
        mainList.setNestedScrollingEnabled(false);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        ptrlList = findViewById(R.id.ptrl_list);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        iconList = findViewById(R.id.icon_list);
        iconList.setNestedScrollingEnabled(false);
        ptrlList.setEnableLoadMore(false);
        // A refresh only repeats getData, and both of its callbacks end the refresh animation with
        // finishRefresh.
        ptrlList.setOnRefreshListener(refreshLayout -> {
            getData();
        });
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://api.shop.example/market/queryMarketHeadPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                // Passing false ends the refresh as failed, so the spinner never stays running
                // after an error.
                ptrlList.finishRefresh(false);
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishRefresh(true);
                MarketBean bean = new Gson().fromJson(response, MarketBean.class);
                MarketBean.DataBean data = bean.getData();
                bannerData = data.getBannerList();
                iconData = data.getCategoryList();
                dataList = data.getGoodsDataList();
                // Each builder reads the fields assigned just above, so these assignments must
                // come first.
                initBanner();
                initIcon();
                initGoods();
            }
        });
    }

    /**
     * 初始化分类商品数据，去掉没有商品的分类
     */
    private void initGoods() {
        // Sections with no goods are removed in place, and i-- checks the element that shifted
        // into the freed slot. For example, with [A(empty), B(empty), C], A is removed at i=0, i
        // falls back to 0, and B is checked next.
        for (int i = 0; i < dataList.size(); i++) {
            if (ObjectUtil.isEmpty(dataList.get(i).getGoodsDataVOList())) {
                dataList.remove(i);
                i--;
            }
        }
        // The adapter holds dataList itself, so the click position on the outer list indexes the
        // same filtered list.
        adapter = new RBaseAdapter<MarketBean.DataBean.GoodsDataListBean>(R.layout.item_market, dataList) {
            @Override
            protected void convert(BaseViewHolder helpers, MarketBean.DataBean.GoodsDataListBean items) {
                helpers.setText(R.id.tv_cate_name, items.getName());

                RecyclerView goodsList = helpers.getView(R.id.goods_list);
                // The column count depends on the section's position: the first section gets 3
                // columns and every later one gets 2.
                goodsList.setLayoutManager(new GridLayoutManager(MarketActivity.this, helpers.getLayoutPosition() == 0 ? 3 : 2));
                RBaseAdapter<MarketBean.DataBean.GoodsDataListBean.GoodsDataVOListBean> goodsAdapter = new RBaseAdapter<MarketBean.DataBean.GoodsDataListBean.GoodsDataVOListBean>(R.layout.item_market_goods, items.getGoodsDataVOList()) {
                    @Override
                    protected void convert(BaseViewHolder holder, MarketBean.DataBean.GoodsDataListBean.GoodsDataVOListBean item) {
                        // Both image views load the same head image, and the setGone calls below
                        // decide which one is shown.
                        Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(goodsOptions).into((ImageView) holder.getView(R.id.iv_goods));
                        Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(goodsOptions).into((ImageView) holder.getView(R.id.iv_goods1));
                        // In the section at outer position 2, iv_goods is hidden and iv_goods1 is
                        // shown. Every other section shows iv_goods.
                        holder.setGone(R.id.iv_goods, helpers.getLayoutPosition() == 2 ? false : true);
                        holder.setGone(R.id.iv_goods1, helpers.getLayoutPosition() == 2 ? true : false);
                        holder.setText(R.id.tv_title, item.getName());
                        // Each goods card also shows the name of its enclosing category section.
                        holder.setText(R.id.tv_type, items.getName());
                        holder.setText(R.id.tv_price, "¥" + item.getMinimumPrice());
                        holder.setText(R.id.tv_num, item.getSales() + "人已下单");
                    }
                };
                // The position indexes items.getGoodsDataVOList(), which is the list this inner
                // adapter was built from.
                goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(MarketActivity.this, MarketGoodsDetailActivity.class);
                    intent.putExtra("goodsId", items.getGoodsDataVOList().get(position).getId());
                    startActivity(intent);
                });
                goodsList.setAdapter(goodsAdapter);
            }
        };
        // Tapping a section opens its category goods page, using the id of the section at that
        // position in the filtered dataList.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, MarketGoodsActivity.class);
            intent.putExtra("categoryId", dataList.get(position).getId());
            startActivity(intent);
        });
        mainList.setAdapter(adapter);
    }

    /**
     * 初始化分类图标
     */
    private void initIcon() {
        // Two fixed entries with a null id are appended after the server's categories. They don't
        // pile up across refreshes, because iconData comes from a new parse each time.
        iconData.add(new MarketBean.DataBean.CategoryListBean(null, "拼团专区", "https://img.shop.example/2021-05-06_17~14~56_13882.png"));
        iconData.add(new MarketBean.DataBean.CategoryListBean(null, "分类", "https://img.shop.example/2021-05-06_17~14~06_24885.png"));
        iconAdapter = new RBaseAdapter<MarketBean.DataBean.CategoryListBean>(R.layout.item_icon, iconData) {
            @Override
            protected void convert(BaseViewHolder holder, MarketBean.DataBean.CategoryListBean item) {
                holder.setText(R.id.tv_icon, item.getName());
                Glide.with(MyApp.getApplication()).load(item.getImgUrl()).apply(options).into((ImageView) holder.getView(R.id.iv_icon));
            }
        };
        iconAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The group-buy entry is matched by its display name. The other fixed entry has a null
            // id, so it fails both branches and tapping it does nothing.
            if (ObjectUtil.equal(iconData.get(position).getName(), "拼团专区")) {
                startActivity(GroupGoodsActivity.class);
            } else if (!ObjectUtil.isEmpty(iconData.get(position).getId())) {
                Intent intent = new Intent(this, MarketGoodsActivity.class);
                intent.putExtra("categoryId", iconData.get(position).getId());
                startActivity(intent);
            }
        });
        // Icons are laid out five per row.
        iconList.setLayoutManager(new GridLayoutManager(this, 5));
        iconList.setAdapter(iconAdapter);
    }

    /**
     * 初始化轮播广告控件
     */
    private void initBanner() {
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = MyUtil.getHeight(this, 30, 345, 170);
        banner.setLayoutParams(params);
        paths = new ArrayList<>();
        // With no banners the banner view is hidden, but an empty path list is still passed to its
        // adapter.
        banner.setVisibility(ObjectUtils.isEmpty(bannerData) ? View.GONE : View.VISIBLE);
        for (int i = 0; i < bannerData.size(); i++) {
            paths.add(bannerData.get(i).getImgUrl());
        }
        banner.isAutoLoop(true).setAdapter(getBannerAdapter(paths));
        banner.setOnBannerListener((data, position) -> {

        });
    }

}
