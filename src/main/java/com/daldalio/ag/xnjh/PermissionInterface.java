package com.daldalio.ag.xnjh;

/**
 * 权限请求的回调，由请求权限的Activity实现
 */
public interface PermissionInterface {

    /**
     * 需要请求的权限
     */
    String[] getPermissions();

    /**
     * 所有权限都已获得
     */
    void requestPermissionsSuccess();

    /**
     * 权限请求码
     */
    int getPermissionsRequestCode();
}
