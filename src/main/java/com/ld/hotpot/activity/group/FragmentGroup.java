/*
 * Shows a paged, pull-to-refresh list of group entries for one state value, ten per request.
 * onCreateView wires refresh to reset the page to 1 and load-more to advance it, then fetches the
 * first page. getData posts the state and page, and its callback either rebuilds the adapter on
 * page 1 or appends later pages. setState has to be called before the view is created so that the
 * first request carries the state. Tapping an entry opens GroupDetailActivity for that entry's
 * batchNum.
 */
package com.ld.hotpot.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.GroupListsBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *     desc   : 团列表
 */
public class FragmentGroup extends BasePullFragment {
    /**
     * Filter sent as the state parameter. It stays null unless setState ran before the first
     * getData.
     */
    String state;
    RBaseAdapter<GroupListsBean.DataBean> adapter;
    List<GroupListsBean.DataBean> dataList;
    /**
     * Page number sent as pageModel.pageNo, starting at 1. Refresh resets it and load-more
     * increments it before calling getData.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ptrlList.setEnableLoadMore(false);
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getData();
        });

        getData();
        return view;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("pageModel.pageNo", page + "");
        params.put("pageModel.pageSize", "10");
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/user/group/queryLegUpList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                ptrlList.finishRefresh();
                GroupListsBean bean = new Gson().fromJson(response, GroupListsBean.class);
                // Page 1 replaces the list and builds a fresh adapter, so a refresh discards
                // earlier pages. Any later page is appended to the existing adapter, which relies
                // on page 1 having already succeeded.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<GroupListsBean.DataBean>(R.layout.item_group_list, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, GroupListsBean.DataBean item) {
                            Glide.with(getActivity()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods1));
                            helper.setText(R.id.tv_title, item.getGoodsName());
                            helper.setText(R.id.tv_tag, item.getSkuName());
                            helper.setText(R.id.tv_price, "¥" + item.getActivityPrice());
                            helper.setText(R.id.tv_num, "共1件");
                            // setGone hides the view when its flag is true. The invite button
                            // shows only for state 1, and the ll_btn row only for organizer states
                            // 105 or 106.
                            helper.setGone(R.id.btn_inv, item.getState() == 1 ? false : true);
                            helper.setGone(R.id.ll_btn, item.getOrganizerState() == 105 || item.getOrganizerState() == 106 ? false : true);
                        }
                    };

                    // The batchNum is looked up by position in dataList, the list handed to the
                    // adapter on page 1.
                    adapter.setOnItemClickListener((adapter1, view1, position) -> {
                        Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                        intent.putExtra("batchNum", dataList.get(position).getBatchNum());
                        startActivity(intent);
                    });

                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(bean.getData());
                }

                // A page shorter than the requested size of 10, or a missing list, marks the end of
                // data. For example, 7 items stops paging, while exactly 10 allows another load.
                ptrlList.finishLoadMore(1, true, bean.getData() == null || bean.getData().size() < 10);
                ptrlList.finishRefresh(true);

            }

            @Override
            public void onErrors(int code, String msg) {
                // Both the load-more and refresh indicators end as failed and the server message
                // is shown. The list is left untouched.
                ptrlList.finishLoadMore(false);
                ptrlList.finishRefresh(false);
                showToast(msg);
            }
        });
    }
}
