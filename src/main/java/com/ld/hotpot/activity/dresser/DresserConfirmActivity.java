/*
 * Confirms an order for one fixed upgrade package. It fetches the user's default address, shows
 * the package details, and lets the user pick a delivery mode or swap the address through
 * AddressActivity. It then posts the order and hands the response to PayActivity. addressData and
 * shippingType are the state shared between the click handlers, the network callbacks and
 * onActivityResult. An order can be submitted only once an address has arrived by either route.
 */
package com.ld.hotpot.activity.dresser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.address.AddressActivity;
import com.ld.hotpot.activity.address.DefaultAddress;
import com.ld.hotpot.activity.market.MarketGoodsDetailActivity;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.AddressListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class DresserConfirmActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnUp;

    protected TextView tvName;

    protected TextView tvPhone;

    protected TextView tvCity;

    protected TextView tvAddress;

    protected EditText etRemark;

    protected TextView tvPriceAll;

    protected RelativeLayout llAddress;

    protected ImageView ivOrderGoods;

    protected TextView tvTitle;

    protected TextView tvContent;

    protected RoundTextView tvNum;

    protected RoundLinearLayout llNum;

    protected LinearLayout llInfo;

    protected TextView tvCheck;

    protected RoundTextView btnZt;

    protected RoundTextView btnWl;

    protected TextView tvNum2;

    protected RoundLinearLayout llXfj;

    protected CheckBox cbXfj;

    protected TextView tvXfj;

    protected TextView tvYf;

    protected RoundLinearLayout llYf;

    /**
     * Address the order ships to, filled from the default-address response or from
     * AddressActivity's result. It is null until either arrives, and createOrder refuses to submit
     * while it is empty.
     */
    AddressListBean.DataBean addressData;

    /**
     * Sent as deliveryMode: "1" while btnWl is chosen and "2" for btnZt. It starts as "1", and
     * only the two button clicks rewrite it.
     */
    String shippingType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dresser_confirm);

        actionbar.setCenterText("订单确认");
        initView();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_up) {

            createOrder();

        } else if (view.getId() == R.id.ll_address) {

            // Opens the address list with type "check"; request code 100 is what onActivityResult
            // matches to read the chosen address back.
            Intent intent = new Intent(DresserConfirmActivity.this, AddressActivity.class);
            intent.putExtra("type", "check");
            startActivityForResult(intent, 100);

        } else if (view.getId() == R.id.btn_zt) {
            // Highlights btnZt with an orange fill and white text and greys btnWl, so the buttons'
            // look tracks shippingType; the btnWl branch mirrors this.
            shippingType = "2";
            btnZt.getDelegate().setBackgroundColor(0xffee7000);
            btnWl.getDelegate().setBackgroundColor(0xffececec);
            btnZt.setTextColor(Color.WHITE);
            btnWl.setTextColor(0xff333333);

        } else if (view.getId() == R.id.btn_wl) {

            shippingType = "1";
            btnWl.getDelegate().setBackgroundColor(0xffee7000);
            btnZt.getDelegate().setBackgroundColor(0xffececec);
            btnWl.setTextColor(Color.WHITE);
            btnZt.setTextColor(0xff333333);
        }
    }


    /**
     * Quantity and total are constant for the single package, so both counters show one item and
     * the total shows the fixed price.
     */
    private void editNum() {
        tvNum.setText("共1件");
        tvNum2.setText("共1件");
        tvPriceAll.setText("199.00");
    }


    private void initView() {
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvCity = findViewById(R.id.tv_city);
        tvAddress = findViewById(R.id.tv_address);
        etRemark = findViewById(R.id.et_remark);
        tvPriceAll = findViewById(R.id.tv_price_all);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        ivOrderGoods = findViewById(R.id.iv_order_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvNum = findViewById(R.id.tv_num);
        llNum = findViewById(R.id.ll_num);
        llInfo = findViewById(R.id.ll_info);
        tvCheck = findViewById(R.id.tv_check);
        btnZt = findViewById(R.id.btn_zt);
        btnZt.setOnClickListener(this);
        btnWl = findViewById(R.id.btn_wl);
        btnWl.setOnClickListener(this);
        tvNum2 = findViewById(R.id.tv_num2);
        llXfj = findViewById(R.id.ll_xfj);
        cbXfj = findViewById(R.id.cb_xfj);
        tvXfj = findViewById(R.id.tv_xfj);
        tvYf = findViewById(R.id.tv_yf);
        llYf = findViewById(R.id.ll_yf);

        // getDefault fills the address and only then calls setInfo, so the package details appear
        // after that request succeeds.
        getDefault();
    }

    // The upgrade package is fixed, so its display data is set directly
    private void setInfo() {
        Glide.with(MyApp.getApplication())
                .load("https://files.shop.example/files/everlast/20210715/2021-07-15_14%7E50%7E56_35772.png?w=398&h=345")
                .apply(options)
                .into(ivOrderGoods);

        tvTitle.setText("火锅达人专用升级套餐");
        tvContent.setText("规格参数：鸭肠30份、咖啡券(年卡)1张");
        editNum();
    }

    /**
     * Posts an empty body to fetch the default address. On success it parses a DefaultAddress,
     * shows the address through initAddress, then fills the package view. A failure leaves the
     * screen unchanged.
     */
    public void getDefault() {
        Map<String, String> hashMap = new HashMap<>();
        new InternetRequestUtils(this).post(hashMap, "https://api.shop.example/user/address/queryDefaultByUserId", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String responseStr) {
                addressData = new Gson().fromJson(responseStr, DefaultAddress.class).getData();
                initAddress();
                setInfo();
            }

            @Override
            public void onErrors(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick for request 100 is read. The chosen address arrives as JSON in
        // the "addInfo" extra and replaces addressData; a missing extra makes Gson return null,
        // which initAddress ignores.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100){
                if (intent==null) return ;
                String result = intent.getStringExtra("addInfo");
                addressData = new Gson().fromJson(result, AddressListBean.DataBean.class);
                initAddress();
                return;
            }

        }
    }

    private void initAddress() {
        // Returns early while no address is known. Once one exists, the address row is shown and
        // the tvCheck prompt is hidden.
        if (ObjectUtils.isEmpty(addressData)) return;
        llAddress.setVisibility(View.VISIBLE);
        tvCheck.setVisibility(View.GONE);
        tvName.setText(addressData.getName());
        tvPhone.setText(addressData.getPhone());
        tvCity.setText(addressData.getAddressName());
        tvAddress.setText(addressData.getAddress());
    }




    private void createOrder() {
        // Without an address it only shows a prompt toast and sends nothing.
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        // Disabled so repeated taps cannot post duplicate orders. Only the error path re-enables
        // it, because success leaves this screen.
        btnUp.setEnabled(false);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("deliveryMode", shippingType);
        hashMap.put("addressId", addressData.getId());
        hashMap.put("remarks", etRemark.getText().toString());

        new InternetRequestUtils(this).post(hashMap, "https://api.shop.example/user/fast/createHopPotMasterLevelUpOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String errorMsg) {
                btnUp.setEnabled(true);
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String responseStr) {
                // Passes the raw order response to PayActivity with type "market" and orderType
                // 809. It then asks the app's activity manager to remove MarketGoodsDetailActivity
                // and finishes this screen.
                Intent intent = new Intent(DresserConfirmActivity.this, PayActivity.class);
                intent.putExtra("response", responseStr);
                intent.putExtra("type", "market");
                intent.putExtra("orderType", 809);
                startActivity(intent);
                MyApp.getActivityManage().removeActivity(MarketGoodsDetailActivity.class);
                finish();
            }
        });


    }


}
