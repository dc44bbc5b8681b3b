/*
 * Shows a pull-to-refresh list of the user's table orders, fetched from the userTableList endpoint
 * with the current page, a page size of 10 and the "lat"/"lon" params. On page 1 a new adapter is
 * built over the returned list and set on the list view; on any later page the rows are appended
 * to the existing adapter. Tapping a row opens TableDetailActivity with that row's batch id. A
 * reload is started when the fragment becomes visible, and when it resumes after a pause while it
 * is visible.
 */
package com.ld.hotpot.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.TableOrderListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTable extends BasePullFragment {
    RBaseAdapter<TableOrderListBean.DataBean> adapter;
    List<TableOrderListBean.DataBean> orderData;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The load-more gesture is turned off, so this list is driven by pull-to-refresh; getData
        // still reports the load-more state.
        ptrlList.setEnableLoadMore(false);
        // Loads right away only if the fragment is already visible; otherwise the autoRefresh in
        // setUserVisibleHint loads it later.
        if (getUserVisibleHint()) getData();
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
        map.put("lat", getParams("lat"));
        map.put("lon", getParams("lon"));
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/user/foodsOrder/userTableList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                if (ptrlList.isLoading()) ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing()) ptrlList.finishRefresh(false);
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                TableOrderListBean listBean = new Gson().fromJson(json, TableOrderListBean.class);
                ptrlList.finishRefresh(true);
                // Flags "no more data" when the page is empty or short; for example, 7 rows gives
                // 7 < 10, so load-more reports nothing further.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(listBean.getData()) || listBean.getData().size() < 10);
                // Page 1 replaces both the list and the adapter, so a refresh drops the old rows;
                // any other page appends.
                if (page == 1) {
                    orderData = listBean.getData();
                    adapter = new RBaseAdapter<TableOrderListBean.DataBean>(R.layout.item_table_order, orderData) {
                        @Override
                        protected void convert(BaseViewHolder holder, TableOrderListBean.DataBean item) {
                            holder.setText(R.id.tv_title, item.getSnapshot().getStoreName());
                            holder.setText(R.id.tv_name, item.getSnapshot().getFoodsName());
                            Glide.with(MyApp.getApplication())
                                    .load(item.getSnapshot().getFoodsImage())
                                    .apply(options)
                                    .into((ImageView) holder.getView(R.id.iv_order_goods));
                            holder.setText(R.id.tv_goods_price, "¥" + item.getPayMoney());
                            holder.setText(R.id.tv_num_all, "进度：" + item.getCurrentNum() + "/" + item.getSpecifiedNum());
                            holder.setText(R.id.tv_state, TypeStringUtil.tableState(item.getState()));
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), TableDetailActivity.class);
                        // The batch id is read from orderData at the tapped position.
                        intent.putExtra("batchId", orderData.get(position).getBatch());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(listBean.getData());
                }
            }
        });
    }

    /**
     * Set in onPause, so coming back to this fragment triggers exactly one refresh if it is
     * visible; onResume clears the flag again.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume && isVisibleToUser) {
            this.isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPlayResume = true;
    }

    boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The list view may not exist yet when the hint arrives before onCreateView, so the
        // refresh is skipped then and onCreateView loads instead.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList))
            ptrlList.autoRefresh();
    }
}
