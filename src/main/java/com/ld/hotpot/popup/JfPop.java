/*
 * Centered popup that lists the given JfListBean.DataBean entries. In onCreate it builds an
 * adapter over the list passed to the constructor and puts it in a single-column grid. Each row
 * shows an icon loaded with Glide, a name and a value. getDecoration builds a divider decoration
 * that a caller can attach to a RecyclerView. The popup does not attach it itself.
 */
package com.ld.hotpot.popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.divideritemdecoration.YDividerItemDecoration;
import com.obvotra.glib.divideritemdecoration.Y_Divider;
import com.obvotra.glib.divideritemdecoration.Y_DividerBuilder;
import com.ld.hotpot.R;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.JfListBean;
import com.ld.hotpot.constant.MyApp;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class JfPop extends CenterPopupView {
    List<JfListBean.DataBean> jfData;
    RecyclerView jfList;
    RBaseAdapter<JfListBean.DataBean> jfAdapter;
    public JfPop(@NonNull Context context, List<JfListBean.DataBean> jfData) {
        super(context);
        this.jfData=jfData;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        jfList=findViewById(R.id.jf_list);
        // The adapter wraps the list it was given and does no filtering, so the rows follow
        // jfData's order and count. An empty list shows an empty grid.
        jfAdapter=new RBaseAdapter<JfListBean.DataBean>(R.layout.item_jf,jfData) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, JfListBean.DataBean item) {
                // Each row's icon is loaded against the application context, so the loads are not
                // tied to the popup's lifecycle.
                Glide.with(MyApp.getApplication()).load(item.getIntegralImage()).into((ImageView) helper.getView(R.id.iv_icon));
                helper.setText(R.id.tv_name,item.getIntegralName());
                helper.setText(R.id.tv_jf,item.getIntegralValue());
            }
        };
        // A GridLayoutManager with a span count of 1 lays the items out as one vertical column.
        jfList.setLayoutManager(new GridLayoutManager(getContext(),1));
        jfList.setAdapter(jfAdapter);
    }

    public RecyclerView.ItemDecoration getDecoration() {

        // getDivider runs once for each item position. Each item gets a top line in colour
        // 0xffdddddd, 0.5 thick and inset by 15 on both ends, except the item at position 0. This
        // places lines only between rows, never above the first one.
        return new YDividerItemDecoration(getContext()) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setTopSideLine(itemPosition > 0, 0xffdddddd, 0.5f, 15, 15)
                        .create();
            }
        };

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.jf_popup;
    }

}
