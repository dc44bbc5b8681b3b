/*
 * Lists store expense records ten per page, with pull-to-refresh, load-more and an optional
 * month-range filter. The All button clears the range, and the date button opens a two-step month
 * picker whose result sets it. Every refresh or filter change resets page to 1 so getData rebuilds
 * the adapter, while load-more raises page and appends. Tapping a row opens StorePaymentActivity
 * with that record passed as JSON under the "data" extra.
 */
package com.ld.hotpot.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreAssetsBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentStoreAssets extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected TextView tvAll;
    protected RoundRelativeLayout btnAll;
    protected TextView tvDate;
    protected RoundLinearLayout btnDate;
    BasePopupView popupView;
    protected SmartRefreshLayout ptrlList;
    protected RecyclerView assetsList;
    RBaseAdapter<StoreAssetsBean.DataBean.RecordsBean> adapter;
    /**
     * Start month chosen in the first picker step; it becomes the lower bound of the second step.
     */
    Calendar sDate;
    /**
     * Both bounds are sent as yyyyMM strings; empty until a range is chosen, and null after All is
     * pressed.
     */
    String startStatisticsDate = "";
    String endStatisticsDate = "";
    List<StoreAssetsBean.DataBean.RecordsBean> orderData;
    /**
     * Page number sent with each request; 1 means rebuild the list, higher values append to it.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_assets, null);
        initView(v);
        getData();
        return v;
    }

    private void initView(View v) {
        tvAll = v.findViewById(R.id.tv_all);
        btnAll = v.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        tvDate = v.findViewById(R.id.tv_date);
        btnDate = v.findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);
        ptrlList = v.findViewById(R.id.ptrlList);
        assetsList = v.findViewById(R.id.assets_list);
        // A one-column grid, so rows stack like a vertical list.
        assetsList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        ptrlList.setOnRefreshListener(refreshLayout -> {
            // Refresh always restarts from the first page so onSuccess replaces the adapter.
            page = 1;
            getData();
        });
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            // Raised before the request; onErrors steps it back if this load fails.
            page++;
            getData();
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            // The selected filter's label is highlighted and the other one greyed, mirroring what
            // the date picker does on confirm.
            tvAll.setTextColor(getResources().getColor(R.color.ff6b, null));
            tvDate.setTextColor(getResources().getColor(R.color.color_66, null));
            // Clearing both bounds drops the date filter; page 1 makes the result replace the
            // current list.
            startStatisticsDate = null;
            endStatisticsDate = null;
            page = 1;
            getData();
        } else if (v.getId() == R.id.btn_date) {
            // Null starts the first step, which picks the start month.
            checkDate(null);
        }

    }

    // First pick chooses the start month, the second pick (limited to months from the start) the end month.
    private void checkDate(String startDate) {
        TimePickerPopup.Mode selectMode = TimePickerPopup.Mode.YM;
        Calendar defaultTime = Calendar.getInstance();
        // Years run from 2021 to the current year; in the second step the range starts at sDate,
        // so the end month cannot precede the start, and it always ends at the current month.
        TimePickerPopup timePickerPopup = new TimePickerPopup(getActivity())
                .setYearRange(2021, DateUtil.thisYear())
                .setDateRange(ObjectUtil.isEmpty(startDate) ? null : sDate, defaultTime)
                .setMode(selectMode)
                .setTimePickerListener(new TimePickerListener() {
                    @Override
                    public void onTimeConfirm(Date date, View view) {
                        if (ObjectUtil.isEmpty(startDate)) {
                            sDate = Calendar.getInstance();
                            sDate.setTime(date);
                            // Reopens the picker for the end month, passing the start as yyyyMM.
                            checkDate(TimeUtil.formatData(date, "yyyyMM"));
                        } else {
                            // Example: picking March 2023 then June 2023 sends 202303 and 202306
                            // and shows 2023.03-2023.06.
                            startStatisticsDate = startDate;
                            endStatisticsDate = TimeUtil.formatData(date, "yyyyMM");
                            tvDate.setText(TimeUtil.formatData(sDate.getTime(), "yyyy.MM") + "-" + TimeUtil.formatData(date, "yyyy.MM"));
                            tvDate.setTextColor(getResources().getColor(R.color.ff6b, null));
                            tvAll.setTextColor(getResources().getColor(R.color.color_66, null));
                            page = 1;
                            getData();
                        }
                    }

                    @Override
                    public void onTimeChanged(Date date) {
                    }
                });
        popupView = new XPopup.Builder(getActivity())
                .asCustom(timePickerPopup)
                .show();
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("startStatisticsDate", startStatisticsDate);
        params.put("endStatisticsDate", endStatisticsDate);
        // The type is fixed at "2" for every request from this fragment.
        params.put("type", "2");
        new InternetRequestUtils(getActivity()).post(params, "https://api.example//storeExpenses/list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String msg) {
                // Only the action that is actually running is finished, so an error does not end a
                // refresh or load-more that never started. A failed load-more steps the page back,
                // so the next one asks for it again.
                if (ptrlList.isLoading()) {
                    page--;
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                StoreAssetsBean.DataBean dataBean = new Gson().fromJson(data, StoreAssetsBean.class).getData();
                // On success both actions are finished, whichever one was running.
                ptrlList.finishRefresh(true);
                // No more data when records are null, empty or fewer than 10; for example 7
                // records stop further load-more.
                ptrlList.finishLoadMore(1,true, ObjectUtils.isEmpty(dataBean.getRecords()) || dataBean.getRecords().size() < 10);
                // Only page 1 creates the adapter and click listener; later pages depend on that
                // adapter already existing.
                if (page == 1) {
                    orderData = dataBean.getRecords();
                    adapter = new RBaseAdapter<StoreAssetsBean.DataBean.RecordsBean>(R.layout.item_store_assets, orderData) {
                        @Override
                        protected void convert(BaseViewHolder holder, StoreAssetsBean.DataBean.RecordsBean item) {
                            holder.setText(R.id.tv_content1, item.getStoreName());
                            holder.setText(R.id.tv_content2, item.getDateToDate());
                            holder.setText(R.id.tv_content3, item.getExpenditure());
                            holder.setText(R.id.tv_content4, item.getIncome());
                        }
                    };
                    assetsList.setAdapter(adapter);
                    // The click reads the record by position from orderData, the list handed to
                    // the adapter for page 1.
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(getActivity(), StorePaymentActivity.class);
                        intent.putExtra("data", new Gson().toJson(orderData.get(position)));
                        startActivity(intent);
                    });
                } else {
                    // Appends the new records to the adapter built for page 1.
                    adapter.addData(dataBean.getRecords());
                }
            }
        });
    }
}
