/*
 * Carries a WeChat pay status code as a single immutable int.
 */
package com.support.module.gdt.entity;

public class WXPayEntryEntity {
    private int payStatus;

    public WXPayEntryEntity(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
