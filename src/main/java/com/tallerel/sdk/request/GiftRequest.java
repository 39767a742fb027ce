/*
 * Pages through gifts with cmd 603, passing page size, page token and index to requestList with
 * GiftInfo as the item type.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.entity.GiftInfo;

public class GiftRequest extends TypedRequest<GiftInfo> {
    public GiftRequest queryGifts(int pageSize, String pageParam, int pageIndex) {
        return (GiftRequest) requestList(603, pageSize, pageParam, pageIndex, GiftInfo.class);
    }
}
