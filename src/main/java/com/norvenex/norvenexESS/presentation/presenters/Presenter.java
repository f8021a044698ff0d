/*
 * Base for the screen presenters. Its constructor builds one AuthenticationHandler from the
 * session manager for the view's context, and subclasses pass it to every subscriber they create.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.presentation.ui.View;

public abstract class Presenter implements IPresenter{

    /**
     * This stays null here; PaySlipPresenter assigns it in its constructor.
     */
    protected Interactor yearListInteractor;
    protected final AuthenticationHandler authHandler;

    public Presenter(View view) {
        authHandler = new AuthenticationHandler(SessionManager.getInstance(view.getViewContext()));
    }
}
