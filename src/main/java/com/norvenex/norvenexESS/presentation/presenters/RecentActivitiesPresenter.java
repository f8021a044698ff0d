/*
 * Shows the recent activity entries, read from stored preferences rather than the network. The
 * constructor creates the progress dialog and starts the first load, and onFragmentVisible reloads
 * each time the fragment appears. A result ends in an empty view, the list or an error message on
 * the view. Clicking an entry navigates by its id and name. destroy closes and drops the dialog,
 * and hideProgrss handles the null that leaves behind.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.RecentActivitiesListEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.data.entities.mapper.RecentActivityEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.RecentActivitiesInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.RecentActivitiesView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

public class RecentActivitiesPresenter extends Presenter {

    private final RecentActivitiesView view;

    private Dialog dialog;

    private Context context;

    RecentActivitiesInteractor activitiesInteractor;

    public RecentActivitiesPresenter(RecentActivitiesView view) {
        super(view);
        this.view = view;
        context = this.view.getViewContext();
        // The dialog must exist before getRecentActivities below, which shows it.
        initDialog();
        activitiesInteractor = new RecentActivitiesInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Subscriber(authHandler),
                new PreferenceRepository(context, new RecentActivityEntityJsonMapper()));
        getRecentActivities();
    }


    public void getRecentActivities() {
        showProgrss();
        activitiesInteractor.execute();
    }

    /**
     * Reloads on every visit so that entries stored since the last one appear.
     */
    public void onFragmentVisible() {
        getRecentActivities();
    }

    public void itemClicked(RecentActivityEntity entity) {
        Navigator navigator = new Navigator(context);
        navigator.navigateToModule(entity.id, entity.name);
    }

    class Subscriber extends ResponseSubscriber<RecentActivitiesListEntity> {

        Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(RecentActivitiesListEntity result) {
            hideProgrss();
            handleSuccess(result);
        }

        /**
         * Errors go to the view's own showError rather than to a toast.
         */
        @Override
        public void onError(String error) {
            hideProgrss();
            view.showError(error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * A null list and an empty list both count as no data, so in either case the view gets
     * showEmptyView instead of a list.
     */
    private void handleSuccess(RecentActivitiesListEntity result) {
        if (result.activitiesList == null || result.activitiesList.size() == 0) {
            view.showEmptyView();
        } else {
            view.showRecentActivities(result.activitiesList);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Set to null so the presenter no longer holds the dialog once the screen is gone.
        dialog = null;
    }

    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check covers a callback that arrives after destroy has cleared the dialog.
     */
    public void hideProgrss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
