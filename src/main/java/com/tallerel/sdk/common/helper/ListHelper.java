/*
 * Set up by chained calls after create: setLayout, setAdapter, then setRefreshLayout, and only
 * then setHeaderView or setEmptyView, because these and the lazily made StateViewHelper place
 * themselves around listView(), which changes once a refresh layout is set. loadData and
 * pull-to-refresh call presenter.refresh. The first page arrives in showData and later pages in
 * showMoreData; failures go to showError and no data to showEmpty. hasMore, set by those calls,
 * gates checkLoadMore, which the scroll listener and a post after each first page run so that
 * presenter.loadMore is called at the end of the list.
 */
package com.tallerel.sdk.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

/**
 * Owns a paged list: the RecyclerView and its adapter, pull-to-refresh, loading the next page when
 * the end is reached, and the loading, empty and error states. The presenter's pages come back
 * through the ListView, which hands them here.
 */
public class ListHelper<M> {

    private final ListPresenter.ListView<M> view;
    private final ListPresenter presenter;
    private final RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private String emptyTips;
    private StateViewHelper stateHelper;
    private boolean loadMoreEnabled;
    private boolean refreshEnabled;
    private boolean hasMore;

    private ListHelper(Context context, ListPresenter.ListView<M> view, ListPresenter presenter, RecyclerView recyclerView) {
        this.view = view;
        this.presenter = presenter;
        this.recyclerView = recyclerView;
    }

    public static <M> ListHelper<M> create(Context context, ListPresenter.ListView<M> view, ListPresenter presenter, RecyclerView recyclerView) {
        return new ListHelper<>(context, view, presenter, recyclerView);
    }

    /**
     * vertical false gives a horizontal list; items are never laid out reversed.
     */
    public static RecyclerView.LayoutManager createLayoutManager(boolean vertical) {
        return new LinearLayoutManager(null, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    /** A layout holding just recyclerView inside refreshLayout. */
    public static int getDefaultLayoutResId() {
        return ResIds.LayoutIds.list_default;
    }

    public ListHelper<M> setLayout(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration) {
        // A null manager falls back to a vertical linear layout.
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : createLayoutManager(true));
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public ListHelper<M> setAdapter(BaseRecyclerAdapter adapter, boolean loadMoreEnabled, boolean refreshEnabled) {
        this.adapter = adapter;
        this.loadMoreEnabled = loadMoreEnabled;
        this.refreshEnabled = refreshEnabled;
        if (adapter != null) {
            adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
                @Override
                public void onItemClicked(int position, M data) {
                    view.onItemClicked(position, data);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
        return this;
    }

    public ListHelper<M> setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            // refreshEnabled comes from setAdapter; if that has not run yet it is false and the
            // pull gesture stays off.
            refreshLayout.setEnabled(refreshEnabled);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }
            });
        }
        return this;
    }

    /**
     * The header goes above the list, in the container that holds it.
     */
    public ListHelper<M> setHeaderView(View headerView) {
        // A header that already has a parent is left alone; inserting it at the list's index puts
        // it just before the list.
        if (headerView != null && headerView.getParent() == null) {
            View list = listView();
            if (list.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) list.getParent();
                parent.addView(headerView, parent.indexOfChild(list));
            }
        }
        return this;
    }

    /**
     * Shown instead of the list when the first page is empty. Without one, the empty tips show.
     */
    public ListHelper<M> setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            View list = listView();
            if (emptyView.getParent() == null && list.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) list.getParent();
                // Placed right after the list with the list's layout params, so it takes the
                // list's place while the list is hidden.
                parent.addView(emptyView, parent.indexOfChild(list) + 1, list.getLayoutParams());
            }
            emptyView.setVisibility(View.GONE);
        }
        return this;
    }

    public ListHelper<M> setEmptyTips(String emptyTips) {
        this.emptyTips = emptyTips;
        return this;
    }

    /**
     * Loads the first page, showing the loading state until it arrives.
     */
    public void loadData() {
        if (presenter == null) {
            return;
        }
        // Without items the full loading state shows; with items the list stays visible and only
        // the refresh spinner turns.
        if (adapter == null || adapter.getItemCount() == 0) {
            stateHelper().showLoading("正在加载中...");
        } else if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        presenter.refresh();
    }

    @SuppressWarnings("unchecked")
    public void showData(List<M> pageData, boolean reset) {
        stopRefreshing();
        showList();
        if (adapter != null) {
            // reset true replaces the shown items with the first page; false appends to them.
            if (reset) {
                adapter.clearDatas();
            }
            if (pageData != null) {
                adapter.addDatas(pageData);
            }
            adapter.notifyDataSetChanged();
        }
        // Another page is assumed until showMoreData says otherwise.
        hasMore = loadMoreEnabled && pageData != null && !pageData.isEmpty();
        // Posted so the check runs after layout: a first page too short to fill the list cannot
        // scroll, so the next page is requested without any scroll event.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                checkLoadMore();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void showMoreData(List<M> pageData, boolean hasNext) {
        stopRefreshing();
        if (adapter != null && pageData != null && !pageData.isEmpty()) {
            adapter.addDatas(pageData);
            adapter.notifyDataSetChanged();
        }
        // The presenter's hasNext alone decides here; an empty page with hasNext true still keeps
        // paging on.
        hasMore = loadMoreEnabled && hasNext;
    }

    /**
     * With items already shown the list stays and a toast tells; otherwise the error view offers a
     * retry.
     */
    public void showError() {
        stopRefreshing();
        if (adapter != null && adapter.getItemCount() > 0) {
            ToastUtil.show("加载失败，请稍后重试");
            return;
        }
        stateHelper().showError("加载失败，请点击屏幕重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void showEmpty() {
        stopRefreshing();
        hasMore = false;
        if (adapter != null) {
            adapter.clearDatas();
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            stateHelper().hide();
            listView().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Without an empty view, the empty state reuses the error look with emptyTips or a default
        // text, and a tap reloads.
        stateHelper().showError(TextUtils.isEmpty(emptyTips) ? "暂无数据" : emptyTips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void onItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    private void checkLoadMore() {
        // isLoading keeps the many onScrolled calls from starting a second loadMore while one is
        // running.
        if (!hasMore || presenter == null || presenter.isLoading()) {
            return;
        }
        // The end is reached when the list cannot scroll further down (or right).
        if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollHorizontally(1)) {
            presenter.loadMore();
        }
    }

    private void showList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        stateHelper().hide();
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** The view that gives way to the states: the refresh layout when there is one. */
    private View listView() {
        // The state helper keeps the view it was made with, so it ignores a refresh layout that is
        // set after the first state has shown.
        return refreshLayout != null ? refreshLayout : recyclerView;
    }

    private StateViewHelper stateHelper() {
        // Made at first use rather than in the constructor, so it wraps whatever listView()
        // returns by then.
        if (stateHelper == null) {
            stateHelper = new StateViewHelper(listView());
        }
        return stateHelper;
    }
}
