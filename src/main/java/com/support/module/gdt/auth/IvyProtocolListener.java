/*
 * Callbacks reporting whether the user accepted or refused an agreement.
 */
package com.support.module.gdt.auth;

public interface IvyProtocolListener {

    /**
     * 用户同意
     */
    void onAccept();

    /**
     * 用户拒绝
     */
    void onRefuse();
}
