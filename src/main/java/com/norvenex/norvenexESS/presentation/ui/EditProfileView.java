/*
 * Screen contract that shows a profile image from a bitmap or URL, swaps edit and save menus, and
 * toggles an image picker.
 */
package com.norvenex.norvenexESS.presentation.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface EditProfileView extends View {
    void showProfileImage(Bitmap bitmap);

    void showProfileImage(String url);

    void showEditOptionMenu();

    void showSaveOptionMenu();

    ImageView getProfilePicImageView();

    boolean isImagePickerShow();

    void showImagePicker(boolean show);
}
