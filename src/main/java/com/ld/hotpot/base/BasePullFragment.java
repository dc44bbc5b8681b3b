/*
 * Fragment version of the pull-to-refresh list base. onCreateView inflates pull_layout, finds the
 * list and the refresh layout, and registers this fragment for both gestures. A refresh resets
 * page to 1 and a load-more raises it by one; either way the subclass's getData is then called.
 * The setAdapter overloads choose a grid or staggered layout manager and attach the adapter with a
 * 暂无数据 empty view, and each of them returns without doing anything while the fragment has no host
 * activity.
 */
package com.ld.hotpot.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ld.hotpot.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePullFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public SmartRefreshLayout ptrlList;
    protected RecyclerView recycleView;
    Map<String, String> prames = new HashMap<>();
    /**
     * 1-based page number: set to 1 by a refresh and raised by one on each load-more, before
     * getData is called.
     */
    public int page = 1;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so container is not used here; the fragment
        // framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.pull_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View viewroot) {
        recycleView = viewroot.findViewById(R.id.recycle_view);
        ptrlList = viewroot.findViewById(R.id.ptrl_list);
        // One-column grid until a setAdapter overload replaces the layout manager.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        ptrlList.setOnRefreshListener(this);
        ptrlList.setOnLoadMoreListener(this);
        Logger.d("tests 666");
    }

    public void setNoPull() {
        ptrlList.setEnableLoadMore(false);
        ptrlList.setEnableRefresh(false);
    }

    public void setAdapter(RBaseAdapter adapter) {
        // Returns before touching recycleView when the fragment has no activity, because building
        // the grid and the empty view both need a context.
        if (getActivity() == null) {
            return;
        }
        if (adapter == null) {
            Logger.d("adapter为空");
        } else {
            // The layout manager is replaced only when an adapter is given; a null adapter is
            // logged and nothing else changes.
            recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }
    /**
     * column is the span count and must be at least 1.
     */
    public void setAdapter(RBaseAdapter adapter, int column) {
        if (getActivity() == null) {
            return;
        }
        // Unlike the one-argument form, the layout manager is replaced even when adapter is null.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        if (adapter == null) {
            Logger.d("adapter为空");
        } else {
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Same as the two-argument form, except that isStaggered switches to a staggered grid.
     */
    public void setAdapter(RBaseAdapter adapter, int column, boolean isStaggered) {
        if (getActivity() == null) {
            return;
        }
        // Staggered mode always uses two vertical columns and ignores column.
        if (isStaggered) {
            recycleView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recycleView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        }
        if (adapter == null) {
            Logger.d("adapter为空");
        } else {
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A refresh starts again from page 1 before asking the subclass for data.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // A load-more moves to the next page before asking the subclass for data.
        page += 1;
        getData();
    }
    public abstract void getData();
}
