/*
 * Shows one paged list of share commission records filtered by a type and a state, loading ten
 * rows per request and either rebuilding or extending the list adapter from each response. A
 * parent sets type and state before the page is shown, and the state decides which money and
 * refund views each row shows. Data loads when the view is created if the page is already visible,
 * again each time it becomes visible, and once on returning after a pause. While a pull-to-refresh
 * runs, each load posts a "refresh" string event on the EventBus so subscribers can reload with
 * it.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ShareDetailListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentShareDetail extends BasePullFragment {
    List<ShareDetailListBean.DataBean> dataList;
    RBaseAdapter<ShareDetailListBean.DataBean> adapter;
    private String type;
   private String state;
   boolean isVisibleToUser ;

    /**
     * Set by onPause and cleared by onResume, so the refresh on resume happens at most once per
     * pause and only while this page is the visible one.
     */
    boolean isPlayResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with unregister in onDestroy; getData runs here only if the visibility hint is
        // already true, otherwise setUserVisibleHint triggers the first load.
        EventBus.getDefault().register(this);
            if (getUserVisibleHint())
                getData();
        return v;
    }
    /**
     * Both type and state must be set before the first getData, since they are sent as request
     * parameters.
     */
    public void setType(String type) {
        this.type = type;
    }
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void getData() {
        // Posted only during pull-to-refresh, not load-more, so subscribers reload only when the
        // list restarts.
        if (ptrlList.isRefreshing())
            EventBus.getDefault().post("refresh");
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("type", type);
        params.put("state", state);
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/user/share/queryAllShareDetailsPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String msg) {
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                ShareDetailListBean bean = new Gson().fromJson(data, ShareDetailListBean.class);
                // Page 1 replaces the list and builds a fresh adapter; later pages append to the
                // adapter created for page 1, so they rely on it existing.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<ShareDetailListBean.DataBean>(R.layout.item_detail, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, ShareDetailListBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getGoodsHeadImg()).apply(options).into((ImageView) holder.getView(R.id.iv_goods));
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) holder.getView(R.id.iv_head));
                            holder.setText(R.id.tv_goods_name,item.getGoodsName());
                            holder.setText(R.id.tv_nickname,item.getNickName());
                            holder.setText(R.id.tv_time,  item.getPayTime()+ " 付款");
                            holder.setText(R.id.tv_money1, item.getOrderMoney());
                            holder.setText(R.id.tv_money2, item.getCommissionMoney());
                            holder.setText(R.id.tv_money3, item.getCommissionMoney());
                            holder.setText(R.id.tv_money4, item.getProportion() + "%");
                            holder.setText(R.id.tv_return_time,  item.getRefundTime() + "退款");
                            // setGone hides a view when its flag is true: state "1" shows only
                            // yjsr, "2" only jsje, and "3" shows the refund time and ll_refund
                            // while hiding ll_tcbj.
                            holder.setGone(R.id.yjsr, !ObjectUtils.equals(state, "1"));
                            holder.setGone(R.id.jsje, !ObjectUtils.equals(state, "2"));
                            holder.setGone(R.id.tv_return_time, !ObjectUtils.equals(state, "3"));
                            holder.setGone(R.id.ll_tcbj, ObjectUtils.equals(state, "3"));
                            holder.setGone(R.id.ll_refund, !ObjectUtils.equals(state, "3"));
                            holder.setText(R.id.tv_type, item.getCommissionTypeName());

                        }

                    };
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(bean.getData());
                }
                ptrlList.finishRefresh(true);
                // The last flag means no more data when the page held fewer than the 10 rows asked
                // for; for example 4 rows on page 3 end further loading.
                ptrlList.finishLoadMore(1,true, bean.getData().size() < 10);
            }
        });

    }
    @Subscribe
    public void onRefresh(String event) {

    }
    @Override
    public void onResume() {
        super.onResume();
            // Only a page that is both visible and coming back from a pause refreshes, so hidden
            // tabs do not reload on resume.
            if (isPlayResume && isVisibleToUser){
                isPlayResume=false;
                ptrlList.autoRefresh();
            }
    }
    @Override
    public void onPause() {
        super.onPause();
        isPlayResume=true;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser) {
            // The hint can arrive before the view exists, leaving ptrlList null; then onCreateView
            // does the first load instead.
            if (!ObjectUtils.isEmpty(ptrlList))
                ptrlList.autoRefresh();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
