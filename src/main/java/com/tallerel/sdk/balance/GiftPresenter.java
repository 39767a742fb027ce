/*
 * Supplies ListPresenter with pages from the gift request and adds nothing else.
 */
package com.tallerel.sdk.balance;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.GiftInfo;
import com.tallerel.sdk.request.GiftRequest;
import com.tallerel.sdk.request.TypedRequest;

/**
 * Pages the game's gifts (cmd 603).
 */
public class GiftPresenter extends ListPresenter<GiftPresenter.GiftView, GiftInfo> {

    public GiftPresenter(GiftView view) {
        super(view);
    }

    @Override
    protected TypedRequest<GiftInfo> requestPage(int pageIndex, int pageSize) {
        // Argument order differs from this method's parameters: size first, a null in the middle,
        // index last.
        return new GiftRequest().queryGifts(pageSize, null, pageIndex);
    }

    public interface GiftView extends ListPresenter.ListView<GiftInfo> {
    }
}
