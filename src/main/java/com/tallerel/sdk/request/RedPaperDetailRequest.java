/*
 * Asks TypedRequest for one page of cmd 807 with no page param and no extras, reading each item as
 * RedPaperDetailInfo.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.entity.RedPaperDetailInfo;

/**
 * Pages the user's red-packet records (cmd 807).
 */
public class RedPaperDetailRequest extends TypedRequest<RedPaperDetailInfo> {
    public RedPaperDetailRequest queryDetails(int pageIndex, int pageSize) {
        return (RedPaperDetailRequest) requestList(807, pageSize, null, pageIndex, RedPaperDetailInfo.class);
    }
}
