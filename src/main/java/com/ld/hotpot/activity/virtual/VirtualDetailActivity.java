/*
 * Shows one virtual card, loads its value from the server and lets the user bind the card to a
 * table. The card id comes from the launching Intent's "id" extra and goes with both the detail
 * request and the bind request. Binding first needs a store, picked in StoreActivity and returned
 * through onActivityResult. It then needs a table, picked in a bottom dialog whose list is fetched
 * once per store and kept in tableData. The chosen table's id in tableId is what upData posts, and
 * picking a new store clears both the cached list and the selection.
 */
package com.ld.hotpot.activity.virtual;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.store.StoreActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreListBean;
import com.ld.hotpot.bean.TableListBean;
import com.ld.hotpot.bean.VirtualDetailBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivKq;
    protected TextView tvCardValue;
    protected ImageView ivState;
    protected RelativeLayout rlContent;
    protected TextView btnBind;
    protected TextView btnStore;
    protected TextView btnTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity's setContentView override, which puts the layout below
        // the shared title bar. It must follow super.onCreate, which creates the container it is
        // added to.
        super.setContentView(R.layout.activity_virtual_detail);
        actionbar.setCenterText("卡券");
        initView();
        // Runs after initView because the success callback writes into tvCardValue.
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind) {
            upData();
        } else if (v.getId() == R.id.btn_store) {
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("type", "check");
            // Request code 999 is the one onActivityResult checks to read the returned store.
            startActivityForResult(intent, 999);
        } else if (v.getId() == R.id.btn_table) {
            getTableData();
        }
    }

    private void initView() {
        ivKq = findViewById(R.id.iv_kq);
        tvCardValue = findViewById(R.id.tv_card_value);
        ivState = findViewById(R.id.iv_state);
        rlContent = findViewById(R.id.rl_content);
        btnBind = findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // The height is written into the existing LayoutParams without calling setLayoutParams;
        // this works because the view has not been laid out yet.
        layoutParams.height = MyUtil.getHeight(this, 30, 63, 23);
        btnStore = findViewById(R.id.btn_store);
        btnStore.setOnClickListener(this);
        btnTable = findViewById(R.id.btn_table);
        btnTable.setOnClickListener(this);
        ivState.setVisibility(View.GONE);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("virtualId", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/virtual/virtualDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                // The response body is parsed as a whole VirtualDetailBean, and only its data part
                // is used.
                VirtualDetailBean.DataBean data = new Gson().fromJson(result, VirtualDetailBean.class).getData();
                tvCardValue.setText("价值：" + data.getCardValue());
            }
        });
    }

    private void upData() {
        // With one argument this is true when tableId is null or an empty string. tableId is set
        // only by a click in the table dialog, so binding stays blocked until a table of the
        // current store is picked.
        if (ObjectUtil.isAllEmpty(tableId)) {
            showToast("请选择门店和桌号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("virtualId", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/virtual/virtualBindTable", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                showToast("绑定成功");
                // Closes the screen once the server accepts the bind, so the same card is not
                // bound twice from here.
                VirtualDetailActivity.this.finish();
            }
        });
    }

    /**
     * Stays null until StoreActivity returns a store, and getTableData refuses to run before then.
     */
    StoreListBean.DataBean storeInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                // The store arrives as a JSON string in the "store" extra and is rebuilt with
                // Gson.
                storeInfo = new Gson().fromJson(data.getStringExtra("store"), StoreListBean.DataBean.class);
                btnStore.setText(storeInfo.getStoreName());
                // tables belong to the previously chosen store
                tableData = null;
                tableId = null;
            }
        }
    }

    /**
     * Cached tables of the current store. It is null before the first fetch and again after a
     * store change.
     */
    List<TableListBean.DataBean> tableData;

    private void getTableData() {
        if (ObjectUtil.isAllEmpty(storeInfo)) {
            showToast("请先选择门店");
            return;
        }
        // A null or empty list counts as not cached, so a store with no tables is fetched again on
        // each tap.
        if (!ObjectUtil.isEmpty(tableData)) {
            showTable();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The chosen store's id is sent under the key "tableId", together with this activity's own
        // "type" extra.
        params.put("tableId", storeInfo.getId());
        params.put("type", getIntent().getStringExtra("type"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/virtual/getTable", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                // The list is kept for later taps, and the dialog opens only after it arrives.
                tableData = new Gson().fromJson(result, TableListBean.class).getData();
                showTable();
            }
        });
    }

    RBaseAdapter<TableListBean.DataBean> tableAdapter;
    String tableId;
    Dialog tabDialog;

    private void showTable() {
        View view = LayoutInflater.from(this).inflate(R.layout.table_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.table_list);
        // Each opening builds a new adapter over the shared tableData list, so the highlight
        // always reflects the current tableId.
        tableAdapter = new RBaseAdapter<TableListBean.DataBean>(R.layout.item_table, tableData) {
            @Override
            protected void convert(BaseViewHolder helper, TableListBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getTableName());
                RoundTextView roundTextView = helper.getView(R.id.tv_name);
                RoundViewDelegate delegate = roundTextView.getDelegate();
                // The selected table gets a pale red fill and stroke with red text. Every other
                // table gets a white fill, a grey stroke and black text.
                delegate.setBackgroundColor(ObjectUtil.equals(tableId, item.getId()) ? 0xffffe7e7 : Color.WHITE);
                delegate.setStrokeColor(ObjectUtil.equals(tableId, item.getId()) ? 0xffffe7e7 : 0xffd6d6d6);
                roundTextView.setTextColor(ObjectUtil.equals(tableId, item.getId()) ? Color.RED : Color.BLACK);
            }
        };
        // A click applies the choice at once: tableId and the button label change, and
        // notifyDataSetChanged reruns convert so the highlight moves.
        tableAdapter.setOnItemClickListener((adapter, view1, position) -> {
            tableId = tableData.get(position).getId();
            btnTable.setText(tableData.get(position).getTableSerial());
            tableAdapter.notifyDataSetChanged();
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(tableAdapter);
        // Cancel only closes the dialog. A table clicked before it stays selected.
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            tabDialog.dismiss();
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            tabDialog.dismiss();
        });
        // The listeners above read tabDialog when clicked, so assigning the field here, after they
        // are set, is enough.
        tabDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        tabDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Full width, so the bottom dialog spans the screen.
        tabDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent window background lets the layout's own background shape show.
        tabDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
