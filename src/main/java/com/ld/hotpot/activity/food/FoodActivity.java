/*
 * Lists set meals page by page inside the refresh layout of its base class. Tapping a meal opens
 * FoodDetailActivity with that meal's id. getData posts the current page number with a page size
 * of 10. A result for page 1 rebuilds the adapter and its list, while later pages are appended to
 * it. Refresh resets page to 1, load-more advances it, and a failed load-more steps it back.
 */
package com.ld.hotpot.activity.food;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseScrollActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//套餐列表
public class FoodActivity extends BaseScrollActivity {

    protected RecyclerView recycleView;
    RBaseAdapter<FoodListBean.DataBean> adapter;
    List<FoodListBean.DataBean> dataList;
    /**
     * The page number sent with the next request. A value of 1 makes onSuccess rebuild the list
     * instead of appending.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_foods);
        getData();
        initView();
        tvTitles.setText("超值套餐");
    }

    //套餐列表
    public void getData() {

        Map<String, String> param = new HashMap<>();
        param.put("pageModel.pageNo", String.valueOf(page));
        param.put("pageModel.pageSize", "10");
        new InternetRequestUtils(this).post(param, "https://hotpot-port.example/user/food/foodList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(String data) {

                FoodListBean bean = new Gson().fromJson(data, FoodListBean.class);
                // On page 1 the adapter, its click listener and the layout manager are created
                // anew, so a refresh replaces whatever was listed before.
                if (page == 1) {
                    dataList = bean.getData();
                    adapter = new RBaseAdapter<FoodListBean.DataBean>(R.layout.item_food, dataList) {

                        @Override
                        protected void convert(BaseViewHolder helper, FoodListBean.DataBean item) {
                            ImageView img = helper.getView(R.id.iv_img);
                            Glide.with(MyApp.getApplication()).load(item.getHeadImage())
                                    .apply(options).into(img);

                            helper.setText(R.id.tv_title, item.getName());
                            helper.setText(R.id.tv_price, item.getPrice());
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {

                        Intent ii = new Intent(FoodActivity.this, FoodDetailActivity.class);
                        // The tapped row's meal id is passed on as "id".
                        ii.putExtra("id", dataList.get(position).getId());
                        startActivity(ii);
                    });
                    recycleView.setLayoutManager(new GridLayoutManager(FoodActivity.this, 1));
                    recycleView.setAdapter(adapter);
                } else {
                    adapter.addData(bean.getData());
                }
                ptrlList.finishRefresh(true);
                // The third argument is true when this page held fewer than the 10 requested
                // items. For example, 7 items end paging, while exactly 10 allow another load,
                // which may come back empty.
                ptrlList.finishLoadMore(1, true, bean.getData().size() < 10);
            }
        });

    }

    private void initView() {
        recycleView = findViewById(R.id.recycle_view);
        // With nested scrolling off, the list moves with the surrounding refresh layout and does
        // not scroll on its own.
        recycleView.setNestedScrollingEnabled(false);

        ptrlList.setOnRefreshListener(refreshLayout -> {
            // A refresh restarts at page 1, which makes onSuccess rebuild the list from scratch.
            page = 1;
            getData();
        });
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            // The page number is advanced before the request. onSuccess uses it to choose between
            // appending and rebuilding. Until a first page has built the adapter, page 1 is asked
            // for again.
            if (adapter != null) page++;
            getData();
        });

        ptrlList.setBackgroundResource(R.mipmap.food_bac);
    }


    private void initState() {

    }
}
