/*
 * Supplies message pages to the shared ListPresenter paging: the base class decides when a page is
 * needed, and this subclass only builds the request for it, passing the page index and page size
 * through to a message query.
 */
package com.tallerel.sdk.balance;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.request.MessageListRequest;
import com.tallerel.sdk.request.TypedRequest;

/**
 * Pages of the user's messages (cmd 501), for a list shown with MessageAdapter.
 */
public class MessagePresenter extends ListPresenter<ListPresenter.ListView<MessageInfo>, MessageInfo> {

    public MessagePresenter(ListPresenter.ListView<MessageInfo> view) {
        super(view);
    }

    @Override
    protected TypedRequest<MessageInfo> requestPage(int pageIndex, int pageSize) {
        // The request takes the page size in its first slot; action 0 lists every message.
        return new MessageListRequest().queryMessages(pageSize, null, pageIndex, 0);
    }
}
