/*
 * Callback that receives the outcome of an identity card age check.
 */
package com.android.client;

public interface IdCardVerifiedListener {

    /**
     * @param age the verified age; -1 when the name or number is refused, 0 when the check could not run
     */
    void verified(int age);
}
