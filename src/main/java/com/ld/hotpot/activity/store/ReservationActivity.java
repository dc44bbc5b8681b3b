/*
 * Runs the table-booking screen. On creation it posts the store id and fills three horizontal
 * pickers: party sizes, bookable dates, and the time slots of one date. Choosing a date rebuilds
 * the slot picker and clears the chosen slot. Choosing a slot clears any chosen table. The table
 * button asks the server which tables are free for the chosen slot and lists them in a bottom
 * dialog. Confirm checks the choices and contact fields, posts the booking and opens the success
 * screen. The choices live in plain fields (num, date, time, tableId, gender), and each adapter
 * compares its rows against them to decide which row to highlight.
 */
package com.ld.hotpot.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.MaxHeightRecyclerView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.CanTableBean;
import com.ld.hotpot.bean.StoreInfoNewBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The gender buttons only set the code that is sent with the booking: btn_woman sets "2" and
     * btn_man sets "1". Confirm and table taps start network requests.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_woman) {
            gender = "2";
        } else if (v.getId() == R.id.btn_man) {
            gender = "1";
        } else if (v.getId() == R.id.btn_ok) {
            upInfo();
        } else if (v.getId() == R.id.btn_table) {
            getTableInfo();
        }
    }

	/**
	 * initView must run before getInfo, because the response callback attaches adapters to the
	 * lists that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar.setCenterText(getIntent().getStringExtra("title"));
		super.setContentView(R.layout.activity_reservation);
		initView();
		getInfo();
	}
	protected RecyclerView numList;

	protected RecyclerView dateList;

	protected RecyclerView timeList;

	protected EditText etName;

	protected RadioButton btnWoman;

	protected RadioButton btnMan;

	protected EditText etPhone;

	protected TextView btnOk;
	protected TextView btnTable;
	RBaseAdapter<String> adapter;

	/**
	 * All three pickers scroll horizontally. btn_table is bound last, but its listener is set
	 * before any response can arrive.
	 */
	private void initView() {
		numList=findViewById(R.id.num_list);
		dateList=findViewById(R.id.date_list);
		timeList=findViewById(R.id.time_list);
		etName=findViewById(R.id.et_name);
		btnWoman=findViewById(R.id.btn_woman);
		btnWoman.setOnClickListener(this);
		btnMan=findViewById(R.id.btn_man);
		btnMan.setOnClickListener(this);
		etPhone=findViewById(R.id.et_phone);
		btnOk=findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		numList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
		dateList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
		timeList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
		btnTable=findViewById(R.id.btn_table);
		btnTable.setOnClickListener(this);
	}
	/**
	 * On success the server lists replace numData and dateData, and initData builds the adapters
	 * over them. On failure only a toast is shown and the pickers stay empty.
	 */
	private void getInfo(){
		Map<String,String> map = new HashMap<>();
		map.put("storeId",getIntent().getStringExtra("storeId"));
		new InternetRequestUtils(this)
				.post(map, "https://api.example/user/hotStore/getOrderTableDataNew", new InternetRequestUtils.ApiResule() {
					@Override
					public void onErrors(int code, String msg) {
						showToast(msg);
					}

					@Override
					public void onSuccess(String result) {
						StoreInfoNewBean bean =  new Gson().fromJson(result,StoreInfoNewBean.class);
						StoreInfoNewBean.DataBean data = bean.getData();
						// These assignments replace the list objects rather than filling the
						// existing ones. The adapters must therefore be created after this point,
						// which is why initData is called here and not in onCreate.
						numData = data.getOrderTableNum();
						dateData = data.getStoreOrderTableDataTimeVO();
						initData();
					}
				});
	}
	List<String> numData = new ArrayList<>();
	List<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean> dateData = new ArrayList<>();
	RBaseAdapter<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean> dateAdapter;
	/**
	 * Each adapter highlights the item equal to its selection field (num or date). Calling
	 * notifyDataSetChanged after a tap redraws every row, which clears the old highlight.
	 */
	private void initData(){
		adapter = new RBaseAdapter<String>(R.layout.item_tag,numData) {
			@Override
			protected void convert(BaseViewHolder helper, String item) {
				helper.setText(R.id.tv_name,item+"人");
				RoundTextView round = helper.getView(R.id.tv_name);
				// For example, after the user taps "4", num is "4" and the redraw paints that row
				// pink with red text. Every other row goes white with black text.
				round.getDelegate().setBackgroundColor(ObjectUtil.equals(num,item) ? 0xFFFFE7E7:Color.WHITE);
				round.setTextColor(ObjectUtil.equals(num,item) ? 0xffff0000:0xff000000);
			}
		};
		adapter.setOnItemClickListener((adapter, view, position) -> {
			num = numData.get(position);
			adapter.notifyDataSetChanged();
		});
		numList.setAdapter(adapter);
		dateAdapter = new RBaseAdapter<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean>(R.layout.item_date, dateData) {
			@Override
			protected void convert(BaseViewHolder helper, StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean item) {
				helper.setText(R.id.tv_name,item.getDate());
				helper.setText(R.id.tv_week,item.getWeek());
				helper.setTextColor(R.id.tv_name,ObjectUtil.equals(date,item.getDate()) ? 0xffff0000:0xff000000);
				helper.setTextColor(R.id.tv_week,!ObjectUtil.equals(date,item.getDate()) ? 0xff000000:0xffff0000);
				RoundLinearLayout ll = helper.getView(R.id.ll_bac);
				ll.getDelegate().setBackgroundColor(ObjectUtil.equals(date,item.getDate()) ? 0xFFFFE7E7:0xfff3f3f3);
			}
		};
		// initTime clears any chosen slot, so after switching dates a slot must be picked again
		// before tables can be fetched or the booking sent.
		dateAdapter.setOnItemClickListener((adapter, view, position) -> {
			date = dateData.get(position).getDate();
			dateAdapter.notifyDataSetChanged();
			initTime(position);
		});
		dateList.setAdapter(dateAdapter);
		// With no bookable dates there is no date or time to show.
		if (ObjectUtil.isEmpty(dateData)) {
			return;
		}
		// the first date's times are shown initially, so that date is the selected one
		date = dateData.get(0).getDate();
		initTime(0);
	}
	List<CanTableBean.DataBean> tableData;
	List<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean.TimeListBean> timeData;
	RBaseAdapter<CanTableBean.DataBean> tableAdapter;
	RBaseAdapter<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean.TimeListBean> timeAdapter;
	/**
	 * Each call builds a new adapter over the slot list of the date at position. time is reset
	 * first so that no slot from the previous date remains selected. The highlight compares whole
	 * slot objects with ObjectUtil.equals, so it depends on the bean's equals.
	 */
	private void initTime(int position){
		time = null;
		timeData = dateData.get(position).getTimeList();
		timeAdapter = new RBaseAdapter<StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean.TimeListBean>(R.layout.item_time, timeData) {
			@Override
			protected void convert(BaseViewHolder helper, StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean.TimeListBean item) {
				helper.setText(R.id.tv_name,item.getPeriodStartTime()+"-"+item.getPeriodEndTime());
				helper.setText(R.id.tv_week,item.getPeriodName());
				helper.setTextColor(R.id.tv_name,ObjectUtil.equals(time,item) ? 0xffff0000:0xff000000);
				helper.setTextColor(R.id.tv_week,!ObjectUtil.equals(time,item) ? 0xff000000:0xffff0000);
				RoundLinearLayout ll = helper.getView(R.id.ll_bac);
				ll.getDelegate().setBackgroundColor(ObjectUtil.equals(time,item) ? 0xFFFFE7E7:0xfff3f3f3);
			}
		};
		timeAdapter.setOnItemClickListener((adapter, view, position1) -> {
			time = timeData.get(position1);
			// A table was only checked as free for the slot it was picked under, so a new slot
			// needs the table picked again.
			tableId = null;
			btnTable.setText("");
			timeAdapter.notifyDataSetChanged();
		});
		timeList.setAdapter(timeAdapter);
	}
	/**
	 * date holds the date string exactly as the server returned it. The current year is prepended
	 * when it is turned into a stamp or into eatDate.
	 */
	String date;
	String num;
	StoreInfoNewBean.DataBean.StoreOrderTableDataTimeVOBean.TimeListBean time;
	/**
	 * A slot must be chosen before tables are requested. The request sends the slot's start and
	 * end as timestamps, together with the slot's shop and period ids, and success opens the table
	 * dialog.
	 */
	private void getTableInfo(){
		if (ObjectUtil.isEmpty(time)) {
			showToast("请先选中预约时间");
			return;
		}
		Logger.e("times = "+time.toString());
		Map<String,String> map = new HashMap<>();
		// The stamp input is the current year, a dot, the server's date string, a space, and the
		// period's start time. The end stamp below is built the same way with the period's end
		// time.
		Long start = TimeUtil.dottedDateToStamp(DateUtil.thisYear()+"."+date+" "+time.getPeriodStartTime());
		Long end = TimeUtil.dottedDateToStamp(DateUtil.thisYear()+"."+date+" "+time.getPeriodEndTime());
		map.put("startTime",String.valueOf(start));
		map.put("endTime",String.valueOf(end));
		map.put("shopIdenty",time.getShopId());
		map.put("periodId",time.getPeriodId());
		new InternetRequestUtils(this)
				.post(map, "https://api.example/user/hotStore/getCanOrderTable", new InternetRequestUtils.ApiResule() {
					@Override
					public void onErrors(int code, String msg) {
						showToast(msg);
					}

					@Override
					public void onSuccess(String result) {
						CanTableBean bean =  new Gson().fromJson(result,CanTableBean.class);
						tableData = bean.getData();
						showTable();
					}
				});
	}
	/**
	 * The dialog is kept in a field because the button listeners are created before the dialog
	 * exists and read it only when clicked.
	 */
	Dialog tabDialog;
	/**
	 * A new dialog is built on every call, but tableId survives until another slot is picked, so a
	 * table picked earlier stays highlighted. A table is chosen when it is tapped, and both buttons only close the dialog.
	 */
	private void showTable(){
		View view = LayoutInflater.from(this).inflate(R.layout.table_layout,null);
		MaxHeightRecyclerView tableList = view.findViewById(R.id.table_list);
		tableAdapter = new RBaseAdapter<CanTableBean.DataBean>(R.layout.item_table,tableData) {
			@Override
			protected void convert(BaseViewHolder helper, CanTableBean.DataBean item) {
				helper.setText(R.id.tv_name,item.getTableName());
				RoundTextView round = helper.getView(R.id.tv_name);
				round.getDelegate().setBackgroundColor(ObjectUtil.equals(tableId,item.getId()) ? 0xFFFFE7E7:Color.WHITE);
				round.getDelegate().setStrokeColor(!ObjectUtil.equals(tableId,item.getId()) ? 0xffd6d6d6 :0xFFFFE7E7);
				round.setTextColor(ObjectUtil.equals(tableId,item.getId()) ? 0xffff0000:0xff000000);
			}
		};
		tableAdapter.setOnItemClickListener((adapter1, view1, position) -> {
			// The table's place is kept as inOrOut for the booking request. Its name is forwarded
			// to the success screen as "table".
			tableId = tableData.get(position).getId();
			tableNo = tableData.get(position).getTableName();
			inOrOut = tableData.get(position).getPlace();
			tableAdapter.notifyDataSetChanged();
			btnTable.setText("已选择："+tableData.get(position).getTableName());
		});
		// Tables are laid out four per row.
		tableList.setLayoutManager(new GridLayoutManager(this,4));
		tableList.setAdapter(tableAdapter);
		// Both buttons only dismiss the dialog. The table was already recorded by the row tap, so
		// cancelling does not undo it.
		view.findViewById(R.id.btn_cancel).setOnClickListener(v -> tabDialog.dismiss());
		view.findViewById(R.id.btn_ok).setOnClickListener(v -> tabDialog.dismiss());
		tabDialog = DialogUIUtils.showCustomAlert(this,view, Gravity.BOTTOM).show();
		tabDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		tabDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		tabDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	String tableId;
	String tableNo;
	String inOrOut;

	/**
	 * Starts as "1", the code that btn_man sets, so a booking sent without a gender tap uses it.
	 */
	String gender="1";
	/**
	 * The checks run in order, and the first one that fails shows its toast and stops. The phone
	 * field only needs at least 11 characters, and the name only needs to be non-empty. After the
	 * checks pass, the map is built from the current selection fields and posted.
	 */
	private void upInfo(){
		if (ObjectUtil.isEmpty(num)) {
			showToast("请选择用餐人数");
			return;
		}
		if (ObjectUtil.isEmpty(time)) {
			showToast("请选择时间");
			return;
		}
		if (ObjectUtil.isEmpty(tableId)) {
			showToast("请选择位置");
			return;
		}
		if (ObjectUtil.isEmpty(etName.getText().toString())) {
			showToast("请输入用餐人姓名");
			return;
		}
		if (etPhone.getText().length() < 11) {
			showToast("请输入联系电话");
			return;
		}
		Map<String,String> map = new HashMap<>();
		// Dots in the date become dashes and the current year is prefixed, so the result is a
		// dash-separated year, month and day. eatDateTime appends the slot's start time to it.
		String eatDate = DateUtil.thisYear()+"-"+date.replaceAll("\\.","-");
		map.put("shopId",getIntent().getStringExtra("storeId"));
		map.put("eatDate",eatDate);
		map.put("eatDateTime",eatDate+" "+time.getPeriodStartTime());
		map.put("eatTime",time.getPeriodStartTime());
		map.put("periodName",time.getPeriodStartTime()+"-"+time.getPeriodEndTime());
		map.put("gender",gender);
		map.put("inOrOut",inOrOut);
		map.put("number",num);
		map.put("orderType","1");
		map.put("remark","");
		map.put("tableId",tableId);
		map.put("userName",etName.getText().toString());
		map.put("userPhone",etPhone.getText().toString());
		map.put("periodUuid",time.getPeriodUuid());
		new InternetRequestUtils(this)
				.post(map, "https://api.example/user/hotStore/addStoreOrder", new InternetRequestUtils.ApiResule() {
					@Override
					public void onErrors(int code, String msg) {
						showToast(msg);
					}

					// The raw response string is handed over unparsed, and ReservationOkActivity
					// decodes it. This screen is not finished here, but the success screen removes
					// it through the activity manager when it is destroyed.
					@Override
					public void onSuccess(String result) {
						Intent intent = new Intent(ReservationActivity.this,ReservationOkActivity.class);
						intent.putExtra("res",result);
						intent.putExtra("table",tableNo);
						startActivity(intent);
					}
				});
	}
}
