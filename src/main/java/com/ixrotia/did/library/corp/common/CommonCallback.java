/*
 * Declares CCallback, which reports a result as success or failure, each with a code and a
 * message.
 */
package com.ixrotia.did.library.corp.common;

public class CommonCallback {
    /**
     * 결과를 전달한다.
     */
    public interface CCallback {
        void onSuccess(String code, String message);
        void onFailed(String code, String message);
    }
}
