/*
 * Shows a two-column grid of recommended goods whose items open the goods detail screen. The
 * constructors only inflate the layout and find the list; nothing appears until initData supplies
 * the data, builds the adapter and attaches it. The click handler reads from the same tjDatas list
 * the adapter was given, so positions line up.
 */
package com.ld.hotpot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.GlidePartRoundTransform;
import com.obvotra.glib.widget.NumberProgressBar;
import com.ld.hotpot.activity.market.MarketGoodsDetailActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.HomePageGoodsDataVOListBean;
import com.ld.hotpot.constant.MyApp;

import java.util.List;

public class TjView extends RelativeLayout {
    private View rootView;
    RecyclerView tjList;
    List<HomePageGoodsDataVOListBean> tjDatas;
    RBaseAdapter<HomePageGoodsDataVOListBean> adapter;
    RequestOptions goodsOptions;


    public TjView(Context context) {
        super(context);
        initView(context);
    }

    public TjView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @Override
    public View getRootView() {
        // Returns the view that inflate gave back; since this view is passed as the root, that is
        // this view itself.
        return rootView;
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.tj_layout, this);
        tjList = rootView.findViewById(R.id.tj_list);
        // Turned off so the grid scrolls with its scrolling parent instead of scrolling on its
        // own.
        tjList.setNestedScrollingEnabled(false);
    }

    /**
     * Each call builds a fresh adapter and layout manager, so it can be called again to replace
     * the shown list.
     */
    public void initData(List<HomePageGoodsDataVOListBean> goodsDataVOListBeans) {
        tjDatas = goodsDataVOListBeans;
        goodsOptions = new RequestOptions()
                .placeholder(new ColorDrawable(Color.GRAY)) //底色
                .error(new ColorDrawable(0xFFC4C4C4))
                .transform(getTransformation())
                .fallback(new ColorDrawable(Color.GRAY));
        adapter = new RBaseAdapter<HomePageGoodsDataVOListBean>(R.layout.item_tj_layout, tjDatas) {
            @Override
            protected void convert(BaseViewHolder holder, HomePageGoodsDataVOListBean item) {
                Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(goodsOptions).into((ImageView) holder.getView(R.id.iv_goods1));
                holder.setText(R.id.tv_title, item.getName());
                holder.setText(R.id.tv_price, "¥" + item.getMinimumPrice());
                holder.setText(R.id.tv_num, item.getSales() + "人下单");
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), MarketGoodsDetailActivity.class);
            // The position from the adapter indexes tjDatas directly, which only holds while the
            // adapter shows that same list.
            intent.putExtra("goodsId", tjDatas.get(position).getId());
            getContext().startActivity(intent);
        });
        tjList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        tjList.setAdapter(adapter);
    }

    public GlidePartRoundTransform getTransformation() {
        GlidePartRoundTransform roundTransform = new GlidePartRoundTransform(getContext(), NumberProgressBar.dip2px(getContext(), 5.0F));
        // Passes four corner flags to the transform to choose which corners of the 5 dp rounding
        // are left square.
        roundTransform.setExceptCorner(false, false, true, true);
        return roundTransform;
    }
}
