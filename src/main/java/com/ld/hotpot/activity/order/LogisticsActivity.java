/*
 * Shows shipping tracking for the order named by the "orderId" intent extra, fetched from the
 * orderLogistics endpoint. On success it fills the tracking number and carrier, then lists the
 * trace entries in a one-column list. The first row is highlighted and the connector line is
 * dropped on the last row. If reading the response throws, the screen closes and shows a "no
 * logistics info" toast.
 */
package com.ld.hotpot.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.LogisticsBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsActivity extends BaseActivity {
    RBaseAdapter<LogisticsBean.DataBean.TracesBean> adapter;
    List<LogisticsBean.DataBean.TracesBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("物流详情");
        super.setContentView(R.layout.activity_logistics);
        initView();
        getData();
    }

    private void initView() {
        logisticsNo = findViewById(R.id.logistics_no);
        logisticsCompany = findViewById(R.id.logistics_company);
        tracesList = findViewById(R.id.traces_list);
        // A single-column grid; nested scrolling is off so the traces move with the page rather
        // than scrolling on their own.
        tracesList.setLayoutManager(new GridLayoutManager(this, 1));
        tracesList.setNestedScrollingEnabled(false);
    }

    protected TextView logisticsNo;
    protected TextView logisticsCompany;
    protected RecyclerView tracesList;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(map, "https://api.example/user/goodsOrder/orderLogistics", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                // Catches bad JSON and a missing data object; a null bean throws at getLogisticsNo
                // and lands in the catch.
                try {
                    LogisticsBean.DataBean bean = new Gson().fromJson(json, LogisticsBean.class).getData();
                    logisticsNo.setText("物流单号：" + bean.getLogisticsNo());
                    logisticsCompany.setText("配送方式：" + bean.getLogisticsCompany());

                    // dataList is kept so convert can tell which row is the last.
                    dataList = bean.getTraces();
                    adapter = new RBaseAdapter<LogisticsBean.DataBean.TracesBean>(R.layout.item_traces, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, LogisticsBean.DataBean.TracesBean item) {
                            holder.setText(R.id.tv_time, item.getTime());
                            holder.setText(R.id.tv_content, item.getDesc());

                            // Only layout position 0 gets the highlight colors and the checked
                            // icon; every other row is grey with the unchecked icon.
                            holder.setTextColorRes(R.id.tv_time, holder.getLayoutPosition() == 0 ? R.color.ee70 : R.color.color_99);
                            holder.setTextColorRes(R.id.tv_content, holder.getLayoutPosition() == 0 ? R.color.color_33 : R.color.color_99);
                            holder.setImageResource(R.id.iv_state, holder.getLayoutPosition() == 0 ? R.mipmap.check_t : R.mipmap.check_f);
                            // Hides the connector line on the last row only; with 3 traces, row 2
                            // hides it.
                            holder.setGone(R.id.v_line, holder.getLayoutPosition() == dataList.size() - 1);
                        }
                    };
                    tracesList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure inside the try closes the screen instead of showing a partial
                    // page.
                    finish();
                    showToast("暂无物流信息");
                }
            }
        });
    }
}
