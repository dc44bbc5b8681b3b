/*
 * Loads one store by posting the "storeId" intent extra with lat/lon, then fills the header, a
 * non-looping image banner and a single-column dish list whose taps open FoodDetailActivity with
 * the dish id. The two reservation buttons are shown only when the store's canBeBooked value is 1,
 * and both open ReservationActivity with the store id and name. The dish list starts collapsed to
 * three items and btn_open toggles between three and all. onClick ignores taps until a successful
 * response has set storeDetail.
 */
package com.ld.hotpot.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.food.FoodDetailActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreDetailBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivStore;
    protected TextView tvTitle;
    protected TextView tvTime;
    protected TextView tvType;
    protected TextView tvRange;
    protected RoundRelativeLayout btnDz;
    protected RoundRelativeLayout btnCall;
    protected RecyclerView foodList;
    protected TextView btnOpen;
    protected Banner banner;
    protected TextView btnLjdz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_store_detail);
        actionbar.setCenterText("门店详情");
        initView();
        getData();
    }

    /**
     * Null until the first successful response; onClick checks it before reading any store field.
     */
    StoreDetailBean.DataBean storeDetail;

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // StoreActivity puts the store's id under this key when a list item is tapped.
        params.put("id", getIntent().getStringExtra("storeId"));
        params.put("lat", getParams("lat"));
        params.put("lon", getParams("lon"));
        new InternetRequestUtils(this).post(params, "https://shop-api.example/user/hotStore/getHostStoreById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                StoreDetailBean detailBean = new Gson().fromJson(data, StoreDetailBean.class);
                storeDetail = detailBean.getData();
                // A canBeBooked value of 1 shows both reservation buttons; any other value hides
                // both.
                btnDz.setVisibility(storeDetail.getStore().getCanBeBooked() == 1 ? View.VISIBLE : View.GONE);
                btnLjdz.setVisibility(storeDetail.getStore().getCanBeBooked() == 1 ? View.VISIBLE : View.GONE);
                Glide.with(MyApp.getApplication()).load(storeDetail.getStore().getHeadImage()).apply(goodsOptions).into(ivStore);
                tvTitle.setText(storeDetail.getStore().getStoreName());
                tvTime.setText(storeDetail.getStore().getStartTime() + "-" + storeDetail.getStore().getEndTime());
                tvType.setText(TypeStringUtil.getStoreType(storeDetail.getStore().getType()));
                tvRange.setText(TypeStringUtil.getDistance(storeDetail.getDistance()));

                // foodsData is the list given to the adapter, and the click position indexes into
                // it.
                foodsData = storeDetail.getFoodsList();
                //轮播图
                banner.isAutoLoop(false).setAdapter(getBannerAdapter(storeDetail.getStore().getImages()));

                // A new adapter is built on each successful response, bound to the foodsData list
                // of that response.
                adapter = new RBaseAdapter<StoreDetailBean.DataBean.FoodsListBean>(R.layout.item_foods, foodsData) {
                    @Override
                    protected void convert(BaseViewHolder holder, StoreDetailBean.DataBean.FoodsListBean item) {
                        //图片
                        Glide.with(MyApp.getApplication()).load(item.getHeadImage()).apply(StoreDetailActivity.this.goodsOptions).into((ImageView) holder.getView(R.id.iv_img));
                        holder.setText(R.id.tv_title, item.getName());
                        holder.setText(R.id.tv_seal_num, "销量" + item.getSales());
                        holder.setText(R.id.tv_price, item.getPrice());
                    }
                };
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(StoreDetailActivity.this, FoodDetailActivity.class);
                    intent.putExtra("id", foodsData.get(position).getId());
                    startActivity(intent);
                });
                // Nested scrolling is turned off in initView, so this list scrolls with the page
                // instead of on its own.
                foodList.setLayoutManager(new GridLayoutManager(StoreDetailActivity.this, 1));
                foodList.setAdapter(adapter);
                // isShowOnlyThree starts false, so this first call flips it to true: the list
                // opens showing three dishes and the button reads "更多菜品".
                setShowOnlyThree();
            }
        });
    }

    /**
     * True means the list is cut to three items; the flag is flipped on every setShowOnlyThree
     * call.
     */
    boolean isShowOnlyThree = false;
    RBaseAdapter<StoreDetailBean.DataBean.FoodsListBean> adapter;
    List<StoreDetailBean.DataBean.FoodsListBean> foodsData;

    @Override
    public void onClick(View view) {
        // Before the detail response arrives storeDetail is null, so taps are logged and dropped
        // instead of reading the store.
        if (ObjectUtil.isEmpty(storeDetail)) {
            Logger.d("暂未获取到门店数据");
            return;
        }
        if (view.getId() == R.id.btn_dz) {
            Intent intent = new Intent(StoreDetailActivity.this, ReservationActivity.class);
            intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
            intent.putExtra("title", storeDetail.getStore().getStoreName());
            startActivity(intent);
        } else if (view.getId() == R.id.btn_call) {
            // Uses the base class's callPhone with the store's phone number.
            callPhone(storeDetail.getStore().getTel());
        } else if (view.getId() == R.id.btn_open) {
            setShowOnlyThree();

        } else if (view.getId() == R.id.btn_ljdz) {
            // Sends the same extras as btn_dz, so both buttons open the same reservation screen.
            Intent intent = new Intent(StoreDetailActivity.this, ReservationActivity.class);
            intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
            intent.putExtra("title", storeDetail.getStore().getStoreName());
            startActivity(intent);
        }
    }


    /**
     * Flips the collapsed state and updates the button label and the adapter to match. It needs
     * adapter to be set: it runs from onSuccess after the adapter is built, and from btn_open only
     * after the storeDetail check passes.
     */
    public void setShowOnlyThree() {
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "更多菜品" : "收起");
        // With true the adapter shows at most 3 dishes; with false it shows them all.
        adapter.setShowOnlyCount(isShowOnlyThree, 3);
    }

    private void initView() {
        ivStore = findViewById(R.id.iv_store);
        tvTitle = findViewById(R.id.tv_title);
        tvState = findViewById(R.id.tv_state);
        tvTime = findViewById(R.id.tv_time);
        tvType = findViewById(R.id.tv_type);
        tvRange = findViewById(R.id.tv_range);
        btnDz = findViewById(R.id.btn_dz);
        btnDz.setOnClickListener(this);
        btnCall = findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);
        foodList = findViewById(R.id.food_list);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        banner = findViewById(R.id.banner);
        btnLjdz = findViewById(R.id.btn_ljdz);
        btnLjdz.setOnClickListener(this);

        // Lets the dish list scroll with the page as a whole instead of on its own.
        foodList.setNestedScrollingEnabled(false);

    }
}
