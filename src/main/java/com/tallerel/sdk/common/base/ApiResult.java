/*
 * Holds the result fields a protocol class fills in while handling a reply. A new instance reads
 * as failed, with code 0 and an empty message.
 */
package com.tallerel.sdk.common.base;

/**
 * Outcome of a server call: success flag, error code and server message.
 */
public class ApiResult {
    private boolean success;
    private int code;
    private String message = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        // Null becomes empty, so getMessage never returns null.
        this.message = message == null ? "" : message;
    }
}
