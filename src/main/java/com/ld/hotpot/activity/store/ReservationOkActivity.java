/*
 * Shows a completed booking. It parses the "res" extra passed by the booking screen into ResOkBean
 * and fills in the store's name, address and type, followed by the party size, time, seating area,
 * name and phone. When it is destroyed, it removes ReservationActivity through the app's activity
 * manager, so the booking screen is dropped together with this one.
 */
package com.ld.hotpot.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.ResOkBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.TypeStringUtil;

public class ReservationOkActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar.setCenterText("订座详情");
		super.setContentView(R.layout.activity_reservation_ok);
		initView();
		getData();
	}

	protected TextView tvTitle;

	protected ImageView ivStore;

	protected TextView tvType;

	protected TextView tvRange;

	protected TextView btnNum;

	protected TextView btnTime;

	protected TextView btnLocation;

	protected TextView btnName;

	protected TextView btnPhone;

	private void initView() {
		ivStore=findViewById(R.id.iv_store);
		tvTitle=findViewById(R.id.tv_title);
		tvType=findViewById(R.id.tv_type);
		tvRange=findViewById(R.id.tv_range);
		btnNum=findViewById(R.id.btn_num);
		btnTime=findViewById(R.id.btn_time);
		btnLocation=findViewById(R.id.btn_location);
		btnName=findViewById(R.id.btn_name);
		btnPhone=findViewById(R.id.btn_phone);
	}

	/**
	 * initView sets no click listeners on its views, so nothing shown here routes taps to this
	 * method.
	 */
	@Override
	public void onClick(View v) {

	}
    private void getData(){
        String res = getIntent().getStringExtra("res");
        ResOkBean bean =  new Gson().fromJson(res,ResOkBean.class);
        ResOkBean.DataBean data = bean.getData();
		tvTitle.setText(data.getBookingSuccessStoreVO().getStoreName());
		tvRange.setText(data.getBookingSuccessStoreVO().getAddress());
		tvType.setText(TypeStringUtil.getStoreType(data.getBookingSuccessStoreVO().getType()));
		btnNum.setText(data.getBookingSuccessBookingVO().getNumber()+"人");
		btnTime.setText(data.getBookingSuccessBookingVO().getEatDateTime());
		// Only the code "A" shows the hall label. Any other value, including null, shows the
		// private-room label.
		btnLocation.setText(ObjectUtil.equals(data.getBookingSuccessBookingVO().getInOrOut(),"A") ? "大厅":"包间");
		btnName.setText(data.getBookingSuccessBookingVO().getUserName());
		btnPhone.setText(data.getBookingSuccessBookingVO().getUserPhone());
    }

    @Override
    protected void onDestroy() {
        // ReservationActivity is removed before the superclass teardown runs.
        MyApp.getActivityManage().removeActivity(ReservationActivity.class);
        super.onDestroy();
    }
}
