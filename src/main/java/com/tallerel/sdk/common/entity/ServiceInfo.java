/*
 * Customer-service settings parsed by Gson, with null returned on any parse error. Every field is
 * a String, and keys missing from the JSON stay null. AccountHelper.openHelpCenter opens
 * getServiceUrl when it is not empty and otherwise falls back to the platform help page.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * Customer-service settings of the server config ("serviceinfo").
 */
public class ServiceInfo {
    private String serviceId;
    private String serviceName;
    private String serviceUrl;
    private String serviceContact;
    private String serviceQq;
    private String serviceKey;

    /** Returns null when json is empty or malformed. */
    public static ServiceInfo parse(String json) {
        try {
            return new Gson().fromJson(json, ServiceInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getServiceKey() {
        return serviceKey;
    }
}
