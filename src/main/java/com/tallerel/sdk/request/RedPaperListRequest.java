package com.tallerel.sdk.request;

import com.tallerel.sdk.common.entity.RedPaperInfo;

/**
 * Pages the red packets of one type (cmd 803): 1 level, 2 recharge, 3 welfare.
 */
public class RedPaperListRequest extends TypedRequest<RedPaperInfo> {
    public RedPaperListRequest queryRedPapers(int type, int pageIndex, int pageSize) {
        addParam("type", type);
        return (RedPaperListRequest) requestList(803, pageSize, null, pageIndex, RedPaperInfo.class);
    }
}
