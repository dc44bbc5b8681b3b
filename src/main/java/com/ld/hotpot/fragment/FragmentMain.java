/*
 * Home screen: on creation and on each pull-to-refresh it posts the location values to the
 * home-page endpoint, then fills the banner, the scrolling notice and the nearest-store label from
 * the reply and may show one of three popups. A successful home request then starts a second
 * request for the first page of recommended posts, shown in a two-column staggered grid. The
 * parsed reply is kept in the `data` field, which the store-label click reads later, so that click
 * does nothing until a home request has succeeded. The shortcut buttons and the notice open other
 * screens through onClick.
 */
package com.ld.hotpot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.TjView;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.dam.PostDetailActivity;
import com.ld.hotpot.activity.dam.VideoListActivity;
import com.ld.hotpot.activity.distribution.ShareCenterActivity;
import com.ld.hotpot.activity.dresser.DresserActivity;
import com.ld.hotpot.activity.food.FoodActivity;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.ld.hotpot.activity.food.TableListActivity;
import com.ld.hotpot.activity.market.MarketActivity;
import com.ld.hotpot.activity.order.OrdersActivity;
import com.ld.hotpot.activity.store.StoreActivity;
import com.ld.hotpot.activity.store.StoreDetailActivity;
import com.ld.hotpot.base.BaseFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.DamRecommendBean;
import com.ld.hotpot.bean.HomePageBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.popup.AccessoryPop;
import com.ld.hotpot.popup.HotpotPop;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class FragmentMain extends BaseFragment implements View.OnClickListener {
    /**
     * Only pull-to-refresh is enabled; initView turns load-more off, and each refresh reruns
     * getData.
     */
    protected SmartRefreshLayout refreshLayout;
    protected View rootView;

    protected Banner banner;
    protected TextView mainBtn1;
    protected TextView mainBtn2;
    protected TextView mainBtn3;
    protected TextView mainBtn4;
    protected TextView mainBtn5;
    protected TextView mainBtn6;
    public TextView btnCity;
    public TextView btnAddress;
    protected TjView tjView;
    /**
     * Shows the first notice from the home reply; tapping it switches the host activity's tab.
     */
    protected RoundTextView tvNotify;
    protected RecyclerView damList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before getData, because both request callbacks write to views that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_main, null);
        initView(view);

        getData();
        return view;
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        btnCity = view.findViewById(R.id.btn_city);
        btnAddress = view.findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        banner = view.findViewById(R.id.banner);
        // The layout's banner height is replaced at runtime by the value MyUtil.getHeight computes
        // for this activity.
        banner.getLayoutParams().height = MyUtil.getHeight(getActivity(), 15, 343, 150);
        mainBtn1 = view.findViewById(R.id.main_btn1);
        mainBtn1.setOnClickListener(this);
        mainBtn2 = view.findViewById(R.id.main_btn2);
        mainBtn2.setOnClickListener(this);
        mainBtn3 = view.findViewById(R.id.main_btn3);
        mainBtn3.setOnClickListener(this);
        mainBtn4 = view.findViewById(R.id.main_btn4);
        mainBtn4.setOnClickListener(this);
        mainBtn5 = view.findViewById(R.id.main_btn5);
        mainBtn5.setOnClickListener(this);
        mainBtn6 = view.findViewById(R.id.main_btn6);
        mainBtn6.setOnClickListener(this);
        tjView = view.findViewById(R.id.tj_view);
        // getData's callbacks call finishRefresh with true or false, which stops the refresh
        // indicator in both cases.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> getData());
        tvNotify = view.findViewById(R.id.tv_notify);
        tvNotify.setOnClickListener(this);
        damList=view.findViewById(R.id.dam_list);
        // Two columns with staggered rows let cards with different image heights pack together;
        // nested scrolling is off so the list does not scroll separately from the page around it.
        damList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        damList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_btn1) {//找菜谱
            startActivity(FoodActivity.class);
        } else if (v.getId() == R.id.main_btn2) {
            startActivity(MarketActivity.class);
        } else if (v.getId() == R.id.main_btn3) {
            startActivity(StoreActivity.class);
        } else if (v.getId() == R.id.main_btn4) {//推广
            startActivity(ShareCenterActivity.class);
        } else if (v.getId() == R.id.main_btn5) {//开拼
            startActivity(TableListActivity.class);
        } else if (v.getId() == R.id.main_btn6) {//订单
            // The hotpot order list is opened with the tag "hotPot"; the payment popup opens the
            // same screen with an extra hPos of 1.
            Intent intent = new Intent(getActivity(), OrdersActivity.class);
            intent.putExtra("tag", "hotPot");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_address) {//门店
            // `data` stays null until the first home request succeeds, so the click returns
            // without opening anything.
            if (ObjectUtil.isEmpty(data)) return;
            Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
            intent.putExtra("storeId", data.getHomePageStoreVO().getId());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_notify) {
            // Requires the host to be MainActivity; the cast fails for any other host.
            MainActivity activity = (MainActivity) getActivity();
            activity.showFragment("dam");
            activity.btnCate.setChecked(true);

        }
    }

    /**
     * Latest parsed home data; replaced on every successful getData and null before the first one.
     */
    HomePageBean.DataBean data;

    /**
     * The lat and lon values come from getParams and are sent as form fields; both popups and the
     * recommendation request depend on this call succeeding.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("lat", getParams("lat"));
        params.put("lon", getParams("lon"));
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/user/home/homePage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                refreshLayout.finishRefresh(true);
                Gson gson = new Gson();
                HomePageBean homePageBean = gson.fromJson(result, HomePageBean.class);
                // The field is assigned before the next line declares a local list also named
                // data, so from there on the field is reached as FragmentMain.this.data.
                data = homePageBean.getData();
                List<HomePageBean.DataBean.BannerVOListBean> list = data.getBannerVOList();
                List<Object> data = new ArrayList<>();
                // The banner receives only image URLs; for example, three banner entries become
                // three URL strings in the same order.
                for (int i = 0; i < list.size(); i++) {
                    data.add(list.get(i).getImgUrl());
                }
                banner.isAutoLoop(true)
                        .setIndicator(new CircleIndicator(getActivity()))
                        .setAdapter(getBannerAdapter(data));
                // Every banner item opens DresserActivity, whatever its position.
                banner.setOnBannerListener((data1, position1) -> startActivity(DresserActivity.class));
                if (!ObjectUtil.isEmpty(FragmentMain.this.data.getNoticeList())) {
                    // Only the first notice is shown, and the selected state is set only when at
                    // least one notice exists.
                    tvNotify.setText(FragmentMain.this.data.getNoticeList().get(0).getContent() + "                          ");
                    tvNotify.setSelected(true);
                }
                btnAddress.setText("最近火锅店：" + FragmentMain.this.data.getHomePageStoreVO().getStoreName());

                // A count above zero opens the payment popup; showOrderPay avoids stacking a
                // second one while one is showing.
                if (FragmentMain.this.data.getHaveOutstandingOrders() > 0) {
                    showOrderPay(FragmentMain.this.data.getHaveOutstandingOrders());
                }
                // isVisitor "1" shows the visitor popup and "0" shows the accessory popup; any
                // other value, including null, shows neither.
                if (ObjectUtil.equal(FragmentMain.this.data.getIsVisitor(), "1")) {//游客弹窗
                    showPop();
                } else if (ObjectUtil.equal(FragmentMain.this.data.getIsVisitor(), "0")) {
                    showAccessory();
                }
                // Recommendations load only after a successful home request, so a failed refresh
                // leaves the grid as it was.
                getDamData();
            }

            @Override
            public void onErrors(int code, String msg) {
                refreshLayout.finishRefresh(false);
                showToast(msg);
            }
        });
    }

    /**
     * Set once and never cleared, so the accessory popup appears at most once per fragment
     * instance even across refreshes.
     */
    BasePopupView accessoryPop;

    private void showAccessory() {
        if (ObjectUtil.isEmpty(accessoryPop)) {
            accessoryPop = new XPopup.Builder(getContext()).dismissOnTouchOutside(false)
                    .asCustom(new AccessoryPop(getContext(), data.getIdentityName(), data.getNickname()))
                    .show();
            // Counts down 3000 ms in 1000 ms steps; ticks do nothing and onFinish dismisses the
            // popup after about three seconds.
            new CountDownTimer(3000, 1000L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    accessoryPop.dismiss();
                }
            }.start();
        }

    }

    /**
     * Unlike the other two popups, no reference is kept and no check for an existing one is made.
     */
    private void showPop() {
        new XPopup.Builder(getContext()).dismissOnTouchOutside(false).asCustom(new HotpotPop(getContext())).show();
    }

    BasePopupView orderPayPop;

    /**
     * A new popup is built only when none exists or the previous one is no longer showing.
     */
    private void showOrderPay(int orderCount) {
        if (ObjectUtil.isEmpty(orderPayPop) || !orderPayPop.isShow()) {
            // With outside touch, back press and auto-dismiss all off, only the "去支付" button
            // closes this popup, after starting the orders screen.
            orderPayPop = new XPopup.Builder(getActivity())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .autoDismiss(false)
                    .asConfirm(null, "拼桌已成功!请支付拼桌订单,30分钟未支付拼桌将会被取消", null, "去支付",
                            () -> {
                                Intent intent = new Intent(getContext(), OrdersActivity.class);
                                intent.putExtra("tag", "hotPot");
                                intent.putExtra("hPos", 1);
                                startActivity(intent);
                                orderPayPop.dismiss();
                            }, null, true)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilt on every successful getDamData; damData backs both the adapter and the click lookup
     * by position.
     */
    RBaseAdapter<DamRecommendBean.DataBean> damAdapter;
    List<DamRecommendBean.DataBean> damData;

    public void getDamData() {
        Map<String, String> params = new HashMap<>();
        // Always the first page of ten; no later pages are requested.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/openDam/queryRecommendPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                DamRecommendBean bean = gson.fromJson(result, DamRecommendBean.class);
                damData = bean.getData();
                damAdapter = new RBaseAdapter<DamRecommendBean.DataBean>(R.layout.item_recommend, damData) {
                    @Override
                    protected void convert(BaseViewHolder helper, DamRecommendBean.DataBean item) {
                        ImageView image = helper.getView(R.id.iv_order_goods);
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        // Each card's image height comes from MyUtil.getColumnImgHeight using the
                        // item's own width and height, so cards in the grid differ in height.
                        layoutParams.height = MyUtil.getColumnImgHeight(getActivity(), 20, 2, item.getWidth(), item.getHeight());
                        // Images load through the application context with the shared options.
                        Glide.with(MyApp.getApplication())
                                .load(item.getHeadImg())
                                .apply(options)
                                .into(image);
                        helper.setText(R.id.tv_title, item.getTitle());
                        helper.setText(R.id.tv_name, item.getNickName());
                        Glide.with(MyApp.getApplication())
                                .load(item.getAvatar())
                                .apply(options)
                                .into((CircleImageView) helper.getView(R.id.iv_head));
                        // The group with id ll_pin is visible only for jumpType 102.
                        helper.setGone(R.id.ll_pin, item.getJumpType() != 102);
                        if (item.getJumpType() == 102) {
                            try {
                                // The price is read from the item's additional JSON; for example
                                // {"userPrice":"58"} shows "¥58", while a parse failure or missing
                                // key hides the price.
                                helper.setText(R.id.tv_price, "¥" + new JSONObject(item.getAdditional()).getString("userPrice"));
                                helper.setGone(R.id.tv_price, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                helper.setGone(R.id.tv_price, true);
                            }
                        } else {
                            helper.setGone(R.id.tv_price, true);
                        }
                    }
                };

                damAdapter.setOnItemClickListener(
                        (adapter, view, position) -> {
                            // jumpType 101 opens the post with "id", 102 opens the table detail
                            // with "batchId", 103 opens the video list with "id"; any other type
                            // does nothing.
                            if (damData.get(position).getJumpType() == 101) {
                                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                                intent.putExtra("id", damData.get(position).getJumpParam());
                                startActivity(intent);
                            } else if (damData.get(position).getJumpType() == 102) {
                                Intent intent = new Intent(getActivity(), TableDetailActivity.class);
                                intent.putExtra("batchId", damData.get(position).getJumpParam());
                                startActivity(intent);
                            } else if (damData.get(position).getJumpType() == 103) {
                                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                                intent.putExtra("id", damData.get(position).getJumpParam());
                                startActivity(intent);
                            }

                        });
                // Replaces whatever adapter the list had from an earlier refresh.
                damList.setAdapter(damAdapter);
            }

            @Override
            public void onErrors(int code, String msg) {

            }
        });
    }
}
