/*
 * Builds a new Gson on every call, configured for JSON strings that web pages receive; callers get
 * no shared instance.
 */
package com.seldalor.dlhm_base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    /**
     * Gson for the JSON handed to web pages: no HTML escaping of '<', '>', '=' and '&'.
     */
    public static Gson create() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
