/*
 * Shows one tab of hot pot orders filtered by a state code from setType, in a pull-to-refresh list
 * with load-more turned off. getData posts page, size 10 and state. On success, page 1 builds a
 * two-level adapter of orders and their goods, while other pages are appended. Row buttons depend
 * on order state and order type, and cancel posts to the server and then calls autoRefresh.
 * Lifecycle and visibility callbacks reload the list when the tab returns or is shown.
 */
package com.ld.hotpot.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodsOrderBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//火锅订单列表
public class FragmentHotPotOrder extends BasePullFragment {

    /**
     * Sent as orderState with each request; must be set before the first getData.
     */
    private String type;
    /**
     * Page-1 order list, which the row click listener reads by position.
     */
    List<FoodsOrderBean.DataBean> orderData;
    RBaseAdapter<FoodsOrderBean.DataBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Load-more is off, unlike the shop list, so the user cannot pull for further pages.
        ptrlList.setEnableLoadMore(false);
        if (getUserVisibleHint()) {
            getData();
        }
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageModel.pageNo", String.valueOf(page));
        map.put("pageModel.pageSize", "10");
        map.put("orderState", type);
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/user/foodsOrder/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                // Only the running indicator is closed. Unlike the shop list, the page number is
                // not stepped back here.
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                FoodsOrderBean bean = new Gson().fromJson(response, FoodsOrderBean.class);
                ptrlList.finishRefresh(true);
                // finishLoadMore(delay, success, noMoreData) marks the end when fewer than 10
                // orders, or none, come back.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
                // Page 1 swaps in a new list and adapter, dropping the old rows.
                if (page == 1) {
                    orderData = bean.getData();
                    adapter = new RBaseAdapter<FoodsOrderBean.DataBean>(R.layout.item_goods_order, orderData) {

                        @Override
                        protected void convert(BaseViewHolder holder, FoodsOrderBean.DataBean itemP) {
                            // The state label is worked out from the whole order item, not only
                            // its state code.
                            holder.setText(R.id.tv_state, TypeStringUtil.getFoodsOrderState(itemP));
                            holder.setText(R.id.tv_order_no, "订单编号：" + itemP.getId());
                            RecyclerView goods_list = holder.getView(R.id.goods_list);
                            goods_list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            // A new child adapter is made on each bind, over this order's goods
                            // snapshots.
                            RBaseAdapter childAdapter = new RBaseAdapter<FoodsOrderBean.DataBean.GoodsSnapshotBean>(R.layout.item_order_goods, itemP.getGoodsSnapshot()) {
                                @Override
                                protected void convert(BaseViewHolder helper, FoodsOrderBean.DataBean.GoodsSnapshotBean item) {
                                    helper.setText(R.id.tv_title, item.getName());
                                    helper.setText(R.id.tv_num, "x" + item.getNum());
                                    helper.setText(R.id.tv_tag, "规格参数：" + item.getInfo());
                                    Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_order_goods));
                                    // Each goods row shows that goods' own total price.
                                    helper.setText(R.id.tv_goods_price, "¥" + item.getGoodsTotalPrice());
                                }
                            };
                            // Tapping a goods row opens the same detail screen as the order row.
                            childAdapter.setOnItemClickListener((adapter, view, position) -> {
                                Intent intent = new Intent(getActivity(), FoodsOrderDetailActivity.class);
                                intent.putExtra("orderId", itemP.getId());
                                startActivity(intent);
                            });
                            goods_list.setAdapter(childAdapter);
                            // Delete and confirm are always hidden. Refund shows only when
                            // canRefund is 1, and logistics only for state 2. Pay shows for 888,
                            // and cancel for 888 unless the order type is 807. Example: state 888
                            // with type 807 shows pay but not cancel.
                            holder.setGone(R.id.btn_del, true);
                            holder.setGone(R.id.btn_refund, itemP.getCanRefund() != 1);
                            holder.setGone(R.id.btn_ckwl, itemP.getOrderState() != 2);
                            holder.setGone(R.id.btn_pay, itemP.getOrderState() != 888);
                            holder.setGone(R.id.btn_qxdd, itemP.getOrderState() != 888 || itemP.getOrderType()==807);
                            holder.setGone(R.id.btn_confirm, true);
                            //查看物流
                            holder.getView(R.id.btn_ckwl).setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                                intent.putExtra("orderId", itemP.getId());
                                startActivity(intent);
                            });
                            //支付
                            holder.getView(R.id.btn_pay).setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("id", itemP.getId());
                                intent.putExtra("orderRealMoney", itemP.getOrderRealMoney());
                                // An empty type is passed to PayActivity, where the shop list
                                // passes "market".
                                intent.putExtra("type", "");
                                intent.putExtra("orderType", itemP.getOrderType());
                                startActivity(intent);
                            });
                            //取消订单
                            holder.getView(R.id.btn_qxdd).setOnClickListener(view -> {
                                cancel(itemP.getId());
                            });
                        }
                    };
                    // Orders of type 809 open no detail screen when tapped.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        if(orderData.get(position).getOrderType()==809)
                            return;
                        Intent intent = new Intent(getActivity(), FoodsOrderDetailActivity.class);
                        intent.putExtra("orderId", orderData.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Further pages are appended to the page-1 adapter.
                    adapter.addData(bean.getData());
                }
            }
        });
    }

    //取消订单
    private void cancel(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // This posts to the same goodsOrder cancel endpoint the shop list uses, then refreshes on
        // success.
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/user/goodsOrder/cancelOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                showToast("取消成功");
                ptrlList.autoRefresh();
            }
        });
    }

    /**
     * Set in onPause so the next resume of a visible tab reloads; false at start, so the first
     * resume does not.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // Reads the framework's hint directly, since this class keeps no visibility field.
        if (isPlayResume && getUserVisibleHint()) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while ptrlList is still null, before the view is created.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
