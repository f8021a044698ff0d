/*
 * Runs the splash screen's start-up flow. The constructor starts a version check through
 * AppUpdateInteractor with the app's package name. AppUpdateSubscriber reads VersionName from the
 * returned JSON and compares it with the installed versionName using Version. If the installed
 * version is lower, the view shows an update alert. Otherwise, or when the check errors or its
 * reply can't be parsed, SplashInteractor.authenticate runs, and its Subscriber opens the login
 * screen on success or error.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.Version;
import com.norvenex.norvenexESS.data.entities.AppVersionEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.mapper.DummyMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.AppUpdateInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SplashInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.SplashView;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONObject;

public class SplashPresenter extends Presenter {
    private final Navigator navigator;
    private SplashInteractor interactor;
    private AppUpdateInteractor appUpdateInteractor;
    private SplashView mView;
    /**
     * Taken from the view's context in the constructor and used both as the update check's
     * argument and for the installed-package lookup.
     */
    private String packageName;


    public SplashPresenter(SplashView view) {
        super(view);
        this.mView = view;
        packageName = mView.getViewContext()
                .getPackageName();
        appUpdateInteractor = new AppUpdateInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new AppUpdateSubscriber(authHandler),
                new NetworkRepository(mView.getViewContext(), new DummyMapper()));
        interactor = new SplashInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Subscriber(authHandler),
                new PreferenceRepository(mView.getViewContext(),null));
        navigator = new Navigator(mView.getViewContext());
        // Started last so that interactor and navigator are already assigned when a reply leads to
        // authenticate or navigation.
        appUpdateCheking();
    }

    private void appUpdateCheking() {
        appUpdateInteractor.execute(packageName);
    }

    @Override
    public void resume() {

    }



    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    /**
     * Replaces the view used by later callbacks; packageName, navigator and the repositories keep
     * the context of the view given to the constructor.
     */
    public void setView(SplashActivity splashActivity) {
        this.mView = splashActivity;
    }

    private void authenticate() {
        interactor.authenticate();
    }

    class AppUpdateSubscriber extends ResponseSubscriber<Entity> {
        protected AppUpdateSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        public void onSuccess(Entity data) {
            String remoteAppVersion = ((AppVersionEntity) data).appVersion;
            JSONObject rs;
            // appVersion holds JSON text; the outer catch turns a parse error or a missing
            // VersionName key into a fallback to authenticate.
            try {
                rs = new JSONObject(remoteAppVersion);
                String isNewUpdateExists;
                try {
                    isNewUpdateExists = rs.getString("VersionName");
                    // A missing package is caught by the inner catch rather than the outer one, so
                    // it shows the exception message as a long toast and does not call
                    // authenticate.
                    PackageInfo pInfo = mView.getViewContext()
                            .getPackageManager()
                            .getPackageInfo(packageName, 0);
                    String localAppVersion = pInfo.versionName;
                    Version a = new Version(localAppVersion);
                    Version b = new Version(isNewUpdateExists);
                    a.compareTo(b);
                    // A result below zero means the installed version orders before the remote one
                    // under Version's comparison; equal or higher goes on to authentication.
                    if (a.compareTo(b) < 0) {
                        mView.showAppUpdateAlert(packageName);
                    } else {
                        authenticate();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    String message = e.getMessage();
                    Toast.makeText(mView.getViewContext(), message, Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                authenticate();
            }
        }

        /**
         * A failed check does not hold up start-up: it goes straight to authentication.
         */
        @Override
        public void onError(String message) {
         authenticate();
        }


        @Override
        public void onUnauthenticated() {

        }
    }

    /**
     * Ends the splash flow: login opens after authenticate whether it succeeds or errors.
     */
    class Subscriber extends ResponseSubscriber<Entity> {

        Subscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        public void onSuccess(Entity data) {
            navigator.navigateToLogin();

        }

        @Override
        public void onError(String message) {
            navigator.navigateToLogin();
        }

        @Override
        public void onUnauthenticated() {

        }
    }
}
