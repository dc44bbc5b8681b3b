/*
 * Withdrawal screen. It loads the balance, withdrawal ceiling, tax rate and binding flag, then
 * enables the amount field and clamps typed amounts to the smaller of balance and ceiling. Loading
 * runs in onCreate and again in every onResume, and each success replaces postalInfo, max and the
 * text watcher. Clicks do nothing until postalInfo has loaded. Submitting checks that the amount
 * is present, the account is bound and the amount is at least 2, then posts it with the submit
 * button disabled until the server answers, and closes the screen on success.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.hutool.core.math.Money;
import cn.hutool.core.util.ObjectUtil;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.PostalInfoBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class PostalActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnWx;
    protected TextView btnMoney;
    protected EditText etMoney;
    protected TextView vtDjMoney;
    protected TextView btnSee;
    protected TextView tvSd;
    protected RoundTextView btnOk;
    protected TextView btnBig;
    /**
     * Parsed from postalInfo on each load; max is the lower of the two and is the limit for the
     * amount field.
     */
    Money maximumWithdrawalAmount;
    Money balance;
    Money max;
    /**
     * Null until the first load succeeds; onClick ignores every click while it is empty.
     */
    PostalInfoBean.DataBean postalInfo;
    // the amount watcher, swapped for a new one on every load so only one is ever attached
    TextWatcher moneyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_postal);
        actionbar.setCenterText("提现");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (ObjectUtil.isEmpty(postalInfo)) {
            Logger.d("暂无法操作");
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            upData1();
        } else if (v.getId() == R.id.btn_big) {
            startActivity(BigPostalActivity.class);
        }
    }

    private void initView() {
        btnWx = findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnMoney = findViewById(R.id.btn_money);
        etMoney = findViewById(R.id.et_money);
        vtDjMoney = findViewById(R.id.vt_dj_money);
        btnSee = findViewById(R.id.btn_see);
        tvSd = findViewById(R.id.tv_sd);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        // Input stays disabled until getData has set max, because the watcher compares each amount
        // against it.
        etMoney.setEnabled(false);
        btnBig = findViewById(R.id.btn_big);
        btnBig.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userLoginWay", "6");
        new InternetRequestUtils(PostalActivity.this).post(map, "https://api.shop-backend.example/user/share/getTransferData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                PostalInfoBean bean = new Gson().fromJson(response, PostalInfoBean.class);
                postalInfo = bean.getData();
                maximumWithdrawalAmount = new Money(postalInfo.getMaximumWithdrawalAmount());
                balance = new Money(postalInfo.getBalance());
                // 可提现上限取余额与最大提现额中的较小值
                max = balance.compareTo(maximumWithdrawalAmount) >= 0 ? maximumWithdrawalAmount : balance;
                btnWx.setText(ObjectUtil.equals(postalInfo.getIsBindWx(), "1") ? "已绑定微信" : "未绑定");
                btnMoney.setText(postalInfo.getBalance());
                vtDjMoney.setText("提示：提现到微信仅支持2-" + postalInfo.getMaximumWithdrawalAmount() + "元");
                tvSd.setText("税点:" + postalInfo.getWithdrawalTaxPoint() + "%");
                etMoney.setEnabled(true);
                etMoney.removeTextChangedListener(moneyWatcher);
                etMoney.addTextChangedListener(moneyWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A lone decimal point is no amount yet.
                        if (etMoney.getText().toString().length() > 0 && !etMoney.getText().toString().equals(".")) {
                            Money digiNum = new Money(etMoney.getText().toString());
                            // Above the limit, the text is replaced by the integer part of max
                            // (150.75 gives 150) and the cursor moves to the end. setText fires
                            // this watcher again, but 150 is not above max, so it stops there.
                            if (digiNum.compareTo(max) > 0) {
                                int num = (int) Double.parseDouble(max.toString());
                                etMoney.setText(String.valueOf(num));
                                etMoney.setSelection(String.valueOf(num).length());
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {//最后调用这里面的
                        // 去掉整数部分多余的前导 0
                        if (s.toString().length() > 1) {
                            if (String.valueOf(s.toString().charAt(0)).equals("0") && !String.valueOf(s.toString().charAt(1)).equals(".")) {
                                s.delete(0, 1);
                            }
                        }
                    }
                });
            }
        });
    }

    private void upData1() {
        // An empty amount, or a lone decimal point, is ignored without a message.
        if (ObjectUtil.isEmpty(etMoney.getText().toString()) || etMoney.getText().toString().equals(".")) {
            return;
        }
        if (ObjectUtil.equals(postalInfo.getIsBindWx(), "0")) {
            showToast("请先绑定微信");
            return;
        }
        Money money = new Money(etMoney.getText().toString());
        // The lower bound of 2 matches the range in the hint; the upper bound is left to the
        // watcher's clamp.
        if (money.compareTo(new Money("2")) < 0) {
            showToast("提示：提现到微信仅支持2-" + postalInfo.getMaximumWithdrawalAmount() + "元");
            return;
        }
        // Stays disabled until the server answers, so a second tap cannot submit again; both
        // callbacks enable it again.
        btnOk.setEnabled(false);
        Map<String, String> param = new HashMap<>();
        param.put("transferFee", etMoney.getText().toString());
        param.put("payWay", "103");
        new InternetRequestUtils(PostalActivity.this).post(param, "https://api.shop-backend.example/user/share/transfer", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                btnOk.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                btnOk.setEnabled(true);
                showToast("提交成功");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, such as after BigPostalActivity, so the balance
        // and limits stay current; with onCreate, the first start loads twice.
        getData();
    }
}
