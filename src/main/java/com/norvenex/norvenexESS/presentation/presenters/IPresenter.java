package com.norvenex.norvenexESS.presentation.presenters;

/**
 * Lifecycle calls a view forwards to its presenter, and the error hook.
 */
public interface IPresenter {

    void resume();

    void pause();

    void stop();

    void destroy();

    void onError(String message);
}
