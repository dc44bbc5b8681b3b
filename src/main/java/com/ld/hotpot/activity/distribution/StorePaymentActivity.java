/*
 * Shows one store's income and expenditure for a single statistics date. onCreate order matters.
 * initView finds the views, then initData parses the "data" extra into a RecordsBean and fills
 * five summary texts. getData then uses that bean's statisticsDate and storeId to request the
 * detail lists. On success both lists are stored and each gets its own adapter over the shared
 * item_payment row layout. The two buttons switch which list is visible and which button is
 * highlighted.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.divideritemdecoration.YDividerItemDecoration;
import com.obvotra.glib.divideritemdecoration.Y_Divider;
import com.obvotra.glib.divideritemdecoration.Y_DividerBuilder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreAssetsBean;
import com.ld.hotpot.bean.StorePaymentBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorePaymentActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvContent1;
    protected TextView tvContent2;
    protected TextView tvContent3;
    protected TextView tvContent4;
    protected TextView tvContent5;
    protected RoundTextView btnIncome;
    protected RoundTextView btnExpend;
    protected RecyclerView incomeList;
    protected RecyclerView expendList;

    /**
     * Parsed from the launching intent in initData; getData reads its date and store id, so it
     * must be set first.
     */
    StoreAssetsBean.DataBean.RecordsBean recordsBean;

    List<StorePaymentBean.DataBean.IncomeListBean> incomeData;
    List<StorePaymentBean.DataBean.ExpenditureListBean> expenditureData;

    RBaseAdapter<StorePaymentBean.DataBean.IncomeListBean> incomeAdapter;
    RBaseAdapter<StorePaymentBean.DataBean.ExpenditureListBean> expenditureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_store_payment);
        actionbar.setCenterText("门店收支");
        initView();
        initData();
        getData();
    }

    private void initView() {
        tvContent1 = findViewById(R.id.tv_content1);
        tvContent2 = findViewById(R.id.tv_content2);
        tvContent3 = findViewById(R.id.tv_content3);
        tvContent4 = findViewById(R.id.tv_content4);
        tvContent5 = findViewById(R.id.tv_content5);

        incomeList = findViewById(R.id.income_list);
        expendList = findViewById(R.id.expend_list);

        btnIncome = findViewById(R.id.btn_income);
        btnIncome.setOnClickListener(this);

        btnExpend = findViewById(R.id.btn_expend);
        btnExpend.setOnClickListener(this);

        // A GridLayoutManager with span count 1 lays rows out as a single vertical column.
        incomeList.setLayoutManager(new GridLayoutManager(this, 1));
        expendList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void initData() {
        // The extra is expected to hold the JSON of one RecordsBean, the same shape the previous
        // screen's store list uses.
        String data = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        recordsBean = gson.fromJson(data, StoreAssetsBean.DataBean.RecordsBean.class);
        tvContent1.setText(recordsBean.getStoreName());
        tvContent2.setText(recordsBean.getDateToDate());
        tvContent3.setText(recordsBean.getExpenditure());
        tvContent4.setText(recordsBean.getIncome());
        tvContent5.setText(recordsBean.getProfit());

    }

    @Override
    public void onClick(View v) {
        // The chosen button gets ff47 and the other gets color_66, and only the matching list is
        // visible; which list shows at start comes from the layout.
        if (v.getId() == R.id.btn_income) {
            btnIncome.setTextColor(getColor(R.color.ff47));
            btnExpend.setTextColor(getColor(R.color.color_66));
            incomeList.setVisibility(View.VISIBLE);
            expendList.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_expend) {
            btnIncome.setTextColor(getColor(R.color.color_66));
            btnExpend.setTextColor(getColor(R.color.ff47));
            incomeList.setVisibility(View.GONE);
            expendList.setVisibility(View.VISIBLE);
        }
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("statisticsDate", recordsBean.getStatisticsDate());
        params.put("storeId", recordsBean.getStoreId());
        new InternetRequestUtils(this).post(params, "https://api.example//storeExpenses/queryDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StorePaymentBean paymentBean = gson.fromJson(result, StorePaymentBean.class);

                StorePaymentBean.DataBean data = paymentBean.getData();

                // Both lists are replaced on every successful response, and the adapters below are
                // built from them.
                incomeData = data.getIncomeList();
                expenditureData = data.getExpenditureList();

                // Adapters are built only after the data arrives, so both lists stay empty until
                // this request succeeds.
                initIncome();
                initExpenditure();
            }
        });
    }

    private void initIncome() {
        incomeAdapter = new RBaseAdapter<StorePaymentBean.DataBean.IncomeListBean>(R.layout.item_payment, incomeData) {
            @Override
            protected void convert(BaseViewHolder holder, StorePaymentBean.DataBean.IncomeListBean bean) {
                // Every income row has the fixed title "营业收入", shows the key in the time slot and
                // prefixes the value with "+", so a value of "120.00" displays as "+120.00".
                holder.setText(R.id.tv_title, "营业收入");
                holder.setText(R.id.tv_time, bean.getKey());
                holder.setText(R.id.tv_money, "+" + bean.getValue());
            }
        };
        incomeList.addItemDecoration(getDecoration());
        incomeList.setAdapter(incomeAdapter);
    }

    private void initExpenditure() {
        expenditureAdapter = new RBaseAdapter<StorePaymentBean.DataBean.ExpenditureListBean>(R.layout.item_payment, expenditureData) {
            @Override
            protected void convert(BaseViewHolder holder, StorePaymentBean.DataBean.ExpenditureListBean bean) {
                // Expenditure rows use the key as their title, hide the time view and prefix the
                // value with "-", so "35" displays as "-35".
                holder.setText(R.id.tv_title, bean.getKey());
                holder.setGone(R.id.tv_time, true);
                holder.setText(R.id.tv_money, "-" + bean.getValue());
            }
        };
        expendList.addItemDecoration(getDecoration());
        expendList.setAdapter(expenditureAdapter);
    }

    @Override
    public RecyclerView.ItemDecoration getDecoration() {
        return new YDividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, 0xfff3f3f3, 0.5f, itemPosition == 0 ? 0f : 15f, itemPosition == 0 ? 0f : 15f)
                        .create();
            }
        };
    }
}
