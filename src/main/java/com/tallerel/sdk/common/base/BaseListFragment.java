/*
 * Base for fragment pages that show one paged list. The presenter is created and started in
 * onCreate and stopped in onDestroy. The views and the ListHelper are rebuilt in each
 * onViewCreated and dropped in onDestroyView. The presenter reports pages through the ListView
 * methods, which reach the helper only while it exists, so replies that arrive between view
 * destruction and recreation are dropped.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.helper.ListHelper;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

/**
 * Fragment counterpart of BaseListActivity. The presenter is made in onCreate, the list in
 * onViewCreated; ListView callbacks go to ListHelper.
 */
public abstract class BaseListFragment<P extends ListPresenter, M> extends BaseFragment implements ListPresenter.ListView<M> {

    protected RecyclerView recyclerView;
    protected ListHelper<M> listHelper;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;
    protected P mPresenter;

    public abstract P initPresenter();

    protected abstract BaseRecyclerAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter may return null; starting and stopping are then skipped.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {
        // The layout must contain views with the ResIds ids recyclerView and refreshLayout.
        recyclerView = view.findViewById(ResIds.ResourceId.recyclerView);
        refreshLayout = view.findViewById(ResIds.ResourceId.refreshLayout);
        adapter = createAdapter();
        // This fragment serves as the ListView and the presenter as the page source. Layout,
        // adapter and refresh layout are set before loadData asks for data.
        listHelper = ListHelper.create(getContext(), this, mPresenter, recyclerView)
                .setLayout(ListHelper.createLayoutManager(true), null)
                .setAdapter(adapter, true, true)
                .setRefreshLayout(refreshLayout);
        // Runs on every view creation, so a recreated view asks for data again.
        listHelper.loadData();
    }

    @Override
    public void onDestroyView() {
        // Pages that arrive later have no views to go to.
        listHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the base teardown.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showData(List<M> pageData, boolean reset) {
        if (listHelper != null) {
            listHelper.showData(pageData, reset);
        }
    }

    @Override
    public void showMoreData(List<M> pageData, boolean hasNext) {
        if (listHelper != null) {
            listHelper.showMoreData(pageData, hasNext);
        }
    }

    @Override
    public void showError() {
        if (listHelper != null) {
            listHelper.showError();
        }
    }

    @Override
    public void showEmpty() {
        if (listHelper != null) {
            listHelper.showEmpty();
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (listHelper != null) {
            listHelper.onItemChanged(position);
        }
    }

    /**
     * Clicks do nothing by default; subclasses override this to react.
     */
    @Override
    public void onItemClicked(int position, M item) {
    }
}
