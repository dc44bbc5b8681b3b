/*
 * Lists the user's reservations, ten per page, with pull-to-refresh and load-more paging from
 * BasePullActivity. getData posts the page number and size, and on success page 1 replaces the
 * adapter while later pages append to it. Each row shows the store, the party size, the dining
 * time, a location label and a state string from TypeStringUtil.
 */
package com.ld.hotpot.activity.user;

import android.os.Bundle;
import android.widget.ImageView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ReservationListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationListActivity extends BasePullActivity {

    RBaseAdapter<ReservationListBean.DataBean> adapter;
    List<ReservationListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("我的订座");
    }

    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        // page comes from the base class: page 1 builds a new list, and any other page is treated
        // as a continuation.
        map.put("pageModel.pageNo", String.valueOf(page));
        map.put("pageModel.pageSize", "10");
        new InternetRequestUtils(this).post(map, "https://api.diner.example/user/personalCenter/getUserStoreOrder", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                // Both spinners are stopped, because the failed call may have been either a
                // refresh or a load-more.
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String response) {
                ReservationListBean reservationListBean = new Gson().fromJson(response, ReservationListBean.class);
                if (page == 1) {
                    dataList = reservationListBean.getData();
                    adapter = new RBaseAdapter<ReservationListBean.DataBean>(R.layout.item_reservation, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, ReservationListBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeadImage()).apply(options).into((ImageView) helper.getView(R.id.iv_img));
                            helper.setText(R.id.tv_store_name, item.getStoreName());
                            helper.setText(R.id.tv_num, "人数：" + item.getNumber() + "人");
                            helper.setText(R.id.tv_time, "用餐时间：" + item.getEatDateTime());
                            // inOrOut "A" picks the hall label; any other value, null included,
                            // picks the private-room label.
                            helper.setText(R.id.tv_location, ObjectUtil.equals(item.getInOrOut(), "A") ? "位置：大厅" : "位置：包间");
                            helper.setText(R.id.tv_state, TypeStringUtil.getStoreOrderState(item));
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {

                    });
                    setAdapter(adapter, 1);
                } else {
                    // Appends the new page to the existing adapter; this needs an earlier page-1
                    // load to have created it.
                    adapter.addData(reservationListBean.getData());
                }
                ptrlList.finishRefresh(true);
                // A page shorter than the page size of 10 marks the end: with 7 rows, noMoreData
                // is true and loading more stops.
                ptrlList.finishLoadMore(1, true, reservationListBean.getData().size() < 10);
            }
        });
    }
}
