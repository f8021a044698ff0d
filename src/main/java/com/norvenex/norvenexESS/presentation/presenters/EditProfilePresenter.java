/*
 * Shows a profile picture the user picks and crops, then uploads it as the new profile image. When
 * a crop arrives, its URI is stored and a downscaled preview is decoded. On save, that URI is
 * resolved to a file path and handed to the upload interactor. Its inner Subscriber reports the
 * result back on the main thread: on success the cached server image is dropped, the local cropped
 * file is deleted and the screen returns with the URI. `croppedImageAvailable` must run before
 * `saveProfileImageClicked`, because the save and success steps both read `imageUri`, and the
 * preview bitmap is recycled whenever it is replaced, after upload and on destroy.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;
import com.norvenex.norvenexESS.data.entities.mapper.UploadProfileImageEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.UploadProfileImageInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.EditProfileView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EditProfilePresenter extends Presenter {

    /**
     * Public request codes 0x1000 to 0x1002, kept distinct so the picker, camera and crop results
     * can be told apart.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 0x1000;
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x1001;
    public static final int REQUEST_CODE_CROP_PHOTO = 0x1002;
    private final EditProfileView view;
    private final UploadProfileImageInteractor interactor;
    /**
     * Preview bitmap owned by this presenter; it is recycled and nulled before any replacement so
     * only one decoded copy is held at a time.
     */
    private Bitmap profilePic;
    /**
     * Last cropped image; it stays null until `croppedImageAvailable` runs and is reused by both
     * the save and the success handler.
     */
    private Uri imageUri;
    private Dialog dialog;

    public EditProfilePresenter(EditProfileView view) {
        super(view);
        this.view = view;
        // The dialog is created before the interactor, so it already exists when an upload starts
        // and its callbacks hide it. `authHandler` is inherited from `Presenter`.
        initDialog();
        interactor = new UploadProfileImageInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new Subscriber(authHandler),
                new NetworkRepository(view.getViewContext(),
                        new UploadProfileImageEntityJsonMapper()));
        // Loads the current server-side picture as soon as the screen is built.
        showProfileImage();
    }

    public void editProfileImageClicked() {
        // Passes the inverse of the picker's current visibility, so each click toggles it.
        view.showImagePicker(!view.isImagePickerShow());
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
        // Frees the preview's pixel memory when the screen goes away.
        recycleProfileBitmap();
    }

    public void showProfileImage() {
        Preferences preferences = Preferences.getInstance(view.getViewContext());
        // The image address is built from the stored pin and token. `invalidateProfileImageCache`
        // rebuilds the identical string, so the two must stay in step or the cache entry will not
        // be cleared.
        view.showProfileImage("https://ess.example/ESSMOB/REST/ImgUpload/" + preferences.getPin() + "/"
                + preferences.getToken());
    }

    @Override
    public void onError(String msg) {

    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at a reduced
     * sample size. For example, a 1000x800 file with a 200x200 target gives min(5, 4) = 4, so
     * about 250x200 pixels are decoded. An image smaller than the target yields 0, which
     * BitmapFactory treats as no subsampling.
     */
    private Bitmap getScaledImage(int reqWidth, int reqHeight,
                                  String path) {
        Bitmap bitmap;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With `inJustDecodeBounds` set, no pixels are allocated; only `outWidth` and `outHeight`
        // are filled.
        BitmapFactory.decodeFile(path, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        // Taking the smaller ratio keeps both decoded sides at or above the requested size.
        int inSampleSize = Math.min(width / reqWidth, height / reqHeight);

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    public void cancelImagePickerClicked() {
        view.showImagePicker(false);
    }

    /**
     * If resolving or decoding throws, `profilePic` stays null after the earlier recycle, and that
     * null is passed to the view.
     */
    public void croppedImageAvailable(Uri croppedImageUri) {
        this.imageUri = croppedImageUri;
        if (profilePic != null) {
            recycleProfileBitmap();
        }
        try {
            profilePic = getScaledImage(200, 200,
                    getPathFromUri(croppedImageUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.showProfileImage(profilePic);
        // Switches the menu to offer saving the new picture.
        view.showSaveOptionMenu();
    }

    public void saveProfileImageClicked() {
        try {
            String filePath = FileUtils.getPathFromUri(imageUri,
                    view.getViewContext());
            // The upload starts only for a non-empty path. The progress dialog is shown first so
            // every subscriber callback has a dialog to dismiss.
            if (filePath != null && !filePath.isEmpty()) {
                showProgrss();
                interactor.upload(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the cache is invalidated before navigating back, so the returning screen
     * fetches the new image rather than the cached one. Deletion failures are only printed and do
     * not stop navigation.
     */
    private void handleUploadSuccess() {
        view.showEditOptionMenu();
        invalidateProfileImageCache();
        try {
            File file = new File(FileUtils.getPathFromUri(imageUri,
                    view.getViewContext()));
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :" +
                            FileUtils.getPathFromUri(imageUri, view.getViewContext()));
                } else {
                    System.out.println("file not Deleted :" +
                            FileUtils.getPathFromUri(imageUri, view.getViewContext()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Navigator(view.getViewContext()).navigateBackToPersonalInfo(imageUri);
    }

    private void invalidateProfileImageCache() {
        Preferences preferences = Preferences.getInstance(view.getViewContext());
        Picasso.with(view.getViewContext()).invalidate(
                "https://ess.example/ESSMOB/REST/ImgUpload/" + preferences.getPin() + "/"
                        + preferences.getToken());
        recycleProfileBitmap();
    }

    private void recycleProfileBitmap() {
        if (null != profilePic) {
            profilePic.recycle();
            profilePic = null;
        }
    }

    /**
     * `file` URIs return their path directly; other URIs are looked up in MediaStore's DATA
     * column. Any lookup failure returns null, and the cursor is closed in every case.
     */
    private String getPathFromUri(Uri fileUri) {
        String fileName = null;
        if (fileUri.getScheme().equalsIgnoreCase("file")) {
            fileName = fileUri.getPath();
        } else {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = MediaStore.Images.Media.query(view.getViewContext().getContentResolver(),
                        fileUri, proj, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                fileName = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileName;
    }

    /**
     * Builds an untitled dialog with the progress layout and a transparent window background.
     */
    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        dialog.show();
        // It is made non-cancelable so the user cannot dismiss it while the upload runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Every callback hides the progress dialog. Success continues to `handleUploadSuccess`, errors
     * are shown as a toast, and an unauthenticated result does nothing more here.
     */
    class Subscriber extends ResponseSubscriber<UploadProfileImageEntity> {
        protected Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(UploadProfileImageEntity o) {
            hideProgrss();
            handleUploadSuccess();
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
}
