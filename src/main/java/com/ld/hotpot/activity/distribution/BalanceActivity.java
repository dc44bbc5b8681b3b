/*
 * Shows the account balance, withdraw and recharge buttons, and a list of past withdrawal
 * applications. getData fetches the balance and also starts getPostData for the list. Both run
 * from onCreate and again from every onResume, so coming back from the withdraw or recharge
 * screens reloads the figures. The balance string is kept in a field because the withdraw button
 * uses it both as a readiness gate and as the extra passed to PostalActivity.
 */
package com.ld.hotpot.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.PostalListBean;
import com.ld.hotpot.bean.ShareInfoBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * name:余额账户
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvMoney;
    protected RoundTextView btnPostal;
    protected RoundTextView btnRecharge;
    protected RecyclerView postalList;

    /**
     * Stays null until the balance request succeeds; onClick treats that as not ready.
     */
    String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_balance);
        actionbar.setCenterText("账户");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_postal){
            // Taps are ignored while the balance has not arrived, so this screen never opens
            // PostalActivity without a balance extra.
            if (ObjectUtil.isEmpty(balance)){
                return;
            }
            Intent intent = new Intent(this,PostalActivity.class);
            intent.putExtra("balance",balance);
            startActivity(intent);
        }else if (v.getId()==R.id.btn_recharge){
            startActivity(RechargeActivity.class);
        }
    }

    RBaseAdapter<PostalListBean.DataBean.RecordsBean> adapter;
    List<PostalListBean.DataBean.RecordsBean> dataList;
    /**
     * Asks for page 1 with a page size of 100 and incomeType 201 in a single call; no further
     * pages are requested, so records past the first 100 are not shown.
     */
    public void getPostData(){
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo","1");
        params.put("pageModel.pageSize","100");
        params.put("incomeType","201");
        new InternetRequestUtils(this).post(params, "https://api.example/transfer/queryUserTransferApplication", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                PostalListBean  bean = new Gson().fromJson(result, PostalListBean.class);
                PostalListBean.DataBean data = bean.getData();
                // The list is replaced wholesale, and a new adapter is built on every successful
                // response. The divider is added to the list only once.
                dataList = data.getRecords();
                adapter = new RBaseAdapter<PostalListBean.DataBean.RecordsBean>(R.layout.item_postal,dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, PostalListBean.DataBean.RecordsBean item) {
                        helper.setText(R.id.tv_remark,"拒绝理由：" + item.getReason());
                        helper.setText(R.id.tv_money,"提现" + item.getMoney() + "元");
                        // State values 1, 2 and 3 each set their own label and text color; any
                        // other value sets neither.
                        if (item.getState()==1){
                            helper.setText(R.id.tv_state,"审核中");
                            helper.setTextColor(R.id.tv_state, 0xFFFF7937);
                        }else if (item.getState()==2){
                            helper.setText(R.id.tv_state,"已通过");
                            helper.setTextColor(R.id.tv_state, 0xFF00B953);
                        }else if (item.getState()==3){
                            helper.setText(R.id.tv_state,"已拒绝");
                            helper.setTextColor(R.id.tv_state, 0xFFFF3C13);
                        }
                        // 拒绝理由只在已拒绝时显示
                        helper.setGone(R.id.tv_remark,item.getState() != 3);
                    }
                };
                // getPostData runs on every resume, so without this check a new divider would be
                // stacked on each reload and the gaps would grow.
                if (postalList.getItemDecorationCount() == 0) {
                    postalList.addItemDecoration(getDecoration());
                }
                postalList.setAdapter(adapter);
            }
        });
    }


    private void initView() {
        tvMoney = findViewById(R.id.tv_money);
        btnPostal = findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        btnRecharge = findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        postalList = findViewById(R.id.postal_list);
        // A grid with a single span lays the items out as a one-column list.
        postalList.setLayoutManager(new GridLayoutManager(this,1));
    }


    private void getData(){
        // Because the withdrawal list is refreshed here as well, every caller of getData reloads
        // both parts of the screen.
        getPostData();
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://api.example/user/share/getShareFirstPageData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                ShareInfoBean bean = new Gson().fromJson(result, ShareInfoBean.class);
                ShareInfoBean.DataBean data = bean.getData();
                balance = data.getBalance();
                // The raw string from the response is shown as is and also saved for the withdraw
                // button.
                tvMoney.setText(balance);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first start both requests are sent twice; after
        // that, each return to this screen reloads the balance and the list.
        getData();
    }
}
