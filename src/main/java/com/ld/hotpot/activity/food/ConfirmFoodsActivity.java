/*
 * Shows the set meal named by the "id" intent extra for confirmation, then turns it into an order
 * and hands that order to the payment screen. onCreate binds the views, then getData posts the id.
 * On success getData fills the header, the rich-text panel, the consumption-balance row and the
 * dish list, and collapses that list. The confirm button runs createOrder, which posts the same id
 * with a quantity of one and the remark, then starts PayActivity with the raw response. ptDetail,
 * userData and userAdapter stay null until getData succeeds, which is why setShowOnlyThree checks
 * the adapter first.
 */
package com.ld.hotpot.activity.food;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodDetailBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.zzhoujay.richtext.RichText;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmFoodsActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvSealNum;
    protected EditText etName;
    protected EditText etPhone;
    protected RecyclerView menuList;
    protected TextView btnOpen;
    protected TextView tvRule;
    protected EditText etRemark;
    protected ImageView btnCustomer;
    protected TextView btnConfirm;
    protected TextView tvRich;
    protected RoundLinearLayout llRich;
    protected CheckBox cbXfj;
    protected TextView tvXfj;
    protected RoundLinearLayout llXfj;
    FoodDetailBean.DataBean ptDetail;
    RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean> userAdapter;
    List<FoodDetailBean.DataBean.FoodsDetailsListBean> userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after the layout is set, because each findViewById looks inside it.
        // getData comes after initView because its callback writes into those views.
        super.setContentView(R.layout.activity_confirm_foods);

        actionbar.setCenterText("套餐确认");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_customer) {

        } else if (v.getId() == R.id.btn_confirm) {
            createOrder();

        } else if (v.getId() == R.id.btn_open) {
            setShowOnlyThree();
        }
    }

    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(ConfirmFoodsActivity.this).post(params, "https://hotpot-port.example/user/food/confirmFoodOrderData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The response is parsed with Gson and only its data object is kept. userData is
                // the list handed to the dish adapter below.
                ptDetail = new Gson().fromJson(data, FoodDetailBean.class).getData();

                userData = ptDetail.getFoodsDetailsList();

                // Null or empty rich text hides the whole panel. Otherwise the markup is rendered
                // into tvRich.
                if (ObjectUtil.isEmpty(ptDetail.getRichText())) {
                    llRich.setVisibility(View.GONE);
                } else {
                    RichText.from(ptDetail.getRichText()).into(tvRich);
                }


                // The balance is compared as a BigDecimal, so "0.00" counts as zero and hides the
                // row, while "12.5" shows it as 当前剩余消费金12.5元. A null string makes the constructor
                // throw, and so does a non-numeric one.
                String consumptionMoney = ptDetail.getConsumptionMoney();
                BigDecimal balance = new BigDecimal(consumptionMoney);
                if (balance.compareTo(new BigDecimal("0")) > 0) {
                    llXfj.setVisibility(View.VISIBLE);
                    tvXfj.setText("当前剩余消费金" + ptDetail.getConsumptionMoney() + "元");

                } else {
                    llXfj.setVisibility(View.GONE);
                }

                Glide.with(MyApp.getApplication()).load(ptDetail.getHeadImage()).apply(options).into(ivGoods);


                tvTitle.setText(ptDetail.getName());
                tvSealNum.setText("销量" + ptDetail.getSales());
                tvPrice1.setText("¥" + ptDetail.getPrice());
                // addPrefixIfNot leaves a market price that already starts with ¥ as it is and
                // prefixes any other, so "38" and "¥38" both show as ¥38. The current price above
                // is prefixed unconditionally.
                tvPrice2.setText(StrUtil.addPrefixIfNot(ptDetail.getMarketPrice(), "¥"));
                tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线

                // Each dish row shows the name, the quantity (x2 for a number of 2) and the price
                // with a ¥ prefix.
                userAdapter = new RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean>(R.layout.item_menu, userData) {

                    @Override
                    protected void convert(BaseViewHolder helper, FoodDetailBean.DataBean.FoodsDetailsListBean item) {
                        helper.setText(R.id.tv_name, item.getGoodsName());
                        helper.setText(R.id.tv_num, "x" + item.getNumber());
                        helper.setText(R.id.tv_price, "¥" + item.getGoodsPrice());

                    }
                };
                // A one-column GridLayoutManager lays the dishes out as a single vertical list.
                menuList.setLayoutManager(new GridLayoutManager(ConfirmFoodsActivity.this, 1));
                menuList.setAdapter(userAdapter);

                // isShowOnlyThree starts false, so this first call flips it to true. The list
                // therefore opens collapsed and the button reads 更多菜品.
                setShowOnlyThree();
            }
        });

    }

    /**
     * Collapse state of the dish list. It is flipped on every setShowOnlyThree call that finds an
     * adapter.
     */
    boolean isShowOnlyThree = false;

    /**
     * Toggles between collapsed and full list. The limit passed here is 8. Taps before getData's
     * onSuccess has built userAdapter are ignored.
     */
    public void setShowOnlyThree() {
        if (userAdapter == null) return;
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "更多菜品" : "收起");
        userAdapter.setShowOnlyCount(isShowOnlyThree, 8);
    }


    private void initView() {
        ivGoods = findViewById(R.id.iv_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvSealNum = findViewById(R.id.tv_seal_num);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvRich = findViewById(R.id.tv_rich);
        llRich = findViewById(R.id.ll_rich);
        menuList = findViewById(R.id.menu_list);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);

        tvRule = findViewById(R.id.tv_rule);
        etRemark = findViewById(R.id.et_remark);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        cbXfj = findViewById(R.id.cb_xfj);
        tvXfj = findViewById(R.id.tv_xfj);
        llXfj = findViewById(R.id.ll_xfj);

        // Each tap on the balance checkbox is reverted to unchecked and a toast is shown, so the
        // choice does not stick.
        cbXfj.setOnClickListener(view -> {
            cbXfj.setChecked(false);
            showToast("消费金升级中");
        });
    }

    private void createOrder() {

        // The progress dialog and the disabled button stop a second tap from posting another order
        // while this one is pending. Both callbacks undo them.
        showProgressDialog();
        btnConfirm.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // The meal id comes from the same intent extra that getData used. The quantity is fixed at
        // one, and isConsumptionMoney is "1" only when the checkbox is checked.
        params.put("foodsId", getIntent().getStringExtra("id"));
        params.put("num", "1");
        params.put("isConsumptionMoney", cbXfj.isChecked() ? "1" : "0");
        params.put("remarks", etRemark.getText().toString());
        new InternetRequestUtils(ConfirmFoodsActivity.this).post(params, "https://hotpot-port.example/user/food/createFoodOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                btnConfirm.setEnabled(true);
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                btnConfirm.setEnabled(true);
                // The response string goes to PayActivity unparsed as "response", along with the
                // type and order-type extras.
                Intent ii = new Intent(ConfirmFoodsActivity.this, PayActivity.class);
                ii.putExtra("response", data);
                ii.putExtra("type", "food");
                ii.putExtra("orderType", 803);
                startActivity(ii);
            }
        });

    }
}
