/*
 * Receives a payment outcome, which BasicSdkPay sends as 0, 1 or -1, with a message text.
 */
package com.sysalor.quickart.domestic;

public interface OnPayListener {
    void finishPayProcess(int resultCode, String bean);
}
