/*
 * Extends ApiResult with the red packet a claim returns, so a caller gets success, code, message
 * and the packet from one object; GrabRedPaperRequest fills it.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.ApiResult;
import com.tallerel.sdk.common.entity.RedPaperInfo;

/**
 * Outcome of claiming a red packet: the server's message and the red packet as it now stands.
 */
public class GrabResult extends ApiResult {
    private RedPaperInfo redPaperInfo;

    public RedPaperInfo getRedPaperInfo() {
        return redPaperInfo;
    }

    public void setRedPaperInfo(RedPaperInfo redPaperInfo) {
        this.redPaperInfo = redPaperInfo;
    }
}
