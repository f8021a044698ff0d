package com.norvenex.norvenexESS;

import com.norvenex.norvenexESS.data.entities.Entity;

/**
 * Decides whether a server response still belongs to an authenticated session. A response whose
 * Status or AuthenticationStatus is "AuthenticationFailure" (any case) is not; it also expires the
 * running session, so the session listener can send the user back to login.
 */
public class AuthenticationHandler {

    public static final String AUTHENTICATION_FAILURE = "AuthenticationFailure";

    private final SessionManager sessionManager;

    public AuthenticationHandler(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Returns false for an authentication failure, true otherwise.
     */
    public boolean authenticate(Entity entity) {
        boolean failed = AUTHENTICATION_FAILURE.equalsIgnoreCase(entity.Status)
                || AUTHENTICATION_FAILURE.equalsIgnoreCase(entity.AuthenticationStatus);
        if (failed && sessionManager != null) {
            sessionManager.sessionExpired();
        }
        return !failed;
    }
}
