/*
 * Callbacks for one sign-in attempt, keyed by the platform in use: start, cancel, failure, user ID
 * received, missing client app, or a switch to anonymous login.
 */
package com.support.module.gdt.auth;

public interface IvyAuthListener {

    /**
     * 取消授权
     * @param platform 平台
     */
    void onCancel(AuthPlatform platform);

    /**
     * 授权失败
     * @param platform 平台
     * @param message 错误信息
     */
    void onError(AuthPlatform platform, String message);

    /**
     * 开始授权
     * @param platform 平台
     */
    void onStartAuth(AuthPlatform platform);

    /**
     * 获取用户ID
     * @param platform 平台
     * @param userId 用户ID
     */
    void onObtainUserId(AuthPlatform platform, String userId);

    /**
     * 选择匿名登录
     */
    void onSelectedAnonymous();

    /**
     * 平台的客户端未安装
     * @param platform 平台
     */
    void onPlatformClientNotInstalled(AuthPlatform platform);
}
