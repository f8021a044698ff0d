/*
 * Contract for a call that runs against a session manager and returns a result.
 */
package com.norvenex.norvenexESS.data.net.base;

import com.norvenex.norvenexESS.SessionManager;

public interface Callable<T> {
    T call(SessionManager sessionManager) throws Exception;
}
