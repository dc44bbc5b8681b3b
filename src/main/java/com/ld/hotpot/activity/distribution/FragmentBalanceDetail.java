/*
 * Pages through income and expenditure records filtered by exchange type and start time, showing
 * each amount with a sign and colour chosen by its exchange type. getData posts the inherited page
 * counter with a page size of 10 and, on success, either builds a new adapter for page 1 or
 * appends later pages. setStartTime and becoming visible both trigger autoRefresh, while a resume
 * refreshes only if the fragment was paused and is currently visible. The refresh layout, page
 * counter and setAdapter come from BasePullFragment.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.BalanceDetailBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBalanceDetail extends BasePullFragment  {


    RBaseAdapter<BalanceDetailBean.DataBean> adapter;
    List<BalanceDetailBean.DataBean> dataList;

    /**
     * Mirrors the latest visibility hint so that onResume can skip pages the user cannot see.
     */
    boolean isVisibleToUser;
    private String startTime;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getUserVisibleHint()) getData();
        return view;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // When the fragment is visible, the new start time is applied at once through a refresh;
        // otherwise it waits for the refresh that becoming visible starts.
        if (getUserVisibleHint()) ptrlList.autoRefresh();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("exchangeType", type);
        params.put("startTime", startTime);
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/user/share/queryIncomeExpenditureDetails"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        // Both finishes are called whichever operation was running, so neither
                        // spinner is left active after a failure.
                        ptrlList.finishRefresh(false);
                        ptrlList.finishLoadMore(false);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BalanceDetailBean bean = new Gson().fromJson(data, BalanceDetailBean.class);
                        if (page == 1) {
                            dataList = bean.getData();
                            adapter = new RBaseAdapter<BalanceDetailBean.DataBean>(R.layout.item_balance, dataList) {
                                @Override
                                protected void convert(BaseViewHolder baseViewHolder, BalanceDetailBean.DataBean item) {
                                    baseViewHolder.setText(R.id.tv_remark, item.getInfo());
                                    baseViewHolder.setText(R.id.tv_time, item.getCreateTime());
                                    // Exchange type 1 shows the amount with "+" in the highlight
                                    // colour, and any other type shows "-" in color_33; for
                                    // example, a commission of 12.5 appears as "+12.5" or "-12.5".
                                    if (item.getExchangeType() == 1) {
                                        baseViewHolder.setText(R.id.tv_money, "+" + item.getCommissionMoney());
                                        baseViewHolder.setTextColorRes(R.id.tv_money, R.color.ff6b);
                                    } else {
                                        baseViewHolder.setText(R.id.tv_money, "-" + item.getCommissionMoney());
                                        baseViewHolder.setTextColorRes(R.id.tv_money, R.color.color_33);
                                    }
                                }
                            };
                            setAdapter(adapter, 1);
                        } else {
                            adapter.addData(bean.getData());
                        }
                        // The refresh layout is finished only after the adapter holds the new
                        // rows; fewer than 10 records on this page marks the end of the data.
                        ptrlList.finishRefresh(true);
                        ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);

                    }
                });
    }

    // set while paused so the list reloads when the screen comes back
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // isPlayResume stays set through resumes while the fragment is hidden, so the first resume
        // while visible still refreshes.
        if (isPlayResume && isVisibleToUser) {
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
        // The flag is stored before the refresh so that onResume sees the current visibility.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser)
            if (!ObjectUtils.isEmpty(ptrlList)) ptrlList.autoRefresh();
    }
}
