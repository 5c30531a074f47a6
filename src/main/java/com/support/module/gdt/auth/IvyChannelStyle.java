/*
 * Names the distribution channels a login screen can be styled for.
 */
package com.support.module.gdt.auth;

public enum IvyChannelStyle {
    TapTap,
    HaoYou,
    XiaoMi,
    Vivo,
    Oppo,
    HuaWei,
    AppStoreChina;
}
