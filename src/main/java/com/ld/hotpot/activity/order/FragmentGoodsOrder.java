/*
 * Shows one tab of shop orders filtered by the order state given through setType, loaded 10 at a
 * time into the pull-to-refresh list from BasePullFragment. getData posts the page number, page
 * size and state. On success, page 1 builds a fresh two-level adapter, where each order row holds
 * its own list of goods snapshots, and later pages are appended to it. Row buttons are shown or
 * hidden by order state and delivery mode, and confirm and cancel post to the server and then call
 * autoRefresh on the list. onPause, onResume and setUserVisibleHint set off a refresh when the tab
 * comes back or becomes visible.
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

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.GoodsOrderListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城订单列表
 */
public class FragmentGoodsOrder extends BasePullFragment {

    /**
     * State code sent as orderState with every list request, so setType has to run before the
     * first getData.
     */
    private String type;
    /**
     * Page-1 order list handed to the adapter; the row click listener looks up orders in it by
     * position.
     */
    List<GoodsOrderListBean.DataBean> orderData;
    /**
     * Rebuilt whenever page 1 arrives and reused to append the later pages.
     */
    RBaseAdapter<GoodsOrderListBean.DataBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ptrlList is used right after this call, so the base view set up by super has to exist
        // first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Load-more is switched on, so a full page of 10 lets the list grow page by page.
        ptrlList.setEnableLoadMore(true);
        // Only the tab already visible loads here; other tabs load when setUserVisibleHint(true)
        // calls autoRefresh.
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
        // Page size 10 matches the size-below-10 test in onSuccess that decides whether more data
        // exists.
        map.put("pageModel.pageSize", "10");
        map.put("orderState", type);
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/user/goodsOrder/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                // Only the indicator that is actually running is closed, so a failed refresh
                // doesn't also end a load-more, or the reverse. A failed load-more steps page
                // back, so the next pull asks for the same page again.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                    page--;
                }
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                // bean.getData() may be null or empty, which the next checks allow for.
                GoodsOrderListBean bean = new Gson().fromJson(response, GoodsOrderListBean.class);
                // The refresh indicator is closed on every success, whether this request came from
                // a refresh or a load-more.
                ptrlList.finishRefresh(true);
                // finishLoadMore(delay, success, noMoreData): a page of 10 leaves load-more open,
                // while 7 items or null data marks the end. A total that is an exact multiple of
                // 10 needs one more, empty, request before the end shows.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
                // Page 1 replaces the list and the adapter, so a refresh drops the old rows
                // instead of adding to them.
                if (page == 1) {
                    orderData = bean.getData();
                    adapter = new RBaseAdapter<GoodsOrderListBean.DataBean>(R.layout.item_goods_order, orderData) {

                        @Override
                        protected void convert(BaseViewHolder holder, GoodsOrderListBean.DataBean itemP) {
                            holder.setText(R.id.tv_state, TypeStringUtil.getOrderState(itemP.getOrderState()));
                            holder.setText(R.id.tv_order_no, "订单编号：" + itemP.getId());
                            // Each order row has a nested single-column list of its goods.
                            RecyclerView goods_list = holder.getView(R.id.goods_list);
                            goods_list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            // A new child adapter is made on every bind, so a recycled row always
                            // shows the goods of the order it now holds.
                            RBaseAdapter childAdapter = new RBaseAdapter<GoodsOrderListBean.DataBean.GoodsSnapshotBean>(R.layout.item_order_goods, itemP.getGoodsSnapshot()) {
                                @Override
                                protected void convert(BaseViewHolder helper, GoodsOrderListBean.DataBean.GoodsSnapshotBean item) {
                                    helper.setText(R.id.tv_title, item.getName());
                                    helper.setText(R.id.tv_num, "x" + item.getNum());
                                    helper.setText(R.id.tv_tag, "规格参数：" + item.getInfo());
                                    Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_order_goods));
                                    // Every goods row shows the order's real paid amount from the
                                    // parent item itemP, not a per-goods price.
                                    helper.setText(R.id.tv_goods_price, "¥" + itemP.getOrderRealMoney());
                                }
                            };
                            // Tapping a goods row opens the same order detail as tapping the order
                            // row itself.
                            childAdapter.setOnItemClickListener((adapter, view, position) -> {
                                Intent intent = new Intent(getActivity(), GoodsOrderDetailActivity.class);
                                intent.putExtra("orderId", itemP.getId());
                                startActivity(intent);
                            });
                            goods_list.setAdapter(childAdapter);
                            // setGone(id, true) hides the view, so delete is always hidden. Refund
                            // shows only when canRefund is 1, and logistics only for state 2 with
                            // deliveryMode "1". Pay and cancel show only for 888, and confirm only
                            // for 2. Example: state 888 shows pay and cancel and hides logistics
                            // and confirm.
                            holder.setGone(R.id.btn_del, true);
                            holder.setGone(R.id.btn_refund, itemP.getCanRefund() != 1);
                            holder.setGone(R.id.btn_ckwl, itemP.getOrderState() != 2 || !ObjectUtil.equals(itemP.getDeliveryMode(), "1"));
                            holder.setGone(R.id.btn_pay, itemP.getOrderState() != 888);
                            holder.setGone(R.id.btn_qxdd, itemP.getOrderState() != 888);
                            holder.setGone(R.id.btn_confirm, itemP.getOrderState() != 2);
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
                                // The shop list passes "market" as type to PayActivity, while the
                                // hot pot list passes "".
                                intent.putExtra("type", "market");
                                intent.putExtra("orderType", itemP.getOrderType());
                                startActivity(intent);
                            });
                            //确认收货
                            holder.getView(R.id.btn_confirm).setOnClickListener(view -> {
                                confirm(itemP.getId());
                            });
                            //取消订单
                            holder.getView(R.id.btn_qxdd).setOnClickListener(view -> {
                                cancel(itemP.getId());
                            });
                        }
                    };
                    // Reads the tapped order from orderData by adapter position.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), GoodsOrderDetailActivity.class);
                        intent.putExtra("orderId", orderData.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are appended to the adapter made for page 1.
                    adapter.addData(bean.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPlayResume is set only in onPause, so the first resume does not refresh and a return
        // to a visible tab does.
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the fragment left the foreground, so the next visible resume reloads.
        isPlayResume = true;
    }

    boolean isPlayResume = false;
    /**
     * Copy of the latest visibility hint, used by onResume.
     */
    boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The hint can arrive before onCreateView, while ptrlList is still null; the isEmpty check
        // skips the refresh then.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }

    //确认收货
    private void confirm(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // On success the list refreshes so the order shows its new state and buttons.
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/user/goodsOrder/confirmReceipt", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.autoRefresh();
            }
        });
    }

    //取消订单
    private void cancel(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // A successful cancel shows a toast, then reloads the list.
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
}
