/*
 * Fetches a page of messages with cmd 501. Action is first stored as "optype" through addParam,
 * then readState, pageParam and pageIndex go to requestList with MessageInfo as the item type.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.entity.MessageInfo;

public class MessageListRequest extends TypedRequest<MessageInfo> {
    public static int pageIndex = 0;
    public static int pageSize = 1;

    public MessageListRequest queryMessages(int readState, String pageParam, int pageIndex, int action) {
        addParam("optype", action);
        return (MessageListRequest) requestList(501, readState, pageParam, pageIndex, MessageInfo.class);
    }
}
