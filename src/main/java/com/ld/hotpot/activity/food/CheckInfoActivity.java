/*
 * Lets the user pick a party size, a date, a time slot and a table for a store, then returns those
 * choices to the caller. getInfo posts the storeId from the intent, and its response supplies the
 * lists that initData binds to horizontal pickers; tables appear on demand in a bottom dialog.
 * Each adapter highlights the item equal to its selection field, and a tap sets that field and
 * redraws the list. Choosing a date rebuilds the time picker and clears the time. The confirm
 * button checks all four selections and returns them as the activity result.
 */
package com.ld.hotpot.activity.food;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreInfoBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInfoActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView numList;

    protected RecyclerView dateList;

    protected RecyclerView timeList;

    protected TextView btnOk;

    protected TextView btnTable;

    /**
     * Party sizes from the server, each shown with a people suffix; getInfo replaces the whole
     * list.
     */
    List<String> numData = new ArrayList<>();

    /**
     * One entry per bookable date, each carrying its own time list. An index into this list picks
     * what initTime shows.
     */
    List<StoreInfoBean.DataBean.StoreOrderTableDataTimeVOBean> dateData = new ArrayList<>();

    RBaseAdapter<String> adapter;

    RBaseAdapter<StoreInfoBean.DataBean.StoreOrderTableDataTimeVOBean> dateAdapter;

    RBaseAdapter<String> timeAdapter;

    /**
     * Current selections; null means not chosen yet.
     */
    String num, date, time, tableId, tableNo;

    /**
     * Times for the date last passed to initTime; the time click handler indexes this list.
     */
    List<String> timeData;

    /**
     * Dialog from the latest showTable call; its cancel and ok buttons dismiss it.
     */
    Dialog tabDialog;

    RBaseAdapter<StoreInfoBean.DataBean.TableSimpleVOListBean> tableAdapter;

    List<StoreInfoBean.DataBean.TableSimpleVOListBean> tableData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen title comes from the caller's "title" extra.
        actionbar.setCenterText(getIntent().getStringExtra("title"));
        setContentView(R.layout.activity_check_info);

        initView();
        getInfo();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {

            // Checks run in the order size, date, time, table, and only the first missing
            // selection gets a toast.
            if (ObjectUtil.isEmpty(num)) {
                showToast("请选择用餐人数");
                return;
            }

            if (ObjectUtil.isEmpty(date)) {
                showToast("请选择日期");
                return;
            }

            if (ObjectUtil.isEmpty(time)) {
                showToast("请选择时间");
                return;
            }

            if (ObjectUtil.isEmpty(tableId)) {
                showToast("请选择桌号");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("num", num);
            // Date and time are joined by one space, so date D and time T become "D T".
            intent.putExtra("dataTime", date + " " + time);
            // tableNo carries the table serial, not the table name shown on btnTable.
            intent.putExtra("tableId", tableId);
            intent.putExtra("tableNo", tableNo);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (view.getId() == R.id.btn_table) {
            showTable();
        }
    }

    private void initView() {
        numList = findViewById(R.id.num_list);
        dateList = findViewById(R.id.date_list);
        timeList = findViewById(R.id.time_list);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        numList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        timeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        btnTable = findViewById(R.id.btn_table);
        btnTable.setOnClickListener(this);
    }

    private void getInfo() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("storeId", getIntent().getStringExtra("storeId"));
        new InternetRequestUtils(this).post(hashMap, "https://api.shop.example/user/hotStore/getOrderTableData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String responseStr) {
                // One response supplies all three lists. initData must run after they are
                // assigned, because its adapters are built on them.
                StoreInfoBean.DataBean data = new Gson().fromJson(responseStr, StoreInfoBean.class).getData();
                numData = data.getOrderTableNum();
                dateData = data.getStoreOrderTableDataTimeVO();
                tableData = data.getTableSimpleVOList();
                initData();
            }
        });
    }

    private void initData() {
        (adapter = new RBaseAdapter<String>(R.layout.item_tag, numData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // A size "4" shows as "4人". ObjectUtil.equals copes with a null num, so nothing is
                // highlighted before the first tap.
                helper.setText(R.id.tv_name, item + "人");
                RoundTextView tv_name = helper.getView(R.id.tv_name);
                tv_name.getDelegate().setBackgroundColor(ObjectUtil.equals(num, item) ? 0xffffe7e7 : 0xffffffff);
                tv_name.setTextColor(ObjectUtil.equals(num, item) ? 0xffff0000 : 0xff000000);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // The lambda's own adapter parameter hides the field, hence this.adapter. Redrawing
            // the whole list moves the highlight off the old pick.
            num = numData.get(position);
            this.adapter.notifyDataSetChanged();
        });
        numList.setAdapter(adapter);

        (dateAdapter = new RBaseAdapter<StoreInfoBean.DataBean.StoreOrderTableDataTimeVOBean>(R.layout.item_date, dateData) {
            @Override
            protected void convert(BaseViewHolder helper, StoreInfoBean.DataBean.StoreOrderTableDataTimeVOBean item) {
                helper.setText(R.id.tv_name, item.getDate());
                helper.setText(R.id.tv_week, item.getWeek());
                helper.setTextColor(R.id.tv_name, ObjectUtil.equals(CheckInfoActivity.this.date, item.getDate()) ? 0xffff0000 : 0xff000000);
                helper.setTextColor(R.id.tv_week, ObjectUtil.equals(CheckInfoActivity.this.date, item.getDate()) ? 0xffff0000 : 0xff000000);
                RoundLinearLayout ll_bac = helper.getView(R.id.ll_bac);
                ll_bac.getDelegate().setBackgroundColor(ObjectUtil.equals(CheckInfoActivity.this.date, item.getDate()) ? 0xffffe7e7 : 0xfff3f3f3);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Picking a date highlights it and swaps in that date's times. Because initTime clears
            // time, a time chosen under another date never carries over.
            date = dateData.get(position).getDate();
            dateAdapter.notifyDataSetChanged();
            initTime(position);
        });
        dateList.setAdapter(dateAdapter);

        // Shows the first date's times on load, but date stays null. No date is highlighted and
        // the user still has to tap one before confirming. dateData needs at least one entry or
        // get(0) throws.
        initTime(0);
    }

    // Rebuilds the time choices for the date at the given index and clears the chosen time
    private void initTime(int index) {
        time = null;
        List<String> times = dateData.get(index).getTimeList();
        timeData = times;
        (timeAdapter = new RBaseAdapter<String>(R.layout.item_tag, times) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                RoundTextView tv_name = helper.getView(R.id.tv_name);
                tv_name.getDelegate().setBackgroundColor(ObjectUtil.equals(time, item) ? 0xffffe7e7 : 0xffffffff);
                tv_name.setTextColor(ObjectUtil.equals(time, item) ? 0xffff0000 : 0xff000000);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            time = timeData.get(position);
            timeAdapter.notifyDataSetChanged();
        });
        timeList.setAdapter(timeAdapter);
    }


    /**
     * Builds a new dialog and adapter on every call, but tableId survives between openings, so the
     * last chosen table is highlighted again. A tap selects at once and labels btnTable. Cancel
     * and ok both only close the dialog, so neither undoes nor confirms the choice.
     */
    private void showTable(){
        View tableView = LayoutInflater.from(this).inflate(R.layout.table_layout, null);
        RecyclerView table_list = tableView.findViewById(R.id.table_list);
        (tableAdapter = new RBaseAdapter<StoreInfoBean.DataBean.TableSimpleVOListBean>(R.layout.item_table, tableData) {
            @Override
            protected void convert(BaseViewHolder helper, StoreInfoBean.DataBean.TableSimpleVOListBean item) {
                helper.setText(R.id.tv_name, item.getTableName());
                RoundTextView tv_name = helper.getView(R.id.tv_name);
                tv_name.getDelegate().setBackgroundColor(ObjectUtil.equals(tableId, item.getId()) ? 0xffffe7e7 : 0xffffffff);
                // The border matches the fill for the chosen table and stays grey for the others.
                tv_name.getDelegate().setStrokeColor(!ObjectUtil.equals(tableId, item.getId()) ? 0xffd6d6d6 : 0xffffe7e7);
                tv_name.setTextColor(ObjectUtil.equals(tableId, item.getId()) ? 0xffff0000 : 0xff000000);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            tableId = tableData.get(position).getId();
            tableNo = tableData.get(position).getTableSerial();
            tableAdapter.notifyDataSetChanged();
            btnTable.setText("已选择："+tableData.get(position).getTableName());
        });

        // Tables are laid out four per row.
        table_list.setLayoutManager(new GridLayoutManager(this,4));
        table_list.setAdapter(tableAdapter);

        tableView.findViewById(R.id.btn_cancel).setOnClickListener(v->{
            tabDialog.dismiss();
        });
        tableView.findViewById(R.id.btn_ok).setOnClickListener(v->{
            tabDialog.dismiss();
        });

        // The dialog is anchored to the bottom. After it is shown, its window gets the slide
        // animation style, full width and a transparent background.
        tabDialog = DialogUIUtils.showCustomAlert(this, tableView,Gravity.BOTTOM).show();
        tabDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        tabDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        tabDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


}
