/*
 * Shows account transactions split into all, income and expense tabs, with a month button that
 * filters every tab. initView finds the pager and builds the tabs before wiring the month button,
 * which starts out labeled with the current month. Picking a month in the time picker relabels the
 * button and pushes that month's start time to each tab fragment.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.obvotra.glib.utils.TimeUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * name:账户明细
 */
public class BalanceDetailActivity extends BaseActivity implements View.OnClickListener {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    protected TextView btnTime;

    MyPageAdapter mAdapter;//标题选项卡适配器
    List<String> mTab; // 标题选项卡列表
    //内容
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.avtivity_balance_detail);
        actionbar.setCenterText("账户明细");
        initView();
    }


    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        // Must follow the findViewById calls above, because initTab uses tab and vp.
        initTab();
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);
        btnTime.setText(TimeUtil.formatData(new Date(),"yyyy-MM"));
    }


    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        mTab.add("全部");
        mTab.add("收入");
        mTab.add("支出");

        FragmentBalanceDetail tab1 = new FragmentBalanceDetail();
        // Type strings go in title order: empty for all, "1" for income, "0" for expense.
        tab1.setType("");
        FragmentBalanceDetail tab2 = new FragmentBalanceDetail();
        tab2.setType("1");
        FragmentBalanceDetail tab3 = new FragmentBalanceDetail();
        tab3.setType("0");

        fragments.add(tab1);
        fragments.add(tab2);
        fragments.add(tab3);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // A limit of 2 keeps all three fragments alive.
        vp.setOffscreenPageLimit(mTab.size() - 1);

    }

    BasePopupView popupView;
    private void checkDate(){
        // The picker is built on the first tap and reused on later taps instead of being created
        // again.
        if (!ObjectUtil.isEmpty(popupView)){
            popupView.show();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        TimePickerPopup timePickerPopup = new TimePickerPopup(this);
        // Years run from 2021 to the current year and the end of the range is the current moment.
        // YM mode shows only year and month, so no future month can be picked.
        timePickerPopup.setYearRange(2021, DateUtil.thisYear())
                .setDateRange(null, calendar)
                .setMode(TimePickerPopup.Mode.YM)
                .setTimePickerListener(new TimePickerListener() {
                    @Override
                    public void onTimeConfirm(Date date, View v) {
                        btnTime.setText(TimeUtil.formatData(date,"yyyy-MM"));
                        //刷新数据
                        for (int i = 0; i < fragments.size(); i++ ){
                            FragmentBalanceDetail fragmentBalanceDetail = (FragmentBalanceDetail) fragments.get(i);
                            // Each fragment gets the first day of the picked month at midnight,
                            // built by appending "-01 00:00:00" to the "yyyy-MM" text. The cast
                            // holds because initTab fills the list only with
                            // FragmentBalanceDetail.
                            fragmentBalanceDetail.setStartTime(TimeUtil.formatData(date,"yyyy-MM") + "-01 00:00:00");
                        }
                    }

                    @Override
                    public void onTimeChanged(Date date) {

                    }
                });
        popupView = new XPopup.Builder(this).asCustom(timePickerPopup).show() ;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_time){
            checkDate();
        }
    }
}
