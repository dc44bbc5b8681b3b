/*
 * Base screen for paged lists that support pull-to-refresh and load-more. onCreate installs the
 * shared pull_layout and registers this activity with its SmartRefreshLayout, so both gestures
 * arrive in onRefresh or onLoadMore. Those set page and then call the subclass's getData.
 * Subclasses attach their adapter through one of the setAdapter overloads.
 */
package com.ld.hotpot.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BasePullActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * 1-based page number: a refresh resets it to 1 and each load-more raises it by one, always
     * before getData runs.
     */
    public int page = 1;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout ptrlList;
    protected RelativeLayout rlHead;
    protected RoundLinearLayout btn;
    protected ImageView btnIv;
    protected TextView tvBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views inside this layout, so it has to run after this call.
        super.setContentView(R.layout.pull_layout);
        initView();
    }

    /**
     * Arguments are in dp and are converted to pixels with MyUtil.dip2px before the list's padding
     * is set.
     */
    public void setPadding(int l, int t, int r, int b) {
        recycleView.setPadding(MyUtil.dip2px(this, l), MyUtil.dip2px(this, t), MyUtil.dip2px(this, r), MyUtil.dip2px(this, b));
    }
    private void initView() {
        recycleView = findViewById(R.id.recycle_view);
        ptrlList = findViewById(R.id.ptrl_list);
        ptrlList.setOnRefreshListener(this);
        ptrlList.setOnLoadMoreListener(this);
        // The list starts as a one-column grid; each setAdapter overload replaces this layout
        // manager.
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        btn = findViewById(R.id.btn);
        btnIv = findViewById(R.id.btn_iv);
        tvBtn = findViewById(R.id.tv_btn);
        rlHead = findViewById(R.id.rl_head);
    }

    public void setNoPull() {
        // Turns off both gestures, so onRefresh and onLoadMore are no longer triggered from the
        // list.
        ptrlList.setEnableLoadMore(false);
        ptrlList.setEnableRefresh(false);
    }

    /**
     * Always uses one column and sets no empty view; a null adapter is only logged, and the list
     * keeps whatever adapter it had.
     */
    public void setAdapter(RBaseAdapter adapter) {
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        if (adapter == null) {
            Logger.d("adapter为空");
        } else {
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * column becomes the grid span count; unlike the one-argument form, the adapter also gets a
     * 暂无数据 empty view that can show together with a header.
     */
    public void setAdapter(RBaseAdapter adapter, int column) {
        recycleView.setLayoutManager(new GridLayoutManager(this, column));
        if (adapter == null) {
            Logger.d("adapter为空");
        } else {
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public View getEmpeyViews(String tips) {
        // Uses this activity as context and no parent; each call inflates a new view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView textView = emptyView.findViewById(R.id.tv_tips);
        textView.setText(tips);

        return emptyView;
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        page += 1;
        getData();
    }
    /**
     * Runs after page has been set, so an implementation can tell a refresh from a load-more by
     * checking whether page is 1.
     */
    public abstract void getData();
}
