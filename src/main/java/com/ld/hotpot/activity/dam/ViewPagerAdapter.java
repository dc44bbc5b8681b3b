/*
 * Feeds a list of VideoModel items to a RecyclerView, inflating each item from
 * layout_viewpager2_item into a RecyclerItemNormalHolder. Binding gives the holder this adapter
 * and the model at its position. setListData swaps the whole list and redraws every item.
 */
package com.ld.hotpot.activity.dam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;

import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerBaseAdapter";
    private List<VideoModel> itemDataList = null;

    private Context context = null;

    public ViewPagerAdapter(Context context, List<VideoModel> itemDataList) {
        // 初始化数据
        this.itemDataList = itemDataList;

        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 初始化布局
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_viewpager2_item, parent, false);
        // 初始化自己的holder
        return new RecyclerItemNormalHolder(context, itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates RecyclerItemNormalHolder.
        RecyclerItemNormalHolder recyclerItemNormalHolder = (RecyclerItemNormalHolder) holder;

        recyclerItemNormalHolder.setRecyclerBaseAdapter(this);

        recyclerItemNormalHolder.onBind(position, itemDataList.get(position));
    }

    @Override
    public int getItemCount() {

        return itemDataList.size();
    }

    // 刷新数据
    public void setListData(List<VideoModel> itemDataList){
        this.itemDataList = itemDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same view type, so any holder can be recycled for any position.
        return 1;
    }

}
