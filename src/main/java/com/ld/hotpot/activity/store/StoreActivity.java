/*
 * Shows a paged, pull-to-refresh list of hotpot stores near the user's lat/lon by posting the page
 * number and a page size of 10 to one of two endpoints. The intent's "type" extra picks the mode.
 * Without it, the standard store list loads and a tap opens StoreDetailActivity for that store.
 * With it, the reservable list loads and a tap hands the chosen store back as JSON through
 * setResult and closes the screen. The refresh and load-more listeners set page and call getData,
 * whose callback builds the adapter on the first response and appends to it afterwards.
 */
package com.ld.hotpot.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.market.MarketSearchActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.StoreListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView btnBacks;
    protected RoundTextView btnSearch;
    protected LinearLayout llSearch;
    protected RadioButton btnTab1;
    protected RadioButton btnTab2;
    protected ImageView btnCate;
    protected RelativeLayout llTab;
    protected RecyclerView goodsList;
    protected SmartRefreshLayout pullLayout;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected RadioButton btn4;
    protected RoundLinearLayout llType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionbar.setCenterText("火锅店");

        // The layout must be set before initView, because every findViewById there reads from it.
        super.setContentView(R.layout.activity_store_list);
        initView();
        // Loads the first page once at creation; later loads come only from the refresh and
        // load-more listeners.
        getData();

    }

    /**
     * Page number sent to the server, starting at 1. A refresh resets it to 1 and load-more
     * increments it before the request, and steps it back when that request fails.
     */
    int page = 1;
    String sortRule = null;//筛选规则(1 拼团热销;2 价格升序;3 价格降序;)

    private void initView() {
        btnBacks = findViewById(R.id.btn_backs);
        btnSearch = findViewById(R.id.btn_search);
        llSearch = findViewById(R.id.ll_search);
        btnTab1 = findViewById(R.id.btn_tab1);
        btnTab2 = findViewById(R.id.btn_tab2);
        btnCate = findViewById(R.id.btn_cate);
        goodsList = findViewById(R.id.goods_list);
        pullLayout = findViewById(R.id.pull_layout);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);
        btn3 = findViewById(R.id.btn_3);
        btn4 = findViewById(R.id.btn_4);
        llType = findViewById(R.id.ll_type);
        llTab = findViewById(R.id.ll_tab);

        // The search bar and the sort tab row are hidden, so their views are looked up but not
        // shown on this screen.
        llSearch.setVisibility(View.GONE);
        llTab.setVisibility(View.GONE);


        // A span count of 1 makes the grid a single-column list.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));


        pullLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 makes the response handler take its page == 1 branch, which clears
            // the old rows before adding the new ones.
            page = 1;

            getData();
        });
        pullLayout.setOnLoadMoreListener(refreshLayout -> {

            // The page is raised before the request so the server returns the next page.
            page++;
            getData();

        });


    }

    /**
     * Stays null until the first successful response, and its presence decides whether that
     * response builds the list or appends to it.
     */
    RBaseAdapter<StoreListBean.DataBean> adapter;

    /**
     * Builds the request for the current page and posts it; the callback builds or extends the
     * list and ends the refresh or load-more animation.
     */
    public void getData() {


        // ObjectUtils.isEmpty treats null and an empty list alike, so the list is created on the
        // first call and the "categoryId" extra is added once; if that extra is empty the list
        // stays empty and this check runs again on each call.
        if (ObjectUtils.isEmpty(categoryIdList)) {
            categoryIdList = new ArrayList<>();
            String categoryId = getIntent().getStringExtra("categoryId");
            if (!ObjectUtils.isEmpty(categoryId)) {
                categoryIdList.add(categoryId);

            }
        }


        Map<String, String> params = new HashMap<>();
        // Location comes from the base class's getParams under the keys "lat" and "lon" and is
        // sent as strings.
        params.put("lat", getParams("lat"));
        params.put("lon", getParams("lon"));
        params.put("pageModel.pageNo", String.valueOf(page));
        // The size of 10 must match the "< 10" test that decides whether more pages exist.
        params.put("pageModel.pageSize", "10");


        // A missing or empty "type" extra selects listHotStore and any non-empty value selects
        // listReserveHotStore; the item click listener tests the same extra, so the endpoint and
        // the tap behavior always match.
        new InternetRequestUtils(StoreActivity.this).post(params, ObjectUtil.isEmpty(getIntent().getStringExtra("type"))
                ? "https://shop-api.example/user/hotStore/listHotStore"
                : "https://shop-api.example/user/hotStore/listReserveHotStore", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both finish calls run because the code does not track whether a refresh or a
                // load-more was in progress. A refresh has set page to 1, so a page above 1 means
                // a load-more failed, and it steps back so the next one asks for it again.
                pullLayout.finishRefresh(false);
                pullLayout.finishLoadMore(false);
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The refresh is ended even after a load-more; the load-more is ended below once
                // the row count is known.
                pullLayout.finishRefresh();

                StoreListBean responseResult = new Gson().fromJson(data, StoreListBean.class);

                if (adapter == null) {
                    // The first response's list becomes dataList and is passed to the adapter's
                    // constructor; the click listener indexes dataList by adapter position.
                    dataList = responseResult.getData();

                    adapter = new RBaseAdapter<StoreListBean.DataBean>(R.layout.item_store, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, StoreListBean.DataBean item) {
                            //图片
                            Glide.with(MyApp.getApplication()).load(item.getHeadImage()).apply(StoreActivity.this.options).into((ImageView) holder.getView(R.id.iv_store));
                            holder.setText(R.id.tv_title, item.getStoreName());

                            holder.setText(R.id.tv_time, item.getStartTime() + "-" + item.getEndTime());
                            holder.setText(R.id.tv_type, TypeStringUtil.getStoreType(item.getType()));
                            holder.setText(R.id.tv_range, TypeStringUtil.getDistance(item.getDistance()));

                        }
                    };

                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        if (ObjectUtil.isEmpty(getIntent().getStringExtra("type"))) {
                            Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
                            intent.putExtra("storeId", dataList.get(position).getId());
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent();
                            // The whole DataBean is serialized with Gson so the calling screen can
                            // parse the store back from the "store" extra.
                            intent.putExtra("store", new Gson().toJson(dataList.get(position)));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                    // The empty view appears when the loaded list has no rows.
                    adapter.setEmptyView(getEmpeyViews(""));
                    goodsList.setAdapter(adapter);
                } else {
                    // Page 1 here means a refresh, so the previous rows are cleared before the new
                    // page is appended.
                    if (page == 1) {
                        dataList.clear();
                    }
                    adapter.addData(responseResult.getData());
                }


                // Fewer rows than the page size of 10 marks the last page. For example, 7 rows
                // sets noMoreData and stops further load-more, while 10 rows allows another
                // load-more.
                pullLayout.finishLoadMore(1, true, responseResult.getData().size() < 10);

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_tab1) {
            // btn_tab1 opens or closes the sort dropdown llType, and setTab then syncs the tab
            // check states once it is closed.
            llType.setVisibility(llType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            setTab();

        } else if (view.getId() == R.id.btn_tab2) {
            llType.setVisibility(View.GONE);
            // "4" is the distance order from the type list in setTab; autoRefresh runs the refresh
            // listener, which resets page and calls getData.
            sortRule = "4";
            pullLayout.autoRefresh();


        } else if (view.getId() == R.id.btn_cate) {

        } else if (view.getId() == R.id.btn_1) {
            // A null sortRule stands for the default order labelled "综合".
            sortRule = null;
            pullLayout.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("综合");


        } else if (view.getId() == R.id.btn_2) {
            sortRule = "1";
            pullLayout.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("拼团热销");


        } else if (view.getId() == R.id.btn_3) {
            sortRule = "2";
            pullLayout.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格升序");

        } else if (view.getId() == R.id.btn_4) {
            sortRule = "3";
            pullLayout.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格降序");


        } else if (view.getId() == R.id.ll_type) {
            // Tapping the dropdown backdrop closes it and restores the tab checks for the current
            // sortRule.
            llType.setVisibility(View.GONE);
            setTab();

        } else if (view.getId() == R.id.btn_search) {
            startActivity(MarketSearchActivity.class);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    List<StoreListBean.DataBean> dataList;
    List<String> categoryIdList;

    /**
     * Acts only while the dropdown is closed. btnTab2 is checked exactly when sortRule is "4" and
     * btnTab1 otherwise, so sortRule "2" leaves btnTab1 checked.
     */
    private void setTab() {
        if (llType.getVisibility() == View.GONE) {


// 类型(1 拼团热销;2 价格升序;3 价格降序;4.距离由近到远)


            btnTab1.setChecked(!ObjectUtils.equals(sortRule, "4"));
            btnTab2.setChecked(ObjectUtils.equals(sortRule, "4"));


        }
    }
}
