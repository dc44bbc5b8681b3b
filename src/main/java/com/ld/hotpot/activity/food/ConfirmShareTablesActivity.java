/*
 * Confirms a shared-table booking for the meal named by the "id" intent extra. getData loads the
 * meal's detail and its dish list. The user then picks a store through StoreActivity (request code
 * 999). Once a store is set, the user picks a table, party size and time through CheckInfoActivity
 * (request code 888). onActivityResult keeps those choices in the fields at the end of the class,
 * and createOrder posts only once both a store and a table are set. A successful order opens
 * TableDetailActivity with the returned id.
 */
package com.ld.hotpot.activity.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.store.StoreActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodDetailBean;
import com.ld.hotpot.bean.StoreListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmShareTablesActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvSealNum;
    protected EditText etName;
    protected RadioButton btnWoman;
    protected RadioButton btnMan;
    protected EditText etPhone;
    protected TextView btnNum;
    protected TextView btnStore;
    protected TextView btnLocation;
    protected TextView btnTime;
    protected RecyclerView menuList;
    protected TextView btnOpen;
    protected TextView tvRule;
    protected EditText etRemark;
    protected ImageView btnCustomer;

    protected TextView btnConfirm;
    FoodDetailBean.DataBean ptDetail;
    RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean> userAdapter;
    List<FoodDetailBean.DataBean.FoodsDetailsListBean> userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_confirm_share_tables);

        actionbar.setCenterText("拼桌确认");
        // initView runs before getData because the success callback writes into the views it
        // binds.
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
        } else if (v.getId() == R.id.btn_store) {
            // The store list is opened with type "check". Its pick comes back in onActivityResult
            // under code 999 as store JSON.
            Intent ii = new Intent(ConfirmShareTablesActivity.this, StoreActivity.class);
            ii.putExtra("type", "check");
            startActivityForResult(ii, 999);
        } else if (v.getId() == R.id.btn_location) {

        } else if (v.getId() == R.id.btn_time) {

        } else if (v.getId() == R.id.btn_num) {
            // The table choice depends on the store, so the table screen opens only after a store
            // is set. The store id is passed as "storeId".
            if (ObjectUtil.isEmpty(storeInfo)) {
                showToast("请先选择门店");
                return;
            }
            Intent ii = new Intent(ConfirmShareTablesActivity.this, CheckInfoActivity.class);
            ii.putExtra("storeId", storeInfo.getId());
            startActivityForResult(ii, 888);
        } else if (v.getId() == R.id.btn_man) {

        } else if (v.getId() == R.id.btn_woman) {

        }
    }

    private void initView() {
        ivGoods = findViewById(R.id.iv_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvSealNum = findViewById(R.id.tv_seal_num);
        etName = findViewById(R.id.et_name);
        btnWoman = findViewById(R.id.btn_woman);
        btnWoman.setOnClickListener(this);
        btnMan = findViewById(R.id.btn_man);
        btnMan.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        btnNum = findViewById(R.id.btn_num);
        btnNum.setOnClickListener(this);
        btnStore = findViewById(R.id.btn_store);
        btnStore.setOnClickListener(this);
        btnLocation = findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);
        menuList = findViewById(R.id.menu_list);
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        tvRule = findViewById(R.id.tv_rule);
        etRemark = findViewById(R.id.et_remark);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        // The detail is requested with the same id that createOrder later sends as goodsId.
        new InternetRequestUtils(ConfirmShareTablesActivity.this).post(params, "https://hotpot-port.example/user/food/foodDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Only the data object is kept. From it this screen shows just the head image,
                // name, price, sales count and dishes.
                ptDetail = new Gson().fromJson(data, FoodDetailBean.class).getData();

                userData = ptDetail.getFoodsDetailsList();

                Glide.with(MyApp.getApplication()).load(ptDetail.getHeadImage()).apply(options).into(ivGoods);

                tvTitle.setText(ptDetail.getName());
                tvPrice1.setText("¥" + ptDetail.getPrice());
                tvSealNum.setText("销量" + ptDetail.getSales());

                userAdapter = new RBaseAdapter<FoodDetailBean.DataBean.FoodsDetailsListBean>(R.layout.item_menu, userData) {

                    @Override
                    protected void convert(BaseViewHolder helper, FoodDetailBean.DataBean.FoodsDetailsListBean item) {
                        // Each dish row shows the name, the quantity (x2 for a number of 2) and
                        // the price prefixed with ¥.
                        helper.setText(R.id.tv_name, item.getGoodsName());
                        helper.setText(R.id.tv_num, "x" + item.getNumber());
                        helper.setText(R.id.tv_price, "¥" + item.getGoodsPrice());

                    }
                };
                // A single-column grid gives a plain vertical list.
                menuList.setLayoutManager(new GridLayoutManager(ConfirmShareTablesActivity.this, 1));
                menuList.setAdapter(userAdapter);

                // The flag starts false, so this first call collapses the list and sets the button
                // text to 更多菜品.
                setShowOnlyThree();
            }
        });

    }

    /**
     * Collapse state of the dish list. It is toggled only when an adapter exists.
     */
    boolean isShowOnlyThree = false;

    /**
     * Same toggle as the set-meal screen, but the limit here is 3. Taps before getData's onSuccess
     * has built userAdapter are ignored.
     */
    public void setShowOnlyThree() {
        if (userAdapter == null) return;
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "更多菜品" : "收起");
        userAdapter.setShowOnlyCount(isShowOnlyThree, 3);
    }

    private void createOrder() {
        // Both checks run before anything is disabled or posted, so a missing choice only shows a
        // toast. Checking tableId also covers specifiedNum and reserveTime, because all three are
        // set in the same 888 branch of onActivityResult.
        if (ObjectUtil.isEmpty(storeInfo)) {
            showToast("请选择门店");
            return;
        }


        if (ObjectUtil.isEmpty(tableId)) {
            showToast("请选择就餐时间");
            return;
        }

        // The button stays disabled until a callback re-enables it, which blocks a repeat submit.
        // No progress dialog is shown on this screen.
        btnConfirm.setEnabled(false);
        Map<String, String> params = new HashMap<>();

        // goodsId is the meal id from the intent and goodsNum is fixed at one. The store, table,
        // party size and time come from the fields that onActivityResult fills.
        params.put("goodsId", getIntent().getStringExtra("id"));
        params.put("goodsNum", "1");


        params.put("storeId", storeInfo.getId());
        params.put("tableId", tableId);
        params.put("specifiedNum", specifiedNum);
        params.put("reserveTime", reserveTime);
        params.put("remark", etRemark.getText().toString());
        new InternetRequestUtils(ConfirmShareTablesActivity.this).post(params, "https://hotpot-port.example/user/food/createTable", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                btnConfirm.setEnabled(true);
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The button is re-enabled before parsing. A response whose "data" field is
                // missing therefore only logs the JSONException, and the user stays on this
                // screen.
                btnConfirm.setEnabled(true);
                try {
                    // The "data" field holds the new booking's id, which is passed on as
                    // "batchId".
                    JSONObject object = new JSONObject(data);
                    String id = object.getString("data");

                    Intent ii = new Intent(ConfirmShareTablesActivity.this, TableDetailActivity.class);
                    ii.putExtra("batchId", id);
                    startActivity(ii);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK leave every stored choice unchanged, and the returned
        // Intent is read only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                // The store comes back as JSON under "store" and is parsed into
                // StoreListBean.DataBean. Its name labels the store button.
                String storeJson = data.getStringExtra("store");
                storeInfo = new Gson().fromJson(storeJson, StoreListBean.DataBean.class);
                btnStore.setText(storeInfo.getStoreName());
            } else if (requestCode == 888) {

                tableId = data.getStringExtra("tableId");
                // The party size arrives as text such as "4人". Removing 人 leaves "4" for
                // specifiedNum, while the button below keeps the original text.
                specifiedNum = data.getStringExtra("num").replaceAll("人", "");
                // Example: dataTime "05.20 18:30" becomes "2026-05.20 18:30:00" in 2026 and then
                // "2026-05-20 18:30:00". The dot is escaped because an unescaped "." in a regex
                // matches any character.
                reserveTime = DateUtil.thisYear() + "-" + data.getStringExtra("dataTime") + ":00";
                reserveTime = reserveTime.replaceAll("\\.", "-");

                tableId = data.getStringExtra("tableId");
                // The labels show the returned values as they are. Only the posted fields,
                // specifiedNum and reserveTime, are reformatted.
                btnNum.setText(data.getStringExtra("num"));
                btnLocation.setText(data.getStringExtra("tableNo"));
                btnTime.setText(data.getStringExtra("dataTime"));

            }
        }
    }

    /**
     * These are the booking choices. onActivityResult fills them, and onClick and createOrder read
     * them. Each is null until its matching result arrives.
     */
    StoreListBean.DataBean storeInfo;
    String tableId;
    String specifiedNum;
    String reserveTime;
}
