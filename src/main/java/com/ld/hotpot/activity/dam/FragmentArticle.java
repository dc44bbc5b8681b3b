/*
 * Shows a paged list of articles in a pull-to-refresh fragment and opens ArticleActivity with the
 * tapped article's id. Refresh resets page to 1 and load-more increments it before calling
 * getData. getData replaces the list and adapter on page 1 and appends otherwise. The list reloads
 * through autoRefresh when the fragment becomes visible and when it resumes after a pause.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.PageModel;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ArticleBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentArticle extends BasePullFragment {
    protected View rootView;
    int page = 1;
    /**
     * Set on every pause and consumed on the next resume, so returning to the fragment triggers
     * exactly one autoRefresh.
     */
    boolean isPlayResume = false;
    RBaseAdapter<ArticleBean.DataBean> adapter;
    List<ArticleBean.DataBean> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            // page is raised before the request is sent, and onErrors lowers it again if the load
            // fails.
            page++;
            getData();
        });
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });

        // Fetches immediately only if the fragment is already visible. Otherwise
        // setUserVisibleHint starts the load once the fragment is shown.
        if (getUserVisibleHint()) {
            getData();
        }
        return view;
    }

    @Override
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        PageModel pageModel = new PageModel();
        pageModel.setPageNo(page);
        pageModel.setPageSize(10);
        // Paging values are nested under the "pageModel" key rather than sent as top-level fields.
        map.put("pageModel", pageModel);

        new InternetRequestUtils(getActivity()).postJson(map, "https://api.app.example/openDam/queryArticleList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // A failed load-more steps the page back, so the next one asks for it again.
                if (page > 1) page--;
                ptrlList.finishLoadMore(false);
                ptrlList.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                ArticleBean articleBean = new Gson().fromJson(data, ArticleBean.class);
                ptrlList.finishRefresh(true);
                // Load-more is finished before the adapter is updated. A page of 10 items leaves
                // load-more enabled, while 4 items or none marks no more data.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(articleBean.getData()) || articleBean.getData().size() < 10);
                if (page == 1) {
                    dataList = articleBean.getData();
                    adapter = new RBaseAdapter<ArticleBean.DataBean>(R.layout.item_article, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, ArticleBean.DataBean item) {
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, item.getInfo());
                            helper.setText(R.id.see_num, item.getHits());
                            helper.setText(R.id.share_num, item.getShareNum());
                            // Hides the image view when headImg is empty. Glide is still called
                            // with the empty value.
                            helper.setGone(R.id.iv_img, ObjectUtil.isEmpty(item.getHeadImg()));
                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_img));
                        }
                    };

                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), ArticleActivity.class);
                        // Reads the id from dataList by the tapped adapter position.
                        intent.putExtra("id", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(articleBean.getData());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // This can run before onCreateView assigns ptrlList, so the null check skips the refresh
        // in that case.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }
}
