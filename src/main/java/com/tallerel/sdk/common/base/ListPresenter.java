/*
 * Drives a paged list. refresh and loadMore both go through loadPage, which runs requestPage on a
 * worker through AsyncHelper. Its callback then reports an error, an empty list, a replaced first
 * page or an appended page to the view. One loading flag keeps a single page request in flight,
 * and calls made meanwhile are dropped, not queued. pageIndex advances only after a successful
 * answer, so a failed loadMore asks for the same page number again.
 */
package com.tallerel.sdk.common.base;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.TypedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged-list presenter. ListHelper calls refresh for the first page and loadMore for the next one;
 * each page is requested off the main thread and handed to the ListView. Pages count from 1.
 */
public abstract class ListPresenter<V extends ListPresenter.ListView<M>, M> extends BaseWorkerPresenter<V> {

    protected int pageSize = 20;
    /**
     * The last page shown successfully. It is 0 before any load, so a loadMore made first also
     * asks for page 1.
     */
    private int pageIndex;
    private boolean loading;
    private boolean destroyed;

    public ListPresenter(V view) {
        super(view);
    }

    /**
     * Sends the list request of one page. Runs on a worker thread.
     */
    protected abstract TypedRequest<M> requestPage(int pageIndex, int pageSize);

    /** Loads the first page again; it replaces what the list shows. */
    public void refresh() {
        loadPage(1);
    }

    /** Loads the page after the last one shown; it is appended. */
    public void loadMore() {
        loadPage(pageIndex + 1);
    }

    public boolean isLoading() {
        return loading;
    }

    private void loadPage(final int page) {
        // A refresh or loadMore made during a load is ignored, not queued.
        if (loading) {
            return;
        }
        loading = true;
        AsyncHelper.execute(new AsyncHelper.RequestTask<TypedRequest<M>>() {
            @Override
            protected TypedRequest<M> doRequest() {
                return requestPage(page, pageSize);
            }
        }, new AsyncHelper.ResponseCallback<TypedRequest<M>>() {
            @Override
            protected void onFinish(TypedRequest<M> request) {
                // The flag is cleared before the destroyed check, so it never stays set after a
                // dropped result.
                loading = false;
                // Results that arrive after the page is gone are dropped.
                if (destroyed || mView == null) {
                    return;
                }
                if (request == null || !request.isSuccess()) {
                    mView.showError();
                    return;
                }
                // A successful answer with a null list is treated as an empty page.
                List<M> data = request.getList() != null ? request.getList() : new ArrayList<M>();
                boolean hasNext = request.hasNext();
                pageIndex = page;
                if (page == 1) {
                    if (data.isEmpty()) {
                        mView.showEmpty();
                    } else {
                        mView.showData(data, true);
                        // A first page with no page after it is followed by an empty appended page
                        // with hasNext false, so the view is told that no next page exists.
                        if (!hasNext) {
                            mView.showMoreData(new ArrayList<M>(), false);
                        }
                    }
                } else {
                    mView.showMoreData(data, hasNext);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        destroyed = false;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * What a paged list page shows. showData(.., true) replaces the list; showMoreData appends a
     * page and tells whether another one follows.
     */
    public interface ListView<M> {

        void showData(List<M> pageData, boolean reset);

        void showMoreData(List<M> pageData, boolean hasNext);

        void showError();

        void showEmpty();

        void onItemChanged(int position);

        void onItemClicked(int position, M item);
    }
}
