/*
 * Gets one of the two outcomes of PermissionActivity.requestPermissions.
 */
package com.tallerel.sdk.common.permission;

/**
 * 运行时权限申请结果
 */
public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
