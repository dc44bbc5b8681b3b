/*
 * Lists the user's assets store by store, each store row holding a three-column grid of that
 * store's tables; tapping a table, or the single-table button, opens AssetsDetailActivity with
 * that table's id. getData posts the inherited page counter with a page size of 10. On success,
 * page 1 builds a fresh adapter over the returned list and later pages append to it. The refresh
 * layout, page counter and setAdapter come from BasePullFragment, and reloads start when the
 * fragment becomes visible or resumes after a pause.
 */
package com.ld.hotpot.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.AssetsListBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAssets extends BasePullFragment {

    RBaseAdapter<AssetsListBean.DataBean> adapter;
    List<AssetsListBean.DataBean> orderData;
    // set while paused so the list reloads when the screen comes back
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ptrlList.setEnableLoadMore(false);
        ptrlList.setEnableLoadMore(false);
        // Loads at creation only if the fragment is already visible; otherwise the autoRefresh in
        // setUserVisibleHint starts the first load.
        if (getUserVisibleHint()) {
            getData();
        }
        return view;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        new InternetRequestUtils(getActivity()).post(params, "https://api.example//myAssets/queryMyAssetsByUserId"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        if (ptrlList.isLoading()) ptrlList.finishLoadMore(false);
                        if (ptrlList.isRefreshing()) ptrlList.finishRefresh(false);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        AssetsListBean bean = new Gson().fromJson(data, AssetsListBean.class);

                        ptrlList.finishRefresh(true);
                        // The first argument is the delay and the last is the no-more-data flag,
                        // which is set when the page is null, empty or shorter than the page size;
                        // for example, 7 stores means there are no further pages.
                        ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getData()) || bean.getData().size() < 10);
                        // Page 1 replaces both the list and the adapter, so a refresh drops
                        // whatever earlier pages had appended.
                        if (page == 1) {
                            orderData = bean.getData();
                            adapter = new RBaseAdapter<AssetsListBean.DataBean>(R.layout.item_assets, orderData) {
                                @Override
                                protected void convert(BaseViewHolder baseViewHolder, AssetsListBean.DataBean item) {
                                    baseViewHolder.setText(R.id.tv_name, item.getStoreName());
                                    // setGone(true) hides the view, so the button shows only when
                                    // the store has exactly one table, which it opens; with two or
                                    // more, a table is picked from the grid instead.
                                    baseViewHolder.setGone(R.id.btn_detail, item.getTableUserSimpleVOList() == null || item.getTableUserSimpleVOList().size() != 1);

                                    // Each store row binds its own inner grid and builds a new
                                    // table adapter on every bind, so a recycled row shows only
                                    // the current store's tables.
                                    RecyclerView rv = baseViewHolder.getView(R.id.table_list);
                                    rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    RBaseAdapter<AssetsListBean.DataBean.TableUserSimpleVOListBean> tableAdapter = new RBaseAdapter<AssetsListBean.DataBean.TableUserSimpleVOListBean>(R.layout.item_assrts_table, item.getTableUserSimpleVOList()) {
                                        @Override
                                        protected void convert(BaseViewHolder baseViewHolder, AssetsListBean.DataBean.TableUserSimpleVOListBean item) {
                                            baseViewHolder.setText(R.id.tv_name, item.getTableSerial());
                                        }
                                    };
                                    // Here item is the store, not the table; position indexes that
                                    // store's table list to pick the id sent to the detail screen.
                                    tableAdapter.setOnItemClickListener((adapter1, view, position) -> {
                                        Intent intent = new Intent(getActivity(), AssetsDetailActivity.class);
                                        intent.putExtra("tableId", item.getTableUserSimpleVOList().get(position).getId());
                                        startActivity(intent);
                                    });
                                    rv.setAdapter(tableAdapter);

                                    // Always opens the first table, which is the only one whenever
                                    // this button is visible.
                                    baseViewHolder.getView(R.id.btn_detail).setOnClickListener(v -> {
                                        Intent intent = new Intent(getActivity(), AssetsDetailActivity.class);
                                        intent.putExtra("tableId", item.getTableUserSimpleVOList().get(0).getId());
                                        startActivity(intent);
                                    });
                                }
                            };
                            setAdapter(adapter, 1);
                        } else {
                            adapter.addData(bean.getData());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when returning from a pause, not on the first resume, because creation
        // already loads the data.
        if (isPlayResume) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView has run, while ptrlList is still null, so
            // the refresh is skipped until the layout exists.
            if (!ObjectUtils.isEmpty(ptrlList)) ptrlList.autoRefresh();
        }
    }

}
