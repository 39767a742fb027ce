/*
 * Provides the same list wiring as BaseListActivity, but for a FloatFragment view shown inside a
 * FloatWindow rather than an activity. The constructor inflates the layout into this view and
 * calls initViews at once, which builds a ListHelper from the hooks and may start the first load.
 * Presenter results then reach the ListHelper through the ListView methods.
 */
package com.tallerel.sdk.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.helper.ListHelper;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

public abstract class BaseListFloatFragment<P extends ListPresenter, M> extends BaseFloatFragment<P> implements ListPresenter.ListView<M> {

    protected RecyclerView recyclerView;
    protected ListHelper<M> listHelper;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;

    public BaseListFloatFragment(FloatWindow window, Bundle arguments) {
        super(window, arguments);
        // Inflating with this as root attaches the layout's views to this fragment, so
        // findViewById in initViews can find them.
        LayoutInflater.from(window.getContext()).inflate(getLayoutResId(), this);
        // Because this runs inside the constructor, subclass overrides of the hooks are called
        // before the subclass's own fields are initialized or its constructor body runs. Hooks
        // must not depend on those fields.
        initViews();
    }

    @Override
    public void showData(List<M> pageData, boolean reset) {
        // listHelper is null until initViews finishes inside the constructor, so this check only
        // matters for calls made during construction.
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

    @Override
    public void onItemClicked(int position, M item) {
    }

    /**
     * Called from the constructor, so an override is under the same subclass-field limits as the
     * hooks used by initViews.
     */
    protected int getLayoutResId(){
        return ListHelper.getDefaultLayoutResId();
    }

    protected void initViews() {
        recyclerView = findViewById(ResIds.ResourceId.recyclerView);
        refreshLayout = findViewById(ResIds.ResourceId.refreshLayout);
        adapter = createAdapter();
        // Unlike the activity version, the context passed is getContext(), and the layout and
        // decoration hooks are named getLayoutManager and getItemDecoration.
        listHelper = ListHelper.create(getContext(), this, mPresenter, recyclerView)
                .setLayout(getLayoutManager(), getItemDecoration())
                .setAdapter(adapter, isLoadMoreEnabled(), isRefreshEnabled())
                .setRefreshLayout(refreshLayout)
                .setHeaderView(getHeaderView())
                .setEmptyView(getEmptyView())
                .setEmptyTips(getEmptyTips());

        if (shouldAutoLoad()) {
            listHelper.loadData();
        }
    }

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

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
