/*
 * Runs the large-amount withdrawal form. getData loads the withdrawal settings and balance, fills
 * the balance, tip and tax text, and only then enables the amount field; until that response
 * arrives, onClick ignores every tap. The user picks a payout method from a list popup, enters an
 * account and an amount, and upData1 checks the inputs and posts the application, closing the
 * screen on success. getData runs again on each resume.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.math.Money;
import cn.hutool.core.util.ObjectUtil;

import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.XPopup;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.PostalInfoBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * name:大额提现
 */
public class BigPostalActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btnMoney;
    protected TextView tvTip;
    protected EditText etMoney;
    protected EditText etAccount;
    protected TextView vtDjMoney;
    protected TextView btnSee;
    protected TextView tvSd;
    protected RoundTextView btnOk;
    protected LinearLayout btnType;
    protected TextView tvType;
    protected ImageView ivType;

    /**
     * iconIds and types are parallel arrays indexed by the position picked in the list popup.
     */
    int[] iconIds = {R.mipmap.zfb,R.mipmap.wx};
    String[] types = {"支付宝", "微信"};

    /**
     * Null until the settings request succeeds; onClick checks it before handling any button.
     */
    PostalInfoBean.DataBean postalInfo;
    Money maximumWithdrawalAmount;  //大额提现起步
    Money balance;  //余额

    /**
     * Empty until a method is picked in the popup, where position 0 gives "2" and position 1 gives
     * "1". upData1 refuses to submit while it is empty.
     */
    String way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_big_postal);
        actionbar.setCenterText("大额提现");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (ObjectUtil.isEmpty(postalInfo)){
            Logger.d("暂无法操作");
            return;
        }
        if (v.getId()==R.id.btn_type){
            new XPopup.Builder(this).asCenterList(null, types, (position, text) -> {
                ivType.setImageResource(iconIds[position]);
                tvType.setText(types[position]);
                // The account field appears only after a method has been picked.
                etAccount.setVisibility(View.VISIBLE);
                way = position == 0 ? "2" : "1";
            }).show();
        } else if (v.getId()==R.id.btn_ok){
            //检测金额
            upData1();
        }
    }

    private void initView() {
        btnMoney = findViewById(R.id.btn_money);
        tvTip = findViewById(R.id.tv_tip);
        etMoney = findViewById(R.id.et_money);
        etAccount = findViewById(R.id.et_account);
        vtDjMoney = findViewById(R.id.vt_dj_money);
        btnSee = findViewById(R.id.btn_see);
        tvSd = findViewById(R.id.tv_sd);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnType = findViewById(R.id.btn_type);
        btnType.setOnClickListener(this);
        tvType = findViewById(R.id.tv_type);
        ivType = findViewById(R.id.iv_type);
        // 默认不让操作
        etMoney.setEnabled(false);
    }

    Money max;  //允许提现的最大额度
    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("userLoginWay","6");
        new InternetRequestUtils(this).post(params, "https://api.example/user/share/getTransferData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                PostalInfoBean bean = new Gson().fromJson(result, PostalInfoBean.class);
                postalInfo = bean.getData();
                //提示数据
                maximumWithdrawalAmount = new Money(postalInfo.getMaximumWithdrawalAmount());   //大额提现起步
                balance = new Money(postalInfo.getBalance());  //获取余额

                //判断最大提现额度
                if (balance.compareTo(maximumWithdrawalAmount) >= 0){//余额大于等于大额提现起步
                    // max ends up as the smaller of balance and maximumWithdrawalAmount. A balance
                    // of 500 against 1000 gives 500, a balance of 2000 against 1000 gives 1000,
                    // and equal values take the threshold.
                    max = maximumWithdrawalAmount;
                }else {
                    max = balance;
                }

                btnMoney.setText(postalInfo.getBalance());
                tvTip.setText("提示：大额提现仅支持" + postalInfo.getMaximumWithdrawalAmount() + "元以上");
                tvSd.setText("税点:" + postalInfo.getWithdrawalTaxPoint() + "%");
                // The amount field is unlocked only here, once the settings have loaded.
                etMoney.setEnabled(true);
            }
        });
    }


    private void upData1(){
        // Checks run in a fixed order (method, then account, then amount), and the first failure
        // shows its toast and stops. The amount text is sent exactly as typed.
        if (ObjectUtil.isEmpty(way)){
            showToast("请选择提现方式");
            return;
        }
        if (ObjectUtil.isEmpty(etAccount.getText().toString())){
            showToast("请输入提现账户");
            return;
        }

        if (ObjectUtil.isEmpty(etMoney.getText().toString())){
            showToast("请输入提现金额");
            return;
        }

        // Disabled before the request so repeated taps cannot send a second application; both
        // callbacks enable it again.
        btnOk.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("money",etMoney.getText().toString());
        params.put("way",way);
        params.put("accountNumber",etAccount.getText().toString());
        new InternetRequestUtils(this).post(params, "https://api.example/transfer/applicationTransfer", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                btnOk.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                btnOk.setEnabled(true);
                showToast("提交成功");
                // On success the screen closes after the toast, so the filled form is not left
                // open.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, so the settings are requested twice on first start; each
        // later resume refreshes the balance and limits.
        getData();
    }
}
