/*
 * Base activity for a paged list screen under the title bar of BaseTitleActivity. After
 * super.onCreate, initViews finds the RecyclerView and SwipeRefreshLayout and builds a ListHelper
 * from the overridable hooks. It then loads the first page unless shouldAutoLoad says no. The
 * presenter reports results through the ListView methods, which this class forwards to the
 * ListHelper.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.helper.ListHelper;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

public abstract class BaseListActivity<P extends ListPresenter, M> extends BaseTitleActivity<P> implements ListPresenter.ListView<M> {

    protected RecyclerView recyclerView;
    protected ListHelper<M> listHelper;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;

    @Override
    public void showData(List<M> pageData, boolean reset) {
        // listHelper is null until initViews runs, so results reported before then are dropped
        // rather than throwing.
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
     * Does nothing by default; subclasses override it to react to taps.
     */
    @Override
    public void onItemClicked(int position, M item) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after super.onCreate, once the content views exist.
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.listBase;
    }

    protected void initViews() {
        recyclerView = findViewById(ResIds.ResourceId.recyclerView);
        refreshLayout = findViewById(ResIds.ResourceId.refreshLayout);
        adapter = createAdapter();
        // Each hook below feeds one builder setter. A null from getHeaderView, getEmptyView,
        // createItemDecoration or getEmptyTips is passed straight to ListHelper.
        listHelper = ListHelper.create(this, this, mPresenter, recyclerView)
                .setLayout(createLayoutManager(), createItemDecoration())
                .setAdapter(adapter, isLoadMoreEnabled(), isRefreshEnabled())
                .setRefreshLayout(refreshLayout)
                .setHeaderView(getHeaderView())
                .setEmptyView(getEmptyView())
                .setEmptyTips(getEmptyTips());

        if (shouldAutoLoad()) {
            listHelper.loadData();
        }
    }

    /**
     * The only required hook; the result is also kept in the adapter field for subclasses.
     */
    protected abstract BaseRecyclerAdapter createAdapter();

    protected boolean shouldAutoLoad() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected View getHeaderView() {
        return null;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return ListHelper.createLayoutManager(true);
    }

    protected View getEmptyView() {
        return null;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected String getEmptyTips() {
        return null;
    }
}
