/*
 * Lists shared tables from a paged endpoint and opens a table's detail screen on tap. getData
 * sends the inherited page number, a page size of 10 and the lat and lon values. On success it
 * either builds a fresh adapter for page 1 or appends to the existing one for later pages.
 * Load-more is turned off, so new data comes from pull-to-refresh and from the refresh that
 * onResume starts after the screen has been paused.
 */
package com.ld.hotpot.activity.food;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.PinTableListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableListActivity extends BasePullActivity {
    RBaseAdapter<PinTableListBean.DataBean> adapter;
    List<PinTableListBean.DataBean> orderData;
    /**
     * False on first creation, so the onResume that follows onCreate does not reload on top of the
     * getData call made there. onPause sets it, so returning to this screen triggers a refresh.
     */
    boolean isPlayResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrlList.setEnableLoadMore(false);
        actionbar.setCenterText("火锅拼桌");
        getData();
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("lat", getParams("lat"));
        params.put("lon", getParams("lon"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/food/tableList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                // Only the indicator that is actually running is stopped and marked as failed,
                // before the error toast.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(error);

            }

            @Override
            public void onSuccess(String data) {
                PinTableListBean orderRespones = new Gson().fromJson(data, PinTableListBean.class);
                ptrlList.finishRefresh(true);
                // The third argument is true when the page is empty or holds fewer than 10 items.
                // For example, a page of 7 marks the list as having no further data.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(orderRespones.getData()) || orderRespones.getData().size() < 10);
                // Page 1 replaces the data and the adapter entirely; later pages append to the
                // adapter created for page 1.
                if (page == 1) {
                    orderData = orderRespones.getData();
                    adapter = new RBaseAdapter<PinTableListBean.DataBean>(R.layout.item_table_list, orderData) {
                        @Override
                        protected void convert(BaseViewHolder helper, PinTableListBean.DataBean item) {
                            helper.setText(R.id.tv_title, item.getFoodsName());
                            helper.setText(R.id.tv_name, item.getNickName());
                            Glide.with(MyApp.getApplication())
                                    .load(item.getFoodsImg())
                                    .apply(options)
                                    .into((ImageView) helper.getView(R.id.iv_order_goods));
                            Glide.with(MyApp.getApplication())
                                    .load(item.getAvatar())
                                    .apply(options)
                                    .into((CircleImageView) helper.getView(R.id.iv_head));

                            // Distance and state pass through TypeStringUtil before display, and
                            // the count shows current members over the specified number.
                            helper.setText(R.id.tv_range, TypeStringUtil.getDistance(item.getDistance()));
                            helper.setText(R.id.tv_goods_price, "¥" + item.getUserPrice());
                            helper.setText(R.id.tv_num_all, "拼桌中：" + item.getCurrentNum() + "/" + item.getSpecifiedNum());
                            helper.setText(R.id.tv_state, TypeStringUtil.tableState(item.getState()));
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(TableListActivity.this, TableDetailActivity.class);
                        // The tapped row's id is passed to the detail screen as batchId.
                        intent.putExtra("batchId", orderData.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(orderRespones.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
            // Starts a refresh so the list reflects changes made while the screen was paused.
            ptrlList.autoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
