/*
 * Shows a paged, single-column list of group-buy goods fetched from a POST endpoint, with
 * pull-to-refresh, load-more and a choice of sort orders. onCreate wires the views in initView and
 * then requests the first page through getData. The refresh and load-more listeners set the shared
 * page counter before each request. The sort buttons in onClick change sortField, sortWay and
 * sortRule, then call autoRefresh, which reloads from page 1. Tapping an item opens the detail
 * screen with that item's goods id.
 */
package com.ld.hotpot.activity.group;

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
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.GroupGoodsBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupGoodsActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView goodsList;
    protected SmartRefreshLayout ptrlList;
    List<GroupGoodsBean.DataBean> dataList;
    RBaseAdapter<GroupGoodsBean.DataBean> adapter;
    List<String> categoryIdList;
    /**
     * One-based page number shared by the refresh and load-more listeners and getData, and rolled
     * back in onErrors when a load-more fails.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setBackgroundResource(R.color.ee70);
        actionbar.setCenterTextColor(R.color.white);
        actionbar.setLeftIcon(R.mipmap.back, view -> finish());
        actionbar.setCenterText("拼团专区");
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.ee70).statusBarDarkFont(false).init();
        // initView must run after the content view is set because it looks views up by id, and
        // getData must run after initView because its callbacks use ptrlList and goodsList.
        super.setContentView(R.layout.activity_group_goods);
        initView();
        getData();
    }

    /**
     * Only sortField and sortWay are sent with the request; sortRule records the chosen option,
     * "1" to "5", and setTab reads it to decide which tab stays checked.
     */
    String sortRule = null;
    String sortField = "";
    String sortWay = "";


    public void getData() {
        if (ObjectUtils.isEmpty(categoryIdList)) {
            categoryIdList = new ArrayList<>();
            String categoryId = getIntent().getStringExtra("categoryId");
            if (!ObjectUtils.isEmpty(categoryId)) {
                categoryIdList.add(categoryId);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(page));
        // The page size of 10 is also the threshold in onSuccess: a page with fewer than 10 items
        // marks the list as having no more data.
        map.put("pageSize", "10");
        map.put("sortField", sortField);
        map.put("sortWay", sortWay);
        new InternetRequestUtils(this).post(map,
                "https://api.example/user/group/queryGroupMarketList",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String msg) {
                        // Either a refresh or a load-more may be pending, so both are finished as
                        // failed. A failed load-more gives its page back.
                        ptrlList.finishRefresh(false);
                        ptrlList.finishLoadMore(false);
                        if (page > 1) page--;
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ptrlList.finishRefresh();
                        GroupGoodsBean bean = new Gson().fromJson(response, GroupGoodsBean.class);
                        // The adapter is built only on the first success and keeps the first page
                        // as its list; later responses append through addData.
                        if (adapter == null) {
                            dataList = bean.getData();
                            adapter = new RBaseAdapter<GroupGoodsBean.DataBean>(R.layout.item_group_goods, dataList) {
                                @Override
                                protected void convert(BaseViewHolder holder, GroupGoodsBean.DataBean bean) {
                                    Glide.with(MyApp.getApplication()).load(bean.getHeadImg()).apply(options)
                                            .into((ImageView) holder.getView(R.id.iv_goods));
                                    //标题
                                    holder.setText(R.id.tv_title, bean.getGoodsName());
                                    holder.setText(R.id.tv_price, "拼团价" + bean.getActivityPrice() + "元");
                                    holder.setText(R.id.tv_seal_num, bean.getSales() + "人下单");
                                    holder.setText(R.id.tv_pt_num, bean.getSecondNum() +"人团");



                                }
                            };
                            adapter.setOnItemClickListener((adapter, view, position) -> {
                                Intent intent = new Intent(GroupGoodsActivity.this, GroupGoodsDetailActivity.class);

                                intent.putExtra("goodsId", dataList.get(position).getId());
                                startActivity(intent);
                            });
                            adapter.setEmptyView(getEmpeyViews(""));
                            goodsList.setAdapter(adapter);
                        } else {
                            // On a refresh the held list is emptied before the new page is
                            // appended, so the sort change or pull-down replaces the old rows
                            // rather than adding to them.
                            if (page == 1) {
                                dataList.clear();
                            }
                            adapter.addData(bean.getData());
                        }
                        // The arguments are a 1 ms delay, success, and a no-more-data flag; for
                        // example, a response of 7 items gives 7 < 10, so load-more stops offering
                        // further pages.
                        ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
                    }
                });

    }

    protected RadioButton btn1;
    protected RadioButton btn2;
    protected RadioButton btn3;
    protected RadioButton btn4;
    protected RoundLinearLayout llType;
    protected RadioButton btnTab2;
    protected RadioButton btnTab1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tab1) {
            // The first tab toggles the sort panel; setTab only changes the checked tabs once the
            // panel is hidden again.
            llType.setVisibility(llType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            setTab();
        } else if (v.getId() == R.id.btn_tab2) {
            llType.setVisibility(View.GONE);
            sortField = "secondNum";
            sortRule = "5";
            // Repeated taps alternate the direction: from "" or "asc" the value becomes "desc",
            // and from "desc" it becomes "asc", so the first tap sorts descending.
            sortWay = ObjectUtil.equal("desc", sortWay) ? "asc" : "desc";
            ptrlList.autoRefresh();
        } else if (v.getId() == R.id.btn_1) {
            sortRule = "1";
            sortWay = "";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("综合");
        } else if (v.getId() == R.id.btn_2) {
            sortRule = "2";
            sortWay = "";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("拼团热销");
        } else if (v.getId() == R.id.btn_3) {
            sortRule = "3";
            sortField = "activityPrice";
            sortWay = "asc";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格升序");
        } else if (v.getId() == R.id.btn_4) {
            sortRule = "4";
            sortField = "activityPrice";
            sortWay = "desc";
            ptrlList.autoRefresh();
            llType.setVisibility(View.GONE);
            btnTab1.setText("价格降序");
        } else if (v.getId() == R.id.ll_type) {
            llType.setVisibility(View.GONE);
            setTab();
        }

    }

    private void setTab() {
        // While the panel is visible the checked state is left alone; once hidden, the second tab
        // is checked only if sortRule is "5", and the first tab is checked otherwise, including
        // when sortRule is still null.
        if (llType.getVisibility() == View.GONE) {
            btnTab1.setChecked(!ObjectUtils.equals(sortRule, "5"));
            btnTab2.setChecked(ObjectUtils.equals(sortRule, "5"));
        }
    }

    private void initView() {
        btnTab1 = findViewById(R.id.btn_tab1);
        btnTab1.setOnClickListener(this);
        btnTab2 = findViewById(R.id.btn_tab2);
        btnTab2.setOnClickListener(this);
        goodsList = findViewById(R.id.goods_list);
        ptrlList = findViewById(R.id.pull_layout);
        // A span count of 1 lays the grid out as a single column.
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        ptrlList.setOnRefreshListener(refreshlayout -> {
            // A refresh always restarts at page 1, while load-more moves one page ahead before
            // requesting.
            page = 1;
            getData();
        });
        ptrlList.setOnLoadMoreListener(refreshlayout -> {
            page += 1;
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
    }
}
