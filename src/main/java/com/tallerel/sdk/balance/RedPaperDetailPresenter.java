/*
 * Plugs red-packet records into ListPresenter paging: the base class asks for each page, and this
 * builds the request with page index and page size in that order.
 */
package com.tallerel.sdk.balance;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.request.RedPaperDetailRequest;
import com.tallerel.sdk.request.TypedRequest;

/**
 * Pages the user's red-packet records.
 */
public class RedPaperDetailPresenter extends ListPresenter<RedPaperDetailPresenter.RedPaperDetailView, RedPaperDetailInfo> {

    public RedPaperDetailPresenter(RedPaperDetailView view) {
        super(view);
    }

    @Override
    protected TypedRequest<RedPaperDetailInfo> requestPage(int pageIndex, int pageSize) {
        return new RedPaperDetailRequest().queryDetails(pageIndex, pageSize);
    }

    /**
     * Adds nothing to ListView; it only gives the list's view a type of its own.
     */
    public interface RedPaperDetailView extends ListPresenter.ListView<RedPaperDetailInfo> {
    }
}
