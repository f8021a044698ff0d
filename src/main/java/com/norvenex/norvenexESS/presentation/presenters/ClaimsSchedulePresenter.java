/*
 * Loads the claims schedule as soon as the presenter is built and hands its dates to the view. The
 * constructor creates a progress dialog and a ClaimsScheduleInteractor backed by a network
 * repository, then starts the request with the dialog shown. The nested Subscriber dismisses the
 * dialog and either passes scheduleDates to the view or shows the error as a toast.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.entities.mapper.ClaimsScheduleJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ClaimsScheduleInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.ClaimsScheduleView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

public class ClaimsSchedulePresenter extends Presenter {

	private ClaimsScheduleView view;
	/**
	 * Captured once from the view; initDialog reads it, so it must be assigned before initDialog
	 * runs in the constructor.
	 */
	private final Context context;

	private Dialog dialog;
	private ClaimsScheduleInteractor interactor;

	public ClaimsSchedulePresenter(ClaimsScheduleView view1) {
		super(view1);
		this.view = view1;
		this.context = view.getViewContext();
		initDialog();
		// Builds its own authentication handler from the session manager and passes it to the
		// Subscriber.
		AuthenticationHandler authHandler = new AuthenticationHandler(SessionManager.getInstance(view1.getViewContext()));
		interactor = new ClaimsScheduleInteractor(ThreadExecutor.getInstance(),
				MainThreadImpl.getInstance(), new Subscriber(authHandler),
				new NetworkRepository(view1.getViewContext()
						, new ClaimsScheduleJsonMapper(view1.getViewContext())));
		// The fetch starts at construction, so creating the presenter is enough to trigger the
		// request.
		getClaimsSchedule();
	}

	private void getClaimsSchedule() {
		showProgrss();
		interactor.getClaimsSchedule();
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
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	/**
	 * Not cancelable by back press or outside tap; only the Subscriber callbacks dismiss it.
	 */
	public void showProgrss() {
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void hideProgrss() {
		dialog.dismiss();
	}


	public class Subscriber extends
			ResponseSubscriber<ClaimsScheduleEntity> {

		protected Subscriber(AuthenticationHandler authHandler) {
			super(authHandler);
		}

		@Override
		protected void onSuccess(ClaimsScheduleEntity claimsSchedule) {
			hideProgrss();
			view.showClaimsSchedule(claimsSchedule.scheduleDates);
		}

		@Override
		public void onError(String message) {
			hideProgrss();
			// Errors go to a toast built from the view's context rather than to a view method.
			Utils.showToast(view.getViewContext(), message);
		}

		@Override
		public void onUnauthenticated() {
			hideProgrss();
		}

	}

}
