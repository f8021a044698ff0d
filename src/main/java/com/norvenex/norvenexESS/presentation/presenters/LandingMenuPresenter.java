/*
 * Loads the landing menu and records which menu entries the user opens. The constructor builds
 * three interactors, shows the progress dialog, clears the stored claim schedule and requests a
 * fresh one. When that request ends, whether it succeeds or fails, ClaimScheduleSubscriber asks
 * for the menu; MenuDataSubscriber then fills the view and header. Clicks on menu entries close
 * the drawer, send a recent-activity JSON record through the visit interactor and then navigate to
 * the module. The single progress dialog is shared by every request and callback.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.LandingSubMenuEntity;
import com.norvenex.norvenexESS.data.entities.mapper.ClaimsScheduleJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.LandingMenuJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.RecentActivityEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ClaimsScheduleInteractor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.LandingMenuInteractor;
import com.norvenex.norvenexESS.domain.interactors.LandingMenuVisitUpdateInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.LandingMenuView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingMenuPresenter extends Presenter {
    private final LandingMenuView view;
    private Interactor menuInteractor;
    private Preferences mPreferences;
    /**
     * Built once in initDialog; shown before each request and dismissed by whichever callback ends
     * it.
     */
    Dialog progressDialog;
    private Context context;

    public LandingMenuPresenter(LandingMenuView view) {
        super(view);
        this.view = view;
        // Must be set before initDialog, which builds the dialog on this context.
        context = view.getViewContext();
        initDialog();
        // The subscriber passed here chains into the menu request, so the two network calls always
        // run one after the other.
        claimsScheduleInteractor = new ClaimsScheduleInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new ClaimScheduleSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new ClaimsScheduleJsonMapper(view.getViewContext())));
        menuInteractor = new LandingMenuInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new MenuDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new LandingMenuJsonMapper(view.getViewContext())));

        // Visit records go to a preference repository rather than the network; the Subscriber
        // given here ignores every outcome.
        yearListInteractor = new LandingMenuVisitUpdateInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Subscriber(authHandler),new PreferenceRepository(view.getViewContext(),new RecentActivityEntityJsonMapper()));
        // Only the claim schedule request starts here; getMenuData is triggered from its
        // callbacks.
        getClaimScheduleData();
        showProfilePic();
    }

    private void getClaimScheduleData() {
        showProgrss();
        // Cleared before fetching, so a failed fetch leaves no schedule stored rather than the
        // previous one.
        clearSchedulePreference();
        claimsScheduleInteractor.getClaimsSchedule();
    }

    private void clearSchedulePreference() {
        Preferences.getInstance(context).clearClaimSchedule();
    }

    /**
     * Callback set for visit updates; all three methods are empty, so a visit is recorded without
     * any feedback to the view.
     */
    class Subscriber extends ResponseSubscriber<LandingMenuEntity> {
        protected Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        public void onError(String methodName) {

        }

        @Override
        protected void onSuccess(LandingMenuEntity response) {
        }

        @Override
        public void onUnauthenticated() {

        }
    }

    private void showProfilePic(){
        Preferences preferences = Preferences.getInstance(view.getViewContext());
        preferences.getPin();

        // The pin and token are appended as the last two path segments; pin "1234" and token "abc"
        // give a URL ending in "/1234/abc".
        String profileUrl = "https://hr-portal.example/ESSMOB/REST/ImgUpload/" + preferences.getPin() + "/" + preferences.getToken();
        view.showProfilePic(profileUrl);
    }

    /**
     * getBody also assigns mPreferences, which MenuDataSubscriber.onSuccess reads later, so this
     * must run before any menu result arrives.
     */
    public void getMenuData() {
        showProgrss();
        menuInteractor.execute(getBody());
    }

    /**
     * Builds one visit record with the current time in milliseconds; for ("leave", "Leave", 5) it
     * gives {"id":"leave","name":"Leave","time":<now>,"icon_id":5}. If a put throws, the partly
     * filled object is still returned.
     */
    private String getRecentActivityEntityJson(String mainMenuId, String menuName, int iconId) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", mainMenuId);
            jsonBody.put("name", menuName);
            jsonBody.put("time", System.currentTimeMillis());
            jsonBody.put("icon_id", iconId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody.toString();
    }


    /**
     * Request body holding only the stored mobile id and token.
     */
    private String getBody() {
        mPreferences = new Preferences(view.getViewContext());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobileId", mPreferences.getMobileId());
            jsonBody.put("token", mPreferences.getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody.toString();
    }

    /**
     * Dismissing here keeps the dialog from outliving the view.
     */
    @Override
    public void destroy() {
        hideProgrss();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    class MenuDataSubscriber extends ResponseSubscriber<LandingMenuEntity> {

        protected MenuDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(LandingMenuEntity response) {
            hideProgrss();
            // The alert appears only when the whole menu is a single logout entry; an empty list
            // skips it. The menu is loaded below either way.
            if (response.landingMenuDetails.size() == 1 && response.landingMenuDetails.get(0).mainMenuId.equalsIgnoreCase("logout")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Menus not enabled");
                builder.setMessage(context.getString(R.string.please_contact_hr));
                builder.setPositiveButton(context.getString(R.string.communication_dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
            view.loadMenuDetails(response.landingMenuDetails);
            // Relies on mPreferences having been set by getBody in getMenuData.
            view.setMenuHeaderText(mPreferences.getUserName(),mPreferences.getGlobalCompanyName());
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            view.showError(errorMessage);
            // The message is compared case-insensitively with this literal; any other error is
            // only passed to showError.
            if (errorMessage.equalsIgnoreCase("Request failed!")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Menus not enabled");
                builder.setMessage(context.getString(R.string.please_contact_hr));
                builder.setPositiveButton(context.getString(R.string.communication_dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }

        /**
         * No menu is shown and no message is given; only the dialog is closed.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * The visit is recorded before navigating, using the child's id and name with the parent's
     * icon.
     */
    public void childClick(LandingMenuDetailsEntity parent, LandingSubMenuEntity child) {
        view.closeDrawer();
        updateSubMenuVisit(parent, child);
        navigate(child.subMenuId, child.subMenuName);

    }

    /**
     * Returns true only for a group with no sub menus, after recording the visit and navigating; a
     * group with sub menus returns false and nothing else happens here.
     */
    public boolean groupClicked(LandingMenuDetailsEntity parent) {
        if (parent.subMenuDetails == null || parent.subMenuDetails.size() == 0) {
            view.closeDrawer();
            updateMainMenuVisit(parent);
            navigate(parent.mainMenuId, parent.menuName);
            return true;
        }
        return false;

    }

    private ClaimsScheduleInteractor claimsScheduleInteractor;

    public class ClaimScheduleSubscriber extends ResponseSubscriber<ClaimsScheduleEntity> {

        protected ClaimScheduleSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        /**
         * The schedule content isn't read here; success only moves on to the menu request.
         */
        @Override
        protected void onSuccess(ClaimsScheduleEntity response) {
            hideProgrss();
            getMenuData();
        }

        @Override
        public void onError(String errorMessage) {
            // The menu is still requested after a schedule failure, so the menu never depends on
            // the schedule.
            hideProgrss();
            getMenuData();
            view.showError(errorMessage);
        }

        @Override
        public void onUnauthenticated() {
            // Unlike the other two callbacks, this one doesn't request the menu.
            hideProgrss();
        }
    }

    private void updateMainMenuVisit(LandingMenuDetailsEntity parent) {
        menuClicked(parent.mainMenuId, parent.menuName, parent.iconId);
    }

    private void updateSubMenuVisit(LandingMenuDetailsEntity parent, LandingSubMenuEntity child) {
        menuClicked(child.subMenuId, child.subMenuName, parent.iconId);
    }

    /**
     * A new Navigator is created for each navigation, using the view's context.
     */
    private void navigate(String subMenuId, String subMenuName) {
        new Navigator(view.getViewContext()).navigateToModule(subMenuId, subMenuName);
    }

    public void menuClicked(String mainMenuId, String menuName, int icon_id) {
        // Sends the visit record through the visit interactor; menuClicked is public, so callers
        // outside this class can log visits too.
        yearListInteractor.execute(getRecentActivityEntityJson(mainMenuId, menuName, icon_id));
    }

    public void drawerOpened() {
        // Rebuilds the URL from the current pin and token each time the drawer opens.
        showProfilePic();
    }

    public void drawerClosed() {


    }

    /**
     * Title-less dialog with the progress layout and a transparent window background.
     */
    public void initDialog() {
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    public void showProgrss() {
        // Any exception thrown while showing is ignored, so a failure to show never stops the
        // request that follows.
        try {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }
    }

    public void hideProgrss() {
        // The guard makes extra calls do nothing once the dialog is closed, which happens when
        // several callbacks and destroy all hide it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
