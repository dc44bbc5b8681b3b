/*
 * Lists the order records behind one day's asset report, ten per page, in a pull-to-refresh list.
 * The tableId and dateToDate request values, and the store and table names for the header, all
 * come from the launching intent. getData builds a new adapter with the header when page is 1 and
 * appends records for later pages. The pause and resume hooks refresh the list when the screen
 * comes back.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.AssetsDetailListBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayAssetsDetailActivity extends BasePullActivity {
    RBaseAdapter<AssetsDetailListBean.DataBean.RecordsBean> adapter;
    List<AssetsDetailListBean.DataBean.RecordsBean> orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrlList.setEnableLoadMore(false);
        actionbar.setCenterText("每日报表订单明细");
        getData();
    }


    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("tableId", getIntent().getStringExtra("tableId"));
        params.put("dateToDate", getIntent().getStringExtra("dateToDate"));
        new InternetRequestUtils(this).post(params, "https://api.example//myAssets/detailReportDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Only an animation that is actually running is closed as failed, so a failed
                // refresh leaves the load-more state untouched, and the reverse.
                if (ptrlList.isLoading()) {
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing()) {
                    ptrlList.finishRefresh(false);
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                AssetsDetailListBean bean = new Gson().fromJson(result, AssetsDetailListBean.class);
                AssetsDetailListBean.DataBean data = bean.getData();
                ptrlList.finishRefresh(true);
                // Finishes load-more after 1 ms as a success and marks no more data when the page
                // is empty or short: 7 records means the end, while exactly 10 leaves more to
                // load.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(data.getRecords()) || data.getRecords().size() < 10);
                if (page == 1) {
                    // Page 1 replaces the list and builds a fresh adapter, so the header is added
                    // once per reload instead of piling up.
                    orderData = data.getRecords();
                    adapter = new RBaseAdapter<AssetsDetailListBean.DataBean.RecordsBean>(R.layout.item_day_assets, orderData) {
                        @Override
                        protected void convert(BaseViewHolder helper, AssetsDetailListBean.DataBean.RecordsBean item) {
                            helper.setText(R.id.tv_order_no, item.getTradeNo());
                            helper.setText(R.id.tv_order_time, item.getPaymentTime());
                            helper.setText(R.id.tv_money1, item.getDishTotalAmountYuan());
                            helper.setText(R.id.tv_money3, item.getDishTotalAmountYuan());
                            helper.setText(R.id.tv_money4, "%");
                        }
                    };
                    adapter.addHeaderView(getHead());
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are appended to the existing adapter, which has to have been
                    // built by a page 1 response first.
                    adapter.addData(data.getRecords());
                }
            }
        });
    }

    /**
     * Builds the header from the storeName and table extras, so its text stays fixed for the life
     * of the screen.
     */
    private View getHead() {
        View head = getLayoutInflater().inflate(R.layout.item_assets_head, null);
        TextView tvStory = head.findViewById(R.id.tv_story);
        TextView tvTable = head.findViewById(R.id.tv_table);

        tvStory.setText(getIntent().getStringExtra("storeName"));
        tvTable.setText(getIntent().getStringExtra("table"));

        return head;
    }

    /**
     * False on the first resume after onCreate, so the initial load from onCreate is not repeated.
     * onPause sets it, so the next return triggers exactly one refresh.
     */
    boolean isPlayResume = false;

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
}
