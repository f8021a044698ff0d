/*
 * Drives an anonymous ResponseSubscriber whose three callbacks only append to calls, so each test
 * reads the order and kind of callbacks as one string. The subscriber shares the application's
 * SessionManager through an AuthenticationHandler, which lets the second test see a failed
 * authentication end the session.
 */
package com.norvenex.norvenexESS.domain.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.data.entities.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen's subscriber gets its answer through ResponseSubscriber: no answer, then a lost
 * session, then the Status decide which callback runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseSubscriberTest {

    private final StringBuilder calls = new StringBuilder();
    private final SessionManager sessionManager = SessionManager.getInstance(RuntimeEnvironment.getApplication());
    private final ResponseSubscriber<Entity> subscriber = new ResponseSubscriber<Entity>(new AuthenticationHandler(sessionManager)) {
        @Override
        protected void onUnauthenticated() {
            calls.append("unauthenticated;");
        }

        @Override
        protected void onSuccess(Entity response) {
            calls.append("success;");
        }

        @Override
        protected void onError(String error) {
            calls.append("error ").append(error).append(';');
        }
    };

    private static Entity answer(String status, String message) {
        Entity entity = new Entity();
        entity.Status = status;
        entity.dispMessage = message;
        return entity;
    }

    /**
     * Null gives an error with the fixed text Request failed!; a Status of SUCCESS in upper case
     * and an empty Status both count as success; Failure passes its dispMessage to onError.
     */
    @Test
    public void statusDecidesTheCallback() {
        subscriber.onResponse(null);
        subscriber.onResponse(answer("SUCCESS", ""));
        subscriber.onResponse(answer("", ""));
        subscriber.onResponse(answer("Failure", "Invalid PAN"));
        assertEquals("error Request failed!;success;success;error Invalid PAN;", calls.toString());
    }

    /**
     * An AuthenticationStatus of AuthenticationFailure wins over a Failure status: only
     * onUnauthenticated runs, not onError, and the session started here ends with its listener
     * told.
     */
    @Test
    public void lostSessionEndsTheSessionAndTellsItsListener() {
        boolean[] expired = new boolean[1];
        sessionManager.setListener(() -> expired[0] = true);
        sessionManager.startSession();

        Entity lost = answer("Failure", "Session expired");
        lost.AuthenticationStatus = "AuthenticationFailure";
        subscriber.onResponse(lost);

        assertEquals("unauthenticated;", calls.toString());
        assertTrue(expired[0]);
        assertTrue(!sessionManager.isSessionActive());
    }
}
