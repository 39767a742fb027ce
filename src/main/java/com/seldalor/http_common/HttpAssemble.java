/*
 * Gives the pages the common parameters as JSON strings. Each getter builds its map through
 * ParamsUtils and serializes it with a new Gson that does not escape HTML. onApplicationCreate
 * must run before getDebugInfo, because that getter needs the stored Context.
 */
package com.seldalor.http_common;

import android.app.Application;
import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.utils.ParamsUtils;

/**
 * The "http_assemble" module (assets/dlhm_assemble): the common parameters as JSON for the web
 * pages. The device group needs an Activity to have gone through onCreate.
 */
public class HttpAssemble extends AbsBaseLifeCycle implements IHttpProvider {
    /**
     * The Application, set in onApplicationCreate. It is null before that call.
     */
    private Context mContext;

    @Override
    public void onApplicationCreate(Application application) {
        mContext = application;
    }

    @Override
    public String getDeviceInfo() {
        // Each call serializes a freshly built map, so the JSON reflects the state at call time.
        return GsonCreator.create().toJson(ParamsUtils.getDeviceParams());
    }

    @Override
    public String getDebugInfo() {
        return GsonCreator.create().toJson(ParamsUtils.getDebugInfo(mContext));
    }

    @Override
    public String getPublicInfo() {
        return GsonCreator.create().toJson(ParamsUtils.getCommonParams());
    }
}
