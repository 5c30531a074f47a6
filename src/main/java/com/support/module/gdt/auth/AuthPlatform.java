/*
 * Lists the login platforms a user can pick, including anonymous sign-in without a platform.
 */
package com.support.module.gdt.auth;

public enum AuthPlatform {
    TapTap,
    QQ,
    WeChat,
    WeiBo,
    Anonymous;
}
