/*
 * Lists, page by page, groups of records of others viewing the user's content, with each group
 * labelled by its time. Each group row builds its own nested list of records and has a toggle that
 * flips the group's showOnlyThree flag and rebinds. The page number comes from BasePullActivity.
 * Page 1 replaces the list and the adapter, and later pages append to it.
 */
package com.ld.hotpot.activity.dam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.divideritemdecoration.YDividerItemDecoration;
import com.obvotra.glib.divideritemdecoration.Y_Divider;
import com.obvotra.glib.divideritemdecoration.Y_DividerBuilder;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DamSeeActivity extends BasePullActivity {

    List<DamSeeBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<DamSeeBean.DataBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("谁看过我");
        getData();
        // The cast requires recycleView's layout params to be SmartRefreshLayout.LayoutParams,
        // which means it must sit inside the SmartRefreshLayout; otherwise this throws
        // ClassCastException. It then gets a 15dp top margin.
        SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) recycleView.getLayoutParams();
        layoutParams.setMargins(0, MyUtil.dip2px(this, 15), 0, 0);
        recycleView.setLayoutParams(layoutParams);
        recycleView.setBackgroundResource(R.color.white);
    }

    @Override
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        // page is inherited from the base class. pageSize is sent as the string "10", which
        // matches the size 10 checked in finishLoadMore below.
        map.put("pageNo", page);
        map.put("pageSize", "10");
        new InternetRequestUtils(this).
                postJson(map, "https://api.app.example/openDam/queryOpenDamRecordsList", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        // Both refresh and load-more are finished as failed, since either one may
                        // have triggered this request.
                        ptrlList.finishRefresh(false);
                        ptrlList.finishLoadMore(false);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ptrlList.finishRefresh(true);
                        DamSeeBean damSeeBean = new Gson().fromJson(data, DamSeeBean.class);
                        // Page 1 rebuilds the adapter, so a refresh discards earlier pages.
                        if (page == 1) {
                            dataList = damSeeBean.getData();
                            if (ObjectUtils.isNotEmpty(dataList)) {
                                // Only the first group of the first page gets mCount 3. Every
                                // other group keeps whatever the parsed bean holds.
                                dataList.get(0).setmCount(3);
                            }
                            adapter = new RBaseAdapter<DamSeeBean.DataBean>(R.layout.item_see_list, dataList) {
                                @Override
                                protected void convert(BaseViewHolder helper, DamSeeBean.DataBean item) {
                                    helper.setText(R.id.tv_time, item.getTime());
                                    RecyclerView recycleView = helper.getView(R.id.see_list);
                                    TextView allBtn = helper.getView(R.id.btn_all);
                                    allBtn.setText(item.isShowOnlyThree() ? "展开" : "收起");
                                    // Assumes recordsList is non-null. The toggle is shown only
                                    // when a group has more than one record.
                                    allBtn.setVisibility(item.getRecordsList().size() > 1 ? View.VISIBLE : View.GONE);

                                    allBtn.setOnClickListener(v -> {
                                        // Flips this group's flag, resets mCount to 1, and rebinds
                                        // every row, so convert redraws each group with its
                                        // current values.
                                        item.setShowOnlyThree(!item.isShowOnlyThree());
                                        item.setmCount(1);
                                        adapter.notifyDataSetChanged();
                                    });

                                    // A new inner adapter is built on each bind, so the nested
                                    // list always reflects the current item's records.
                                    recycleView.setLayoutManager(new GridLayoutManager(DamSeeActivity.this, 1));
                                    RBaseAdapter<DamSeeBean.DataBean.RecordsListBean> recordsListBeanRBaseAdapter =
                                            new RBaseAdapter<DamSeeBean.DataBean.RecordsListBean>(R.layout.item_see, item.getRecordsList()) {
                                                @Override
                                                protected void convert(BaseViewHolder helper, DamSeeBean.DataBean.RecordsListBean item) {
                                                    helper.setText(R.id.tv_title, item.getTips());
                                                    helper.setText(R.id.tv_content, item.getSharerNickName() +
                                                            "在" + item.getCreateTime() + "查看了你的" + item.getTitle() + item.getTypeName());
                                                    Glide.with(MyApp.getApplication()).load(item.getSharerAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                                }
                                            };
                                    recycleView.setAdapter(recordsListBeanRBaseAdapter);
                                    // rebinding reuses the list, so drop the divider added by an earlier bind
                                    while (recycleView.getItemDecorationCount() > 0) {
                                        recycleView.removeItemDecorationAt(0);
                                    }
                                    recycleView.addItemDecoration(getDecoration(item.getRecordsList().size()));
                                    // Hands this group's flag and mCount to the inner adapter
                                    // after it has been attached.
                                    recordsListBeanRBaseAdapter.setShowOnlyCount(item.isShowOnlyThree(), item.getmCount());
                                }
                            };
                            setAdapter(adapter, 1);
                        } else {
                            adapter.addData(damSeeBean.getData());
                        }
                        // Signals no more data when the page is empty or short. For example, a
                        // page of 7 groups gives 7 < 10, so load-more stops.
                        ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(damSeeBean.getData()) || damSeeBean.getData().size() < 10);
                    }
                });
    }

    /**
     * size is captured once, so every row of the nested list gets the same decision: a bottom line
     * when the group has records and none otherwise. The colour 0xffdddddd is passed along with
     * the values 1, 15 and 15.
     */
    public RecyclerView.ItemDecoration getDecoration(int size) {
        return new YDividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setBottomSideLine(size > 0, 0xffdddddd, 1, 15, 15).create();
            }
        };
    }
}
