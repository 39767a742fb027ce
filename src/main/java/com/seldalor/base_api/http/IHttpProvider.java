/*
 * Module interface that builds device, debug and public data, each returned as a JSON string for
 * pages.
 */
package com.seldalor.base_api.http;

/**
 * The http module ("http_assemble"). Each method returns a JSON string for the web pages.
 */
public interface IHttpProvider {

    String getDeviceInfo();

    String getDebugInfo();

    String getPublicInfo();
}
