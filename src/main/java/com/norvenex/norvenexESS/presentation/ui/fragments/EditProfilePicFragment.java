/*
 * Lets the user replace their profile picture by taking a photo, picking one from the gallery, or
 * cancelling, with an options menu that switches between an edit action and a save action.
 * EditProfilePresenter drives the screen through the EditProfileView callbacks: it opens and
 * closes the picker panel, swaps the menu, and supplies the image as a bitmap or a URL. Request
 * codes 4096 (gallery) and 4097 (camera) each lead to performCrop, and the crop's result under
 * 4098 is turned into a Uri and passed to croppedImageAvailable. cameraUri is kept in the saved
 * instance state so the camera result can still be matched after the fragment is recreated.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.EditProfilePresenter;
import com.norvenex.norvenexESS.presentation.ui.EditProfileView;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditProfilePicFragment extends BaseFragment implements EditProfileView{

    private View view;
    private CircularImageView profileImageView;
    private View imagePickerLayout;
    private TextView takePhotoBtn, choosePhotoBtn, cancelBtn;
    private LayoutInflater inflater;
    /**
     * Chooses which of the two menu items onCreateOptionsMenu shows; it changes only through
     * showSaveOptionMenu and showEditOptionMenu, which also rebuild the menu.
     */
    private boolean isSaveEnabled;
    /**
     * Target file of the camera capture; the 4097 branch reads it because the camera's result
     * intent is not used for the image location.
     */
    private Uri cameraUri;

    private EditProfilePresenter presenter;


    public static Fragment newInstance(){
        return new EditProfilePicFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation; on re-creation it restores the Uri written by
        // onSaveInstanceState under the same key, so a camera result arriving afterwards still
        // knows its file.
        if(savedInstanceState != null){
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.view = inflater.inflate(R.layout.fragment_edit_profile, null);

        initViews();
        // The presenter is created after initViews, so the widgets exist before it can call back
        // into this view.
        presenter = new EditProfilePresenter(this);

        return this.view;
    }


    private void initViews(){

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        profileImageView = (CircularImageView) this.view.findViewById(R.id.profile_image_view);
        imagePickerLayout = this.view.findViewById(R.id.image_picker_layout);
        takePhotoBtn = (TextView) this.view.findViewById(R.id.take_photo);
        choosePhotoBtn = (TextView) this.view.findViewById(R.id.choose_photo);
        cancelBtn = (TextView) this.view.findViewById(R.id.cancel);

        // All three buttons share one listener, which dispatches on the clicked view's id.
        takePhotoBtn.setOnClickListener(clickListener);
        choosePhotoBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs again after each supportInvalidateOptionsMenu; exactly one of the two items ends up
        // visible, chosen by isSaveEnabled.
        inflater.inflate(R.menu.menu_edit_profile, menu);

        if(isSaveEnabled){
            menu.findItem(R.id.edit_profile_image).setVisible(false);
            menu.findItem(R.id.save_profile_image).setVisible(true);
        }else{
            menu.findItem(R.id.edit_profile_image).setVisible(true);
            menu.findItem(R.id.save_profile_image).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions are only forwarded to the presenter and marked handled; any other item goes
        // to the base class.
        switch (item.getItemId()){
            case R.id.edit_profile_image:
                presenter.editProfileImageClicked();
                return true;

            case R.id.save_profile_image:
                presenter.saveProfileImageClicked();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showImagePicker(boolean showImagePicker) {

        // GONE, not INVISIBLE, so the closed panel takes no space; isImagePickerShow reads this
        // visibility back as the picker's open state.
        if(showImagePicker){
            imagePickerLayout.setVisibility(View.VISIBLE);
        }else{
            imagePickerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProfileImage(Bitmap bitmap) {
        profileImageView.setImageBitmap(bitmap);
    }


    @Override
    public ImageView getProfilePicImageView(){
        return this.profileImageView;
    }


    @Override
    public boolean isImagePickerShow() {
        return this.imagePickerLayout.getVisibility() == View.VISIBLE;
    }


    @Override
    public void showSaveOptionMenu() {
        isSaveEnabled = true;
        // Forces onCreateOptionsMenu to run again so the new flag takes effect.
        getActivity().supportInvalidateOptionsMenu();
    }


    @Override
    public void showEditOptionMenu() {
        isSaveEnabled = false;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void showProfileImage(String imageUrl) {
        // Resizes to 200x200, the same size the crop step asks for; the default user image is
        // shown while loading and if loading fails.
        Picasso.with(getActivity())
                .load(imageUrl)
                .resize(200, 200)
                .placeholder(R.drawable.home_menu_user_img)
                .error(R.drawable.home_menu_user_img)
                .into(profileImageView);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.take_photo:
                    // Each picker choice first reports a cancel to the presenter before starting
                    // its own action.
                    presenter.cancelImagePickerClicked();
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The same fixed path at the root of external storage is used on every
                        // capture.
                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/profile_image.jpeg" ;
                        File newfile = new File(filepath);
                        cameraUri = Uri.fromFile(newfile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        // 4097: camera capture request
                        startActivityForResult(intent, 4097);
                    }
                    catch (ActivityNotFoundException anfe){
                        //display an error message
                        String errorMessage = "Whoops - your device doesn't support capturing images!";
                        Toast toast = Toast.makeText(getViewContext(), errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;

                case R.id.choose_photo:
                    presenter.cancelImagePickerClicked();
                    // ACTION_PICK on the external images collection returns the chosen image's
                    // content Uri through data.getData(), which the 4096 branch reads.
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // 4096: gallery pick request
                    startActivityForResult(i, 4096);
                    break;

                case R.id.cancel:
                    presenter.cancelImagePickerClicked();
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip every branch and only reach super.
        if(resultCode == Activity.RESULT_OK) {

            //user is returning from picking an image from the gallery
            if(requestCode == 4096){
                // The gallery branch needs the result intent for the Uri, while the camera branch
                // uses the stored cameraUri instead.
                if(data != null) {
                    Uri selectedImageUri = data.getData();
                    performCrop(selectedImageUri);
                }
            }
            //user is returning from capturing an image from the camera
            else if(requestCode == 4097){
                performCrop(cameraUri);
            }
            //user is returning from the crop action
            else if(requestCode == 4098){
                try {
                    Bundle extras = data.getExtras();
                    // The crop result arrives in one of two shapes: with no extras, the image is
                    // read from the profile file Uri that performCrop passed as "output"; with
                    // extras, the bitmap under "data" is inserted into the MediaStore and the
                    // returned Uri string is parsed.
                    if(extras == null){
                        Uri uri = FileUtils.getProfileImageFileUri(getViewContext());
                        presenter.croppedImageAvailable(uri);
                    }else {

                        //get the cropped bitmap
                        Bitmap thePic = (Bitmap) extras.get("data");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        thePic.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // insertImage returns the new item's Uri as a string; any failure from
                        // here or from reading the bitmap ends in the catch below with a toast,
                        // and croppedImageAvailable is not called.
                        String imageUrl = MediaStore.Images.Media.insertImage(getViewContext().getContentResolver(), thePic, "Title", null);
                        Uri uri = Uri.parse(imageUrl);
                        presenter.croppedImageAvailable(uri);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getViewContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // super is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Starts the crop activity on a gallery or camera Uri, asking for a square region scaled to
     * 200x200 JPEG. It both requests the bitmap back ("return-data") and names an output file,
     * which is why the 4098 branch accepts either shape of result; if no crop activity exists, a
     * toast is shown and no 4098 request starts.
     */
    private void performCrop(Uri uri){
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // Grants the crop activity read and write access to the passed Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);


            intent.putExtra("crop", "true");


            // A 1:1 aspect with 200x200 output gives a square image for the circular view.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);

            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("output", FileUtils.getProfileImageFileUri(getViewContext()));

            // 4098: crop request
            startActivityForResult(intent, 4098);
        }
        catch (ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getViewContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getViewContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back first closes an open picker and consumes the event; only when the picker is hidden
        // does the base class handle it.
        if(isImagePickerShow()){
            showImagePicker(false);
            return true;
        }

        return super.onBackPressed();
    }


    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Edit Profile Image";
    }


    @Override
    public void onDestroy() {
        // Destroys the presenter before the fragment itself goes away.
        presenter.destroy();
        super.onDestroy();
    }
}
