/*
 * Shows a paged, sortable list of market goods, fetched from a shop API by the category id or
 * search word passed in the launching Intent. onCreate binds the views and requests page 1.
 * Pull-to-refresh, load-more and the sort buttons all change the page and sort fields, then go
 * through getData. The first response builds a two-column grid adapter and a one-column list
 * adapter over the same goods, and the layout button switches between them. Tapping an item opens
 * its detail screen with the goods id.
 */
package com.ld.hotpot.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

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
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.MarketGoodsBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketGoodsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Grid-mode adapter, built on the first successful response and null until then; later pages
     * are appended through this one.
     */
    RBaseAdapter<MarketGoodsBean.DataBean> adapter;
    /**
     * List-mode adapter, built together with adapter; it is only notified on later pages, never
     * given data of its own.
     */
    RBaseAdapter<MarketGoodsBean.DataBean> adapter1;
    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected RadioButton btn4;
    protected RoundTextView btnSearch;
    protected ImageView btnBacks;
    protected ImageView btnCate;
    protected RadioButton btnTab1;
    protected RadioButton btnTab2;
    protected RecyclerView goodsList;
    protected RoundLinearLayout llType;

    protected SmartRefreshLayout ptrlList;

    /**
     * Goods list that is held after the first response; on a refresh of page 1 it is cleared
     * before the new page is added.
     */
    List<MarketGoodsBean.DataBean> dataList;
    /**
     * 1-based page number sent to the server; it is set back to 1 on each refresh.
     */
    int page = 1;
    /**
     * Empty sortField and sortWay send blank sort parameters, which the default "综合" and "拼团热销"
     * options use.
     */
    String sortField = "";
    String sortWay = "";
    /**
     * Starts true to match the two-column GridLayoutManager set in initView.
     */
    boolean isGrid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_market_goods);


        initView();
        // Fetches the first page right away, with page 1 and no sorting.
        getData();
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        // Both extras are read on every request, so paging and re-sorting stay within the same
        // category or search.
        map.put("categoryId", getIntent().getStringExtra("categoryId"));
        map.put("search", getIntent().getStringExtra("searchWord"));
        map.put("pageModel.pageNo", String.valueOf(page));
        map.put("pageModel.pageSize", "10");
        map.put("pageModel.sortField", sortField);
        map.put("pageModel.sortWay", sortWay);
        new InternetRequestUtils(this).post(map, "https://shop-api.example/market/queryGoodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String result) {
                ptrlList.finishRefresh();
                MarketGoodsBean bean = new Gson().fromJson(result, MarketGoodsBean.class);
                // A null adapter marks the first response. Only then are the adapters created and
                // attached; every later response reuses them.
                if (adapter == null) {
                    dataList = bean.getData();
                    // grid adapter and list adapter share the same data list
                    adapter = new RBaseAdapter<MarketGoodsBean.DataBean>(R.layout.item_market_goods1, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MarketGoodsBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(goodsOptions).into((ImageView) helper.getView(R.id.iv_goods1));
                            helper.setText(R.id.tv_title, item.getName());
                            helper.setText(R.id.tv_price, "¥" + item.getMinimumPrice());
                            helper.setText(R.id.tv_num,  item.getSales() + "人下单");
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(MarketGoodsActivity.this, MarketGoodsDetailActivity.class);
                        intent.putExtra("goodsId", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    adapter1 = new RBaseAdapter<MarketGoodsBean.DataBean>(R.layout.item_market_goods10, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MarketGoodsBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods1));
                            helper.setText(R.id.tv_title, item.getName());
                            helper.setText(R.id.tv_price, "¥" + item.getMinimumPrice());
                            helper.setText(R.id.tv_num,  item.getSales() + "人下单");
                        }
                    };
                    adapter1.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(MarketGoodsActivity.this, MarketGoodsDetailActivity.class);
                        intent.putExtra("goodsId", dataList.get(position).getId());
                        startActivity(intent);
                    });
                    adapter.setEmptyView(getEmpeyViews(""));
                    adapter1.setEmptyView(getEmpeyViews(""));
                    // The adapter attached here follows isGrid, so a layout switch made before the
                    // first response still takes effect.
                    goodsList.setAdapter(isGrid ? adapter : adapter1);
                } else {
                    // On page 1 the old rows are cleared before adding, so a refresh or re-sort
                    // replaces the list instead of extending it.
                    if (page == 1) {
                        dataList.clear();
                    }
                    adapter.addData(bean.getData());
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                }
                // Fewer than 10 items, the page size, marks the last page. For example, a response
                // of 7 items turns off further load-more until the next refresh.
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);

            }

            @Override
            public void onErrors(int code, String msg) {
                // Both indicators are closed as failed so neither keeps spinning after an error. A
                // page above 1 means a load-more failed, so the next pull asks for it again.
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
                if (page > 1) {
                    page--;
                }

                showToast(msg);
            }
        });
    }


    private void setListType() {
        // Flips the mode, then sets the column count (2 for grid, 1 for list) and the matching
        // adapter, so the two always change together.
        isGrid = !isGrid;
        goodsList.setLayoutManager(new GridLayoutManager(this, isGrid ? 2 : 1));
        goodsList.setAdapter(isGrid ? adapter : adapter1);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_tab1) {
            // Each tap opens or closes the sort dropdown.
            llType.setVisibility(llType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            setTab();
        } else if (view.getId() == R.id.btn_tab2) {
            llType.setVisibility(View.GONE);
            sortField = "sales";
            // Tapping the sales tab again reverses the order. From "" or "asc" it becomes "desc",
            // and from "desc" it becomes "asc", so the first tap sorts by sales descending.
            sortWay = ObjectUtil.equal("desc", sortWay) ? "asc" : "desc";
            // autoRefresh fires the refresh listener set in initView, which resets page to 1 and
            // calls getData with the new sort.
            ptrlList.autoRefresh();

        } else if (view.getId() == R.id.btn_cate) {
            setListType();
        } else if (view.getId() == R.id.btn_1) {
            // Options 1 and 2 both clear sorting and differ only in the label shown on the first
            // tab.
            sortField = "";
            sortWay = "";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("综合");
        } else if (view.getId() == R.id.btn_2) {
            sortField = "";
            sortWay = "";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("拼团热销");

        } else if (view.getId() == R.id.btn_3) {
            // Price options fix the direction rather than toggling it. Only the tab text changes
            // to show which one is active.
            sortField = "minimumPrice";
            sortWay = "asc";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格升序");
        } else if (view.getId() == R.id.btn_4) {
            sortField = "minimumPrice";
            sortWay = "desc";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格降序");

        } else if (view.getId() == R.id.ll_type) {
            llType.setVisibility(View.GONE);
            setTab();

        } else if (view.getId() == R.id.btn_search) {
            startActivity(MarketSearchActivity.class);
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        }
    }

    /**
     * Tapping a RadioButton checks it, so opening the dropdown checks tab 1 even while sales
     * sorting is active. Once the dropdown is hidden, this re-checks the tab that matches the
     * current sortField: tab 2 for "sales", otherwise tab 1. It does nothing while the dropdown is
     * visible.
     */
    private void setTab() {
        if (llType.getVisibility() == View.GONE) {
            btnTab1.setChecked(!ObjectUtils.equals(sortField, "sales"));
            btnTab2.setChecked(ObjectUtils.equals(sortField, "sales"));
        }
    }

    private void initView() {
        btnTab1 = findViewById(R.id.btn_tab1);
        btnTab1.setOnClickListener(this);
        btnTab2 = findViewById(R.id.btn_tab2);
        btnTab2.setOnClickListener(this);
        btnCate = findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        goodsList = findViewById(R.id.goods_list);
        ptrlList = findViewById(R.id.pull_layout);


        // The initial two columns must agree with isGrid being true, or the first setListType
        // toggle would pair the wrong layout and adapter.
        goodsList.setLayoutManager(new GridLayoutManager(this, 2));

        // Setting page to 1 before getData makes the success branch clear the old list.
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            // Load-more advances page before fetching. A refresh sets it back to 1, and a failed
            // load-more steps it back.
            page++;
            getData();
        });

        btn1 = findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        btn4 = findViewById(R.id.btn_4);
        btn4.setOnClickListener(this);
        llType = findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
    }
}
