/*
 * Drives the change-password screen: it validates the password fields read from the view, builds
 * an encrypted JSON request and hands it to an interactor that runs it off the main thread. There
 * are two entry points: confirmClicked for a normal change and changePasswordAfterResetClicked for
 * setting a password after a reset, each with its own validation and body. A blocking progress
 * dialog is shown before each request, and the nested Subscriber dismisses it when a result, an
 * error or an unauthenticated response arrives. The toggle methods flip each field's visibility
 * and keep its toggle state in step.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.Encryption;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;
import com.norvenex.norvenexESS.data.entities.mapper.ChangePasswordJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ChangePasswordInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.ChangePasswordView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONObject;

public class ChangePasswordPresenter extends Presenter {

	private ChangePasswordView mView;
	private Encryption mEncryption;
	/**
	 * Progress dialog built once in the constructor and reused for every request.
	 */
	private Dialog dialog;
	private Preferences mPreference;
	private ChangePasswordInteractor mInteractor;

	/**
	 * mView is assigned before initDialog because the dialog, the preferences and the repository
	 * all take the view's context; the Subscriber routes the interactor's results back into this
	 * presenter.
	 */
	public ChangePasswordPresenter(ChangePasswordView view) {
		super(view);
		this.mView = view;
		initDialog();
		mEncryption = new Encryption();
		mPreference=Preferences.getInstance(mView.getViewContext());
		mInteractor = new ChangePasswordInteractor(
				ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
				new Subscriber(authHandler), new NetworkRepository(
						mView.getViewContext(), new ChangePasswordJsonMapper()));
	}

	/**
	 * Hides the keyboard before restarting the app so it does not stay open across the restart.
	 */
	public void dialogOkClicked() {
		mView.hideKeyBoard();
		Navigator navigator = new Navigator(mView.getViewContext());
		navigator.restartApp();
	}

	/**
	 * Fields are trimmed before the emptiness test, so a field holding only spaces counts as
	 * empty.
	 */
	private boolean checkEmpty() {
		return mView.getOldPassword().trim().isEmpty()
				|| mView.getNewPassword().trim().isEmpty()
				|| mView.getReenterPassword().trim().isEmpty();
	}

	private boolean checkNewPasswordMatchesReenterPassword() {

		return mView.getNewPassword().trim()
				.equals(mView.getReenterPassword().trim());

	}

	private boolean checkIsOldPasswordNewPasswordSame() {

		return mView.getOldPassword().trim()
				.equalsIgnoreCase(mView.getReenterPassword().trim());

	}


	/**
	 * Length is taken from the untrimmed text, so spaces count toward the 8 characters, e.g. three
	 * spaces plus "abcde" is 8 long and passes.
	 */
	private boolean checkOldPasswordMinLength() {

		return mView.getOldPassword().length() < 8;

	}

	private boolean checkNewPasswordMinLength() {

		return mView.getNewPassword().length() < 8;

	}

	/**
	 * Each password is encrypted separately and stripped of CR and LF so every value sits on one
	 * line in the JSON; if encryption or a put throws, the exception is only printed and the body
	 * holds the keys added before it, which is {} when the first encryption fails.
	 */
	private String getBody() {
		JSONObject query = new JSONObject();
		try {
			String oldP = mEncryption.encrypt(mView.getOldPassword())
					.replace("\n", "").replace("\r", "");
			String newP = mEncryption.encrypt(mView.getNewPassword())
					.replace("\n", "").replace("\r", "");
			String reN = mEncryption.encrypt(mView.getReenterPassword())
					.replace("\n", "").replace("\r", "");
			query.put("mobileNo", mPreference.getMobileId());
			query.put("oldPassword",oldP);
			query.put("newPassword",newP);
			query.put("reenterPassword",reN);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return query.toString();

	}

	/**
	 * An empty mobile falls back to the mobile id stored in preferences; a null one throws inside
	 * the try before any key is put, so the body comes back as {}.
	 */
	private String getBodyAfterResetPassword(String mobile) {
		JSONObject query = new JSONObject();
		try {
			String newP = mEncryption.encrypt(mView.getNewPassword())
					.replace("\n", "").replace("\r", "");
			String reN = mEncryption.encrypt(mView.getReenterPassword())
					.replace("\n", "").replace("\r", "");
			if(mobile.equalsIgnoreCase("")) {
				query.put("mobileNo", mPreference.getMobileId());
			}
			else{
				query.put("mobileNo",mobile);
			}

			query.put("newPassword",newP);
			query.put("reenterPassword",reN);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return query.toString();

	}

	/**
	 * A validation failure shows its exception message in the view and skips the request;
	 * otherwise the dialog is shown first so the subscriber's hideProgrss has something to
	 * dismiss.
	 */
	public void confirmClicked() {
		try {
			validateFields();
		} catch (Exception e) {
			mView.showError(e.getMessage());
			return;
		}
		// This flow passes 0 to the interactor, while the after-reset flow passes 1.
		showProgrss();
		((ChangePasswordInteractor) mInteractor).changePassword(
				getBody(), 0);
	}

	public void changePasswordAfterResetClicked(String mobileNo) {
		try {
			validateFieldsNew();
		} catch (Exception e) {
			mView.showError(e.getMessage());
			return;
		}
		showProgrss();
		((ChangePasswordInteractor) mInteractor).changePassword(
				getBodyAfterResetPassword(mobileNo), 1);
	}

	/**
	 * Checks run in order and only the first failure is reported, e.g. new "abc" with re-entered
	 * "abcd" reports the mismatch, not the length rule.
	 */
	private void validateFields() throws Exception {
		if (checkEmpty())
			throw new Exception("All fields are mandatory");
		else if (!checkNewPasswordMatchesReenterPassword())
			throw new Exception(
					"Your new password and confirm password doesn't match");
		else if (checkIsOldPasswordNewPasswordSame())
			throw new Exception(
					"New password and old password cannot be same");
		else if (checkOldPasswordMinLength())
			throw new Exception(
					"Please enter a old password with 8 Characters");
		else if (checkNewPasswordMinLength())
			throw new Exception(
					"Please enter a new password with 8 Characters");

	}

	/**
	 * The old password is not read here, and the length rule comes before the match check, so new
	 * "abc" with re-entered "abcd" reports the 8-character message.
	 */
	private void validateFieldsNew() throws Exception {
		if (mView.getNewPassword().trim().isEmpty()
				|| mView.getReenterPassword().trim().isEmpty())
			throw new Exception("All fields are mandatory");
		else if(checkNewPasswordMinLength())
			throw new Exception(
					"Please enter a new password with 8 Characters");
		else if (!checkNewPasswordMatchesReenterPassword())
			throw new Exception(
					"Your new password and confirm password doesn't match");

	}

	public void handleChangePasswordSuccess(ChangePasswordEntity entity) {
		mView.showChangePasswordSuccess(entity);
	}

	/**
	 * Visibility is read again after the flip, so the toggle state reflects the field's actual
	 * state.
	 */
	public void viewOldPasswordClicked() {
		if (mView.isOldPasswordVisible())
			mView.hideOldPassword();
		else
			mView.showOldPassword();
		mView.setViewOldPasswordActive(mView.isOldPasswordVisible());
	}

	public void viewNewPasswordClicked() {
		if (mView.isNewPasswordVisible())
			mView.hideNewPassword();
		else
			mView.showNewPassword();
		mView.setViewNewPasswordActive(mView.isNewPasswordVisible());
	}

	public void viewReenterPasswordClicked() {
		if (mView.isReenterPasswordVisible())
			mView.hideReenterPassword();
		else
			mView.showReenterPassword();
		mView.setViewReenterPasswordActive(mView.isReenterPasswordVisible());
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

	public void initDialog() {
		dialog = new Dialog(mView.getViewContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	/**
	 * Cancelling is disabled so back presses and outside taps cannot close the dialog; only
	 * hideProgrss, called from the Subscriber callbacks, dismisses it.
	 */
	public void showProgrss() {
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void hideProgrss() {
		dialog.dismiss();
	}

	/**
	 * Receives the interactor's results, and each callback hides the progress dialog first so the
	 * screen does not stay blocked.
	 */
	class Subscriber extends ResponseSubscriber<ChangePasswordEntity> {

		protected Subscriber(AuthenticationHandler authHandler) {
			super(authHandler);
		}

		@Override
		protected void onSuccess(ChangePasswordEntity t) {
			hideProgrss();
			handleChangePasswordSuccess(t);
		}

		@Override
		public void onError(String message) {
			hideProgrss();
			mView.showError(message);
		}

		@Override
		public void onUnauthenticated() {
			// An unauthenticated response only clears the dialog; no message is shown here.
			hideProgrss();

		}

	}

}
