/*
 * Lists VIP packages one page at a time. getData posts the current page number, a page size of 10
 * and state "1". On page 1 it builds the adapter; on later pages it appends records, then it ends
 * the refresh or load-more. A tap on a row opens VipGoodsActivity with that record's id.
 */
package com.ld.hotpot.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.VipListBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipMarketActivity extends BasePullActivity {

    List<VipListBean.DataBean.vipGoodsPageBean.RecordsBean> dataList;
    RBaseAdapter<VipListBean.DataBean.vipGoodsPageBean.RecordsBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the current page as soon as the screen is created.
        getData();
        actionbar.setCenterText("豪华套餐");
        setPadding(10, 0, 10, 0);
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        params.put("state", "1");
        new InternetRequestUtils(this).post(params, "https://api.shop.example/vipMarket/listVipGoods", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int i, String s) {
                showToast(s);
                // Both are ended as failed because the same callback serves pull-to-refresh and
                // load-more.
                ptrlList.finishRefresh(false);
                ptrlList.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String s) {
                VipListBean.DataBean result = new Gson().fromJson(s, VipListBean.class).getData();
                // Page 1 builds a fresh dataList and adapter; any other page appends its records
                // to the adapter built then.
                if (page == 1) {
                    dataList = result.getVipGoodsPage().getRecords();
                    adapter = new RBaseAdapter<VipListBean.DataBean.vipGoodsPageBean.RecordsBean>(R.layout.item_vip, dataList) {
                        @Override
                        protected void convert(BaseViewHolder vh, VipListBean.DataBean.vipGoodsPageBean.RecordsBean data) {
                            //加载图片
                            Glide.with(MyApp.getApplication()).load(data.getHeadImage()).apply(goodsOptions).into((ImageView) vh.getView(R.id.iv_img));
                            // 绑定数据
                            vh.setText(R.id.tv_title, data.getName());
                            vh.setText(R.id.tv_price, data.getPrice() + "积分");
                        }
                    };
                    adapter.setOnItemClickListener((adapter, view, position) -> {
                        //跳转我的套餐详情
                        Intent intent = new Intent(VipMarketActivity.this, VipGoodsActivity.class);
                        intent.putExtra("id", dataList.get(position).getId());
                        startActivity(intent);

                    });
                    setAdapter(adapter, 2);
                } else {
                    adapter.addData(result.getVipGoodsPage().getRecords());
                }
                ptrlList.finishRefresh(true);
                // The third argument flags that no more pages exist when a page brings fewer than
                // 10 records. For example, 7 records gives 7 < 10, so load-more stops, while
                // exactly 10 leaves it enabled.
                ptrlList.finishLoadMore(1, true, result.getVipGoodsPage().getRecords().size() < 10);
            }
        });
    }

}
