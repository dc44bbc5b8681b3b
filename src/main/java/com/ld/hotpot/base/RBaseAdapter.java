/*
 * BaseQuickAdapter subclass that can cap the number of items the list reports. The cap is held in
 * mIsShowOnlyCount and mCount, is set through setShowOnlyCount, which also refreshes the list, and
 * is applied in getItemCount.
 */
package com.ld.hotpot.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private boolean mIsShowOnlyCount;
    /**
     * Upper limit on the reported item count; it applies only while mIsShowOnlyCount is true.
     */
    private int mCount = 1;
    private List<T> list;

    public RBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 是否只显示一个，默认为false
     *
     * @param isShowOnlyThree 是否
     */
    public void setShowOnlyThree(boolean isShowOnlyThree) {
        // Passes a fixed count of 1.
        setShowOnlyCount(isShowOnlyThree, 1);
    }

    /**
     * 是否只显示count个
     *
     * @param count 个数
     */
    public void setShowOnlyCount(boolean isShowOnlyCount, int count) {
        mIsShowOnlyCount = isShowOnlyCount;
        mCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps only when the cap is on and there are more items than mCount: with 5 items and
        // mCount 3 it returns 3, and with 2 items it returns 2.
        if (mIsShowOnlyCount && super.getItemCount() > mCount) {
            return mCount;
        }
        return super.getItemCount();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {

    }
}
