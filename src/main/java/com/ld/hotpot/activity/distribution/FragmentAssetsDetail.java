/*
 * Shows paged report records for one table, whose id is read from the hosting activity's "tableId"
 * intent extra, filtered by the type given to setType and an optional statisticsDate.
 * Pull-to-refresh resets page to 1 and load-more increments it; both call getData, which rebuilds
 * the adapter on page 1 and appends otherwise. The type also drives the date picker: "2" picks
 * year and month, "3" a year, and anything else a full day, with statisticsDate formatted to
 * match. "All" clears the date, a confirmed pick sets it, and tapping a record opens
 * DayAssetsDetailActivity for that record's date span.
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
import com.ld.hotpot.bean.AssetsDetailBean;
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

public class FragmentAssetsDetail extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected TextView tvAll;
    protected RoundRelativeLayout btnAll;
    protected TextView tvDate;
    protected RoundLinearLayout btnDate;
    protected SmartRefreshLayout ptrlList;
    protected RecyclerView assetsList;

    /**
     * Compared against "1", "2" and "3"; it must be set before onCreateView, because the first
     * request is sent from there.
     */
    String type;
    int page = 1;
    /**
     * Null until a date is picked and empty after "All"; it is sent as is in the statisticsDate
     * parameter.
     */
    String statisticsDate;
    RBaseAdapter<AssetsDetailBean.DataBean.RecordsBean> adapter;
    List<AssetsDetailBean.DataBean.RecordsBean> dataList;

    /**
     * Built on the first date tap and reused afterwards, so its picker mode stays the one chosen
     * from the type at that time.
     */
    BasePopupView popupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments here, this one inflates its own layout and wires the refresh
        // callbacks itself in initView, which must run before getData touches ptrlList.
        View view = inflater.inflate(R.layout.fragment_assets_details, null);
        initView(view);
        getData();
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        // The table id comes from the activity that hosts this fragment, so every page request and
        // every record tap use the same table.
        params.put("tableId", getActivity().getIntent().getStringExtra("tableId"));
        params.put("statisticsDate", statisticsDate);
        new InternetRequestUtils(getActivity()).post(params, "https://api.example//myAssets/detailReport"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        // A failed load-more steps the page back, so the next one asks for it again.
                        if (ptrlList.isLoading()) {
                            page--;
                            ptrlList.finishLoadMore(false);
                        }
                        if (ptrlList.isRefreshing()) ptrlList.finishRefresh(false);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The records and the paging data sit under the response's data object, so
                        // that object is unwrapped first.
                        AssetsDetailBean.DataBean bean = new Gson().fromJson(data, AssetsDetailBean.class).getData();

                        ptrlList.finishRefresh(true);
                        // The no-more-data flag is set when this page has fewer than 10 records or
                        // none at all.
                        ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(bean.getRecords()) || bean.getRecords().size() < 10);
                        if (page == 1) {
                            dataList = bean.getRecords();
                            adapter = new RBaseAdapter<AssetsDetailBean.DataBean.RecordsBean>(R.layout.item_assets_detail, dataList) {
                                @Override
                                protected void convert(BaseViewHolder baseViewHolder, AssetsDetailBean.DataBean.RecordsBean item) {
                                    baseViewHolder.setText(R.id.tv_content1, item.getStoreName());
                                    baseViewHolder.setText(R.id.tv_content2, item.getTableSerial());
                                    baseViewHolder.setText(R.id.tv_content3, item.getOrderAmountCount());
                                    baseViewHolder.setText(R.id.tv_content4, item.getOrderAmountCount());
                                    baseViewHolder.setText(R.id.tv_content5, item.getOderCount());
                                    baseViewHolder.setText(R.id.tv_content6, item.getOrderAmountCount());
                                    baseViewHolder.setText(R.id.tv_content7, item.getStatisticsDate());

                                    // Type "1" shows the ll_d block and hides ll_y_m; any other
                                    // type shows ll_y_m instead.
                                    baseViewHolder.setGone(R.id.ll_d, !ObjectUtil.equals(type, "1"));
                                    baseViewHolder.setGone(R.id.ll_y_m, ObjectUtil.equals(type, "1"));
                                }
                            };

                            // The extras are read from dataList at the tapped position and passed
                            // to the day-level screen with the same table id.
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                Intent intent = new Intent(getActivity(), DayAssetsDetailActivity.class);
                                intent.putExtra("tableId", getActivity().getIntent().getStringExtra("tableId"));
                                intent.putExtra("dateToDate", dataList.get(position).getDateToDate());
                                intent.putExtra("storeName", dataList.get(position).getStoreName());
                                intent.putExtra("table", dataList.get(position).getTableSerial());
                                startActivity(intent);
                            });
                            assetsList.setAdapter(adapter);
                        } else {
                            adapter.addData(bean.getRecords());
                        }
                    }
                });
    }

    // set while paused so the list reloads when the screen comes back
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when returning from a pause, because onCreateView already loads the first
        // page.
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
            // ptrlList is null until initView has run, so a visibility hint that arrives earlier
            // triggers no refresh.
            if (!ObjectUtils.isEmpty(ptrlList)) ptrlList.autoRefresh();
        }
    }

    private void initView(View view) {
        tvAll = view.findViewById(R.id.tv_all);
        btnAll = view.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        tvDate = view.findViewById(R.id.tv_date);
        btnDate = view.findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);
        ptrlList = view.findViewById(R.id.ptrlList);
        assetsList = view.findViewById(R.id.assets_list);
        // A span count of 1 lays the records out in a single column.
        assetsList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // A refresh always restarts from page 1, which makes onSuccess rebuild the adapter.
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });

        // page is raised before the request; if it fails, onErrors steps it back.
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getData();
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            // The highlight colour moves to "All" and the date label is greyed, so the labels show
            // which filter is active.
            tvAll.setTextColor(getResources().getColor(R.color.ff6b, null));
            tvDate.setTextColor(getResources().getColor(R.color.color_66, null));
            // "All" replaces the chosen date with an empty string, greys the date label and
            // reloads from page 1 with the same type.
            statisticsDate = "";
            page = 1;
            getData();
        } else if (v.getId() == R.id.btn_date) {
            checkDate();
        }
    }

    private void checkDate() {
        // Once the popup exists, later taps only reshow it and do not rebuild the picker.
        if (!ObjectUtil.isEmpty(popupView)) {
            popupView.show();
        } else {
            TimePickerPopup.Mode mode;
            if (ObjectUtil.equals(type, "2")) {
                mode = TimePickerPopup.Mode.YM;
            } else if (ObjectUtil.equals(type, "3")) {
                mode = TimePickerPopup.Mode.Y;
            } else {
                mode = TimePickerPopup.Mode.YMD;
            }

            Calendar calendar = Calendar.getInstance();
            // Years run from 2021 to the current year, and the range end is the current moment, so
            // future dates cannot be picked.
            TimePickerPopup tpp = new TimePickerPopup(getActivity())
                    .setYearRange(2021, DateUtil.thisYear())
                    .setDateRange(null, calendar)
                    .setMode(mode)
                    .setTimePickerListener(new TimePickerListener() {
                        @Override
                        public void onTimeChanged(Date time) {

                        }

                        @Override
                        public void onTimeConfirm(Date time, View view) {
                            // The request value is the compact form (yyyyMM, yyyy or yyyyMMdd)
                            // while the label shows the dashed form, so the two differ for month
                            // and day picks.
                            if (ObjectUtil.equals(type, "2")) {
                                statisticsDate = TimeUtil.formatData(time, "yyyyMM");
                                tvDate.setText(TimeUtil.formatData(time, "yyyy-MM"));
                            } else if (ObjectUtil.equals(type, "3")) {
                                statisticsDate = TimeUtil.formatData(time, "yyyy");
                                tvDate.setText(statisticsDate);
                            } else {
                                statisticsDate = TimeUtil.formatData(time, "yyyyMMdd");
                                tvDate.setText(TimeUtil.formatData(time, "yyyy-MM-dd"));
                            }

                            // The date label takes the highlight colour and "All" is greyed, the
                            // reverse of the "All" button.
                            tvDate.setTextColor(getResources().getColor(R.color.ff6b, null));
                            tvAll.setTextColor(getResources().getColor(R.color.color_66, null));

                            // the picked date's records replace the list
                            page = 1;
                            getData();
                        }
                    });
            popupView = new XPopup.Builder(getActivity())
                    .asCustom(tpp)
                    .show();
        }
    }

}
