package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.data.entities.Entity;

public abstract class ResponseSubscriber<T extends Entity> {

    private final AuthenticationHandler authenticationHandler;

    protected ResponseSubscriber(AuthenticationHandler authenticationHandler) {
        this.authenticationHandler = authenticationHandler;
    }

    public void failed(String error) {
        onError(error);
    }

    /**
     * The checks run in order: null, then authentication (skipped for a null handler), then
     * Status. A non-empty Status other than "success" (any case) reports dispMessage, and an empty
     * Status counts as success. Status must not be null.
     */
    public void onResponse(T response) {
        if (response == null)
            onError("Request failed!");
        else if (authenticationHandler != null && !authenticationHandler.authenticate(response))
            onUnauthenticated();
        else if (response.Status.equalsIgnoreCase("success"))
            onSuccess(response);
        else if (!response.Status.isEmpty())
            onError(response.dispMessage);
        else onSuccess(response);
    }

    protected abstract void onUnauthenticated();

    protected abstract void onSuccess(T response);

    protected abstract void onError(String error);
}
