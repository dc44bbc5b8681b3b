/*
 * Plain RecyclerView view holder that only passes the item view to its superclass.
 */
package com.ld.hotpot.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
