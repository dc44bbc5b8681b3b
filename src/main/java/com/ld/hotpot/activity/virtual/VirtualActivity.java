/*
 * Shows the user's card and coupon wallet in two tabs. getUnusedData (state "2") fills waitList
 * with virtual items and waitList1 with coupons, and getUsedData (state "3") fills usedList and
 * usedList1 from the same endpoint. The radio buttons only swap which container is visible, llWait
 * or usedWait, and onResume re-runs both requests. Tapping an unused coupon calls getCode, which
 * fetches its verification code data and shows it in an ImagePop popup. Tapping an unused virtual
 * item whose type is below 4 opens VirtualDetailActivity.
 */
package com.ld.hotpot.activity.virtual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.popup.ImagePop;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡券包
 */
public class VirtualActivity extends BaseActivity implements View.OnClickListener {

    protected RadioButton btnDt;
    protected RadioButton btnBj;
    /**
     * waitList and usedList receive virtual items, and waitList1 and usedList1 receive coupons,
     * from the unused and used requests respectively.
     */
    protected RecyclerView waitList;
    protected RecyclerView usedList;
    protected RecyclerView waitList1;
    protected RecyclerView usedList1;
    protected LinearLayout llWait;
    protected LinearLayout usedWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("卡券包");
        super.setContentView(R.layout.activity_virtual);
        initView();
        getUnusedData();
        getUsedData();
    }

    @Override
    public void onClick(View v) {
        // Switching tabs only changes visibility and reloads no data.
        if (v.getId() == R.id.btn_dt) {
            usedWait.setVisibility(View.GONE);
            llWait.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_bj) {
            usedWait.setVisibility(View.VISIBLE);
            llWait.setVisibility(View.GONE);
        }
    }

    private void initView() {
        btnDt = findViewById(R.id.btn_dt);
        btnDt.setOnClickListener(this);
        btnBj = findViewById(R.id.btn_bj);
        btnBj.setOnClickListener(this);
        waitList = findViewById(R.id.wait_list);
        usedList = findViewById(R.id.used_list);
        waitList1 = findViewById(R.id.wait_list1);
        usedList1 = findViewById(R.id.used_list1);
        llWait = findViewById(R.id.ll_wait);
        usedWait = findViewById(R.id.used_wait);

        // All four lists are single-column.
        waitList.setLayoutManager(new GridLayoutManager(this, 1));
        usedList.setLayoutManager(new GridLayoutManager(this, 1));
        waitList1.setLayoutManager(new GridLayoutManager(this, 1));
        usedList1.setLayoutManager(new GridLayoutManager(this, 1));

    }

    /**
     * Suffix 1 holds the unused (state "2") reply and suffix 2 the used (state "3") reply. Each
     * list is the one passed to the matching adapter, and the click handlers index into it by
     * position.
     */
    List<VirtualCouponBean.DataDTO.VirtualDTO> virtualData1;
    List<VirtualCouponBean.DataDTO.VirtualDTO> virtualData2;
    List<VirtualCouponBean.DataDTO.CouponsDTO> couponData1;
    List<VirtualCouponBean.DataDTO.CouponsDTO> couponData2;
    RBaseAdapter<VirtualCouponBean.DataDTO.VirtualDTO> virtualAdapter1;
    RBaseAdapter<VirtualCouponBean.DataDTO.VirtualDTO> virtualAdapter2;
    RBaseAdapter<VirtualCouponBean.DataDTO.CouponsDTO> couponAdapter1;
    RBaseAdapter<VirtualCouponBean.DataDTO.CouponsDTO> couponAdapter2;

    private void getUnusedData() {
        Map<String, String> params = new HashMap<>();
        params.put("state", "2");
        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/virtual/queryVirtualCouponByUserId", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                VirtualCouponBean.DataDTO data = new Gson().fromJson(s, VirtualCouponBean.class).getData();
                virtualData1 = data.getVirtual();
                virtualAdapter1 = new RBaseAdapter<VirtualCouponBean.DataDTO.VirtualDTO>(R.layout.item_virtual, virtualData1) {
                    @Override
                    protected void convert(BaseViewHolder vh, VirtualCouponBean.DataDTO.VirtualDTO data) {
                        // 绑定数据
                        vh.setText(R.id.tv_name, data.getType().equals("4") || data.getType().equals("5") ? "火锅达人特权" : "贵宾桌位冠名权");
                        // Only type "4" shows an expiry: its past time, a line break, then "到期".
                        // Every other type shows "卡券 VIP".
                        vh.setText(R.id.tv_time, data.getType().equals("4") ? data.getPastTime() + "\n到期" : "卡券 VIP");
                        // Row height is set on each bind from MyUtil.getHeight, called with fixed
                        // arguments.
                        vh.getView(R.id.rl_content).getLayoutParams().height = MyUtil.getHeight(VirtualActivity.this, 30f, 63f, 23f);
                        // The value text depends on type. "4" gives "咖啡券", and "5" gives "鸭肠券(n份)"
                        // with n from getNumber, so 3 gives "鸭肠券(3份)". Any other type gives "价值"
                        // plus getCardValue.
                        vh.setText(R.id.tv_card_value, data.getType().equals("4") ? "咖啡券" : data.getType().equals("5") ? "鸭肠券(" + data.getNumber() + "份)" : "价值" + data.getCardValue());
                        // State "3" picks the ysy_bg background and shows iv_state; any other
                        // state picks wst_bg and hides iv_state.
                        vh.setImageResource(R.id.iv_kq, ObjectUtil.equals(data.getState(), "3") ? R.mipmap.ysy_bg : R.mipmap.wst_bg);
                        vh.setGone(R.id.iv_state, !ObjectUtil.equals(data.getState(), "3"));
                    }
                };
                virtualAdapter1.setOnItemClickListener((adapter, view, position) -> {
                    // Only types below 4 open a detail page. Type "2" opens VirtualDetailActivity,
                    // while types "4" and "5" do nothing on tap. The type must parse as an int.
                    if (Integer.parseInt(virtualData1.get(position).getType()) < 4) {
                        Intent intent = new Intent(VirtualActivity.this, VirtualDetailActivity.class);
                        intent.putExtra("id", virtualData1.get(position).getId());
                        intent.putExtra("type", virtualData1.get(position).getType());
                        startActivity(intent);
                    }
                });
                waitList.setAdapter(virtualAdapter1);
                couponData1 = data.getCoupons();
                couponAdapter1 = new RBaseAdapter<VirtualCouponBean.DataDTO.CouponsDTO>(R.layout.item_virtual, couponData1) {
                    @Override
                    protected void convert(BaseViewHolder vh, VirtualCouponBean.DataDTO.CouponsDTO data) {
                        // 绑定数据
                        vh.setText(R.id.tv_name, "火锅达人特权");
                        // Coupons branch on getVerificationConfigId instead of a type. "2" shows
                        // the valid time with "到期", and anything else shows "卡券 VIP".
                        vh.setText(R.id.tv_time, "2".equals(data.getVerificationConfigId()) ? data.getValidTime() + "\n到期" : "卡券 VIP");
                        vh.getView(R.id.rl_content).getLayoutParams().height = MyUtil.getHeight(VirtualActivity.this, 30f, 63f, 23f);
                        // "2" gives the coffee label and "1" gives the duck label with its count;
                        // any other id leaves the value empty.
                        vh.setText(R.id.tv_card_value, "2".equals(data.getVerificationConfigId()) ? "咖啡券" : "1".equals(data.getVerificationConfigId()) ? "鸭肠券(" + data.getNumber() + "份)" : "");
                        vh.setImageResource(R.id.iv_kq, ObjectUtil.equals(data.getState(), "3") ? R.mipmap.ysy_bg : R.mipmap.wst_bg);
                        vh.setGone(R.id.iv_state, !ObjectUtil.equals(data.getState(), "3"));
                    }
                };
                couponAdapter1.setOnItemClickListener((adapter, view, position) -> {
                    // Each tap fires a fresh queryCouponById request; nothing is cached.
                    getCode(couponData1.get(position).getId());
                });
                waitList1.setAdapter(couponAdapter1);

            }
        });
    }

    /**
     * Posts the id as couponId. On success it opens an XPopup ImagePop built from the reply's
     * verificationCodeData getData value; on error it only shows a toast.
     */
    private void getCode(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("couponId", id);
        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/virtual/queryCouponById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                CouponDetailBean.DataBean.VerificationCodeDataBean data = new Gson().fromJson(s, CouponDetailBean.class).getData().getVerificationCodeData();
                new XPopup.Builder(VirtualActivity.this).asCustom(new ImagePop(VirtualActivity.this, data.getData())).show();
            }
        });
    }

    /**
     * Same endpoint as getUnusedData but with state "3", filling usedList and usedList1. Its virtual
     * rows set only the value, background and state icon, not tv_name or tv_time.
     */
    private void getUsedData() {
        Map<String, String> params = new HashMap<>();
        params.put("state", "3");
        new InternetRequestUtils(this).post(params, "https://api.shop.example/user/virtual/queryVirtualCouponByUserId", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                VirtualCouponBean.DataDTO data = new Gson().fromJson(s, VirtualCouponBean.class).getData();
                virtualData2 = data.getVirtual();
                virtualAdapter2 = new RBaseAdapter<VirtualCouponBean.DataDTO.VirtualDTO>(R.layout.item_virtual, virtualData2) {
                    @Override
                    protected void convert(BaseViewHolder vh, VirtualCouponBean.DataDTO.VirtualDTO data) {
                        // 绑定数据
                        vh.getView(R.id.rl_content).getLayoutParams().height = MyUtil.getHeight(VirtualActivity.this, 30f, 63f, 23f);
                        // Used virtual rows always show "价值" plus the card value, with no per-type
                        // branch like the one in the unused list.
                        vh.setText(R.id.tv_card_value, "价值" + data.getCardValue());
                        vh.setImageResource(R.id.iv_kq, ObjectUtil.equals(data.getState(), "3") ? R.mipmap.ysy_bg : R.mipmap.wst_bg);
                        vh.setGone(R.id.iv_state, !ObjectUtil.equals(data.getState(), "3"));
                    }
                };
                usedList.setAdapter(virtualAdapter2);
                couponData2 = data.getCoupons();
                couponAdapter2 = new RBaseAdapter<VirtualCouponBean.DataDTO.CouponsDTO>(R.layout.item_virtual, couponData2) {
                    @Override
                    protected void convert(BaseViewHolder vh, VirtualCouponBean.DataDTO.CouponsDTO data) {
                        // 绑定数据
                        vh.setText(R.id.tv_name, "火锅达人特权");
                        // Coupon rows here bind exactly as in the unused coupon list.
                        vh.setText(R.id.tv_time, "2".equals(data.getVerificationConfigId()) ? data.getValidTime() + "\n到期" : "卡券 VIP");
                        vh.getView(R.id.rl_content).getLayoutParams().height = MyUtil.getHeight(VirtualActivity.this, 30f, 63f, 23f);
                        vh.setText(R.id.tv_card_value, "2".equals(data.getVerificationConfigId()) ? "咖啡券" : "1".equals(data.getVerificationConfigId()) ? "鸭肠券(" + data.getNumber() + "份)" : "");
                        vh.setImageResource(R.id.iv_kq, ObjectUtil.equals(data.getState(), "3") ? R.mipmap.ysy_bg : R.mipmap.wst_bg);
                        vh.setGone(R.id.iv_state, !ObjectUtil.equals(data.getState(), "3"));
                    }
                };
                couponAdapter2.setOnItemClickListener((adapter, view, position) -> {

                });
                usedList1.setAdapter(couponAdapter2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView sets usedList in onCreate, so this check passes on every resume, including the
        // first one right after onCreate. Each resume re-creates all four adapters from fresh
        // replies.
        if (!ObjectUtil.isEmpty(usedList)) {
            getUnusedData();
            getUsedData();
        }
    }

}
