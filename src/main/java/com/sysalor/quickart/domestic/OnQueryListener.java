/*
 * Receives a query result code and, on failure, possibly a null InfoBean.
 */
package com.sysalor.quickart.domestic;

public interface OnQueryListener {
    void finishQueryProcess(int resultCode, InfoBean bean);
}
