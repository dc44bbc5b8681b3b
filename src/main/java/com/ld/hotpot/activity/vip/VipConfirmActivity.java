/*
 * Shows an order confirmation for a VIP-market item whose id comes in the launching intent's "id"
 * extra. getDefault loads the goods and a default address from the server. editNum keeps the
 * quantity at least 1 and recomputes the total. Picking another address goes through
 * AddressActivity and comes back in onActivityResult. createOrder refuses to submit without an
 * address, then posts id, remark, address, quantity and delivery mode, and on success moves to
 * VirtualActivity.
 */
package com.ld.hotpot.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.address.AddressActivity;
import com.ld.hotpot.activity.virtual.VirtualActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.ConfirmVipBean;
import com.ld.hotpot.bean.OrderAddressVOBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class VipConfirmActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvCity;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected RelativeLayout llAddress;
    protected ImageView ivOrderGoods;
    protected TextView tvTitle;
    protected RoundTextView tvNum;
    protected LinearLayout llInfo;
    protected TextView tvCheck;
    protected TextView btnUp;
    protected RoundTextView tvSub;
    protected RoundTextView tvAdd;
    protected TextView tvGoodsPrice;

    OrderAddressVOBean addressData;
    ConfirmVipBean.DataBean.GoodsBaseInfoVOBean goodsBaseInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vip_confirm);
        actionbar.setCenterText("订单确认");
        initView();
        getDefault();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_up) {
            createOrder();
        } else if (view.getId() == R.id.ll_address) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("type", "check");
            // Request code 100 ties the address picker's reply to the check in onActivityResult.
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.tv_sub) {
            editNum("sub");
        } else if (view.getId() == R.id.tv_add) {
            editNum("add");
        }


    }

    /**
     * A type other than "sub" or "add" leaves buyNum unchanged and only refreshes quantity and
     * total, which getDefault uses for the first render. With goodsPrice 25 and buyNum 3, "sub"
     * gives 2 and a total of 50; at buyNum 1, "sub" keeps 1.
     */
    private void editNum(String type) {
        if (type.equals("sub")) {
            if (buyNum > 1) {
                buyNum = buyNum - 1;
            } else {
                buyNum = 1;
            }
        } else if (type.equals("add")) {
            buyNum++;
        }
        tvNum.setText("" + buyNum);
        // The total is an int product recomputed on every call and shown as a bare number.
        int price = goodsPrice * buyNum;
        tvPrice4.setText(String.valueOf(price));
    }


    private void initView() {
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvCity = findViewById(R.id.tv_city);
        tvPrice4 = findViewById(R.id.tv_price4);
        etRemark = findViewById(R.id.et_remark);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        ivOrderGoods = findViewById(R.id.iv_order_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        llInfo = findViewById(R.id.ll_info);
        tvCheck = findViewById(R.id.tv_check);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvSub = findViewById(R.id.tv_sub);
        tvSub.setOnClickListener(this);
        tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this);
    }

    /**
     * Loads goods and default address for the "id" extra; errors are ignored, leaving price 0 and
     * no address, so createOrder keeps asking for one.
     */
    public void getDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(map, "https://api.example/vipMarket/confirmOrderData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String err) {

            }

            @Override
            public void onSuccess(String successJson) {
                ConfirmVipBean.DataBean data = new Gson().fromJson(successJson, ConfirmVipBean.class).getData();
                // Goods info is optional; without it the image, title and price keep their layout
                // contents.
                if (!ObjectUtil.isEmpty(data.getGoodsBaseInfoVO())) {
                    goodsBaseInfo = data.getGoodsBaseInfoVO();
                    Glide.with(MyApp.getApplication()).load(goodsBaseInfo.getHeadImage()).apply(options).into(ivOrderGoods);
                    tvTitle.setText(goodsBaseInfo.getName());
                    goodsPrice = goodsBaseInfo.getPrice();
                    tvGoodsPrice.setText(String.valueOf(goodsBaseInfo.getPrice()));
                    // Redraws quantity and total with the newly loaded price without changing
                    // buyNum.
                    editNum("");
                }
                if (!ObjectUtil.isEmpty(data.getOrderAddressVO())) {
                    addressData = data.getOrderAddressVO();
                }
                // Called even when no address came back; initAddress then changes nothing.
                initAddress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from the picker opened with code 100 updates the address; a null
        // intent is skipped.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data == null) {
                return;
            }
            String addInfo = data.getStringExtra("addInfo");
            // The picker returns the address as JSON under "addInfo", parsed into the same bean
            // the server sends so createOrder can read its id.
            addressData = new Gson().fromJson(addInfo, OrderAddressVOBean.class);
            initAddress();
        }
    }

    /**
     * buyNum starts at 1 and editNum never lowers it below that; goodsPrice is the unit price, 0
     * until getDefault sets it.
     */
    int buyNum = 1, goodsPrice = 0;

    private void initAddress() {
        // An empty address leaves the views untouched, so an earlier selection stays on screen.
        if (!ObjectUtil.isEmpty(addressData)) {
            llAddress.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
            tvName.setText(addressData.getName());
            tvPhone.setText(addressData.getPhone());
            tvCity.setText(addressData.getAddressFullName());
        }
    }


    private void createOrder() {
        if (ObjectUtil.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        // The button stays disabled until a response arrives, so repeated taps cannot submit
        // duplicate orders; both callbacks re-enable it.
        btnUp.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("vipGoodsId", getIntent().getStringExtra("id"));
        map.put("remark", etRemark.getText().toString());
        map.put("orderAddressId", addressData.getId());
        // Delivery mode is always sent as "1", and the quantity is the current buyNum.
        map.put("deliveryMode", "1");
        map.put("num", String.valueOf(buyNum));
        new InternetRequestUtils(this).post(map, "https://api.example/vipMarket/confirmOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String err) {
                btnUp.setEnabled(true);
                showToast(err);
            }

            @Override
            public void onSuccess(String successJson) {
                btnUp.setEnabled(true);
                showToast("购买成功");
                // On success the screen opens VirtualActivity and finishes, so back does not
                // return to the confirmed order.
                startActivity(VirtualActivity.class);
                finish();
            }
        });
    }
}
