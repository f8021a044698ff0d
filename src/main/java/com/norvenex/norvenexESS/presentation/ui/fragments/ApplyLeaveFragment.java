/*
 * Lets an employee apply for leave. It loads leave types and approving officers, shows the types
 * as horizontal tabs, collects dates, a half-day period, contact details and an optional
 * certificate image, and posts the application. The tab adapter and isSickLeave write the chosen
 * type into shared fields. Placeholder texts such as "DD/MM/YY" and "Days" are the not-filled
 * markers that submitData, the end-date click and tab taps test. Each change of start date, end
 * date or period asks the server for the duration shown. submitData validates the form and calls
 * applyLeave, whose success dialog resets the form through clearData.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the leave form inside the app's BaseFragment screens. The form is usable only after
 * getOfficersList has filled leaveTypes and made applyLeaveLayout visible. Until then submitData
 * only logs.
 */
public class ApplyLeaveFragment extends BaseFragment {
    /**
     * Screen title returned by onSetTitle; only the one-argument constructor sets it.
     */
    private String name;

    /**
     * noOfDaysTextView holds either the placeholder "Days" or the duration text from the server,
     * and submitData parses it as a number for sick leave.
     */
    TextView leaveTypeTextView,uploadMedicalCertificateTextView,startDateTextView,endDateTextView,noOfDaysTextView,
            firstLevelOfficerTextView,secondLevelOfficerTextView,thirdLevelOfficerTextView;
    private ImageView leave_type_imageview;
    EditText commentsEditText,contactAddressEditText,contactNumberEditText;
    RelativeLayout uploadButtonLayout;
    LinearLayout applyLeaveLayout,sickLeaveImagePickerLayout;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private LayoutInflater inflater;
    private View view;
    private MenuItem item;
    private Preferences mPreference;
    /**
     * leaveTypeOid is sent with the duration and apply requests. leaveTypeName is the description
     * of the selected tab and is compared with "Sick Leave". firstLevelOfficerOid comes from the
     * officers response and is the only approver id sent.
     */
    String leaveTypeOid,leaveTypeName,firstLevelOfficerOid;

    /**
     * Display texts for full day, first half and second half, added in that order by onCreateView.
     * ShiftTimeDialog reads them by the index of the tapped row, so the rows of
     * specified_shift_array must come in the same order.
     */
    ArrayList<String> halfDayOptions=new ArrayList<>();

    Dialog progressDialog;
    /**
     * File name and full path of the attached image. An empty imagePath means no attachment:
     * submitData then blocks sick leave longer than two days, and applyLeave sends an empty
     * imgArray.
     */
    String medicalCertFileName = "";
    String imagePath = "";

    /**
     * One map per leave type with the keys leaveTypeOid, leaveTypeCode, leaveTypeDesc and
     * leaveGroup, plus fullHalfDayIndicator when the server sends it. The adapter holds this same
     * list object.
     */
    ArrayList<HashMap<String,String>> leaveTypes=new ArrayList<>();

    /**
     * Request codes that tell apart the permission request and the two image-picker results in
     * onActivityResult.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;

    public static final int REQUEST_CODE_CHOOSE_PHOTO = 4097;
    public static final int REQUEST_CODE_TAKE_PHOTO = 4098;
    /**
     * File Uri handed to the camera as its output target. onActivityResult takes the photo from
     * here rather than from the result Intent.
     */
    private Uri attaqachmentUri;
    TextView takePhotoTextView;
    TextView choosePhotoTextView;
    TextView cancelClaimTextView;

    /**
     * While this is "Yes", binding position 0 makes the first leave type the selected one. Any
     * manual tab switch sets it to "No", so later rebinds of the first row no longer override the
     * user's choice.
     */
    String autoSelectEnabled="Yes";

    TextView specifiedPeriodTextView,specifiedTextView;
    /**
     * notifyOfficerName is the first-level officer's name from the officers response.
     * medicalCertification is "N" after any tab selection and becomes "Y" only when a sick-leave
     * request longer than two days is submitted.
     */
    String notifyOfficerName,medicalCertification;
    /**
     * The tab view currently marked selected; the adapter moves the selected state from it to the
     * newly chosen tab.
     */
    private View mSelectedTab;
    /**
     * Trimmed fullHalfDayIndicator of the selected type: "H" shows the period row, "F" hides it.
     */
    private String halfdayOrFullDay = null;
    private View halfDayFullDayHorizontalLine;
    /**
     * Period code sent as halfDay and halfDayIndicator: "0" is full day, "1" first half, "2"
     * second half. clearData resets it to "0".
     */
    private String halfdayOrFullDayValue = "0";

    /**
     * Sets the screen title. The no-argument constructor below leaves the title null.
     */
    @SuppressLint("ValidFragment")
    public ApplyLeaveFragment(String title) {
        this.name = title;
    }

    public ApplyLeaveFragment() {
    }
    /**
     * Factory used instead of calling the constructor directly; it returns the fragment typed as
     * BaseFragment.
     */
    public static BaseFragment getInstance(String title) {
        return new ApplyLeaveFragment(title);
    }


    @Override
    public String onSetTitle() {
        return name;
    }

    /**
     * Builds the form and starts loading leave types. The view is inflated first because initView
     * looks up every widget in it. mPreference must be set before getOfficersList reads the
     * employee and company values from it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_apply_leave,null );
        initView();
        initDialog();
        mPreference = Preferences.getInstance(getViewContext());
        // Adds the three period texts in the order the shift dialog rows are expected to follow.
        halfDayOptions.add(getViewContext().getString(R.string.apply_leave_full_day));
        halfDayOptions.add(getViewContext().getString(R.string.apply_leave_first_half));
        halfDayOptions.add(getViewContext().getString(R.string.apply_leave_second_half));
        getOfficersList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to the application's whichEvent each time the fragment resumes.
        AndroidApplication.getInstance().whichEvent("Apply Leave Screen");
    }

    /**
     * Binds the widgets and wires every clickable one to ClickListener. The form starts invisible
     * and the half-day period controls start hidden; the officers response decides both.
     */
    public void initView(){
        leaveTypeTextView = view.findViewById(R.id.leave_type_textview);
        uploadMedicalCertificateTextView = view.findViewById(R.id.upload_medical_certificate_textview);
        leave_type_imageview = view.findViewById(R.id.leave_type_imageview);

        uploadButtonLayout = view.findViewById(R.id.upload_btn);

        startDateTextView = view.findViewById(R.id.start_date_text_view);
        endDateTextView = view.findViewById(R.id.end_date_textview);
        noOfDaysTextView = view.findViewById(R.id.no_of_days_textview);
        commentsEditText = view.findViewById(R.id.comments_edittext);
        contactAddressEditText = view.findViewById(R.id.contact_address_edittext);
        specifiedTextView = view.findViewById(R.id.specified_textView);
        specifiedPeriodTextView = view.findViewById(R.id.specified_period_textview);
        halfDayFullDayHorizontalLine = view.findViewById(R.id.itemUnderline77);
        specifiedTextView.setVisibility(View.GONE);
        specifiedPeriodTextView.setVisibility(View.GONE);
        specifiedPeriodTextView.setVisibility(View.GONE);

        contactNumberEditText = view.findViewById(R.id.contact_number_edittext);
        firstLevelOfficerTextView = view.findViewById(R.id.first_level_officer);
        secondLevelOfficerTextView = view.findViewById(R.id.second_level_officer);
        thirdLevelOfficerTextView = view.findViewById(R.id.third_lavel_officer);

        applyLeaveLayout = view.findViewById(R.id.apply_leave_layout);
        sickLeaveImagePickerLayout = view.findViewById(R.id.sick_leave_image_picker_layout);

        takePhotoTextView = view.findViewById(R.id.sick_claim_take_photo);
        choosePhotoTextView = view.findViewById(R.id.sick_claim_choose_photo);
        cancelClaimTextView = view.findViewById(R.id.claim_cancel);

        horizontal_recycler_view = view.findViewById(R.id.horizontal_recycler_view);
        // Stays invisible until leave types arrive; submitData treats a form that is not visible
        // as nothing to submit.
        applyLeaveLayout.setVisibility(View.INVISIBLE);
        startDateTextView.setOnClickListener(ClickListener);
        endDateTextView.setOnClickListener(ClickListener);
        uploadButtonLayout.setOnClickListener(ClickListener);
        takePhotoTextView.setOnClickListener(ClickListener);
        specifiedPeriodTextView.setOnClickListener(ClickListener);
        choosePhotoTextView.setOnClickListener(ClickListener);
        cancelClaimTextView.setOnClickListener(ClickListener);
    }

    /**
     * Dispatches taps by view id. The end date can be chosen only once the start date text is no
     * longer the placeholder, because the till-date check parses the start date.
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_date_text_view:
                    showFromDatePicker();
                    break;
                case R.id.end_date_textview:
                    if(startDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")){
                        Utils.showToast(getViewContext(), "Please Select Start date");
                    }else {
                        showTillDatePicker();
                    }
                    break;
                // Upload first checks permissions and then shows the take/choose panel; the cancel
                // option just hides the panel again.
                case R.id.upload_btn:
                    getImagePicker();
                    break;
                case R.id.sick_claim_take_photo:
                    takePhotoClicked();
                    break;
                case R.id.sick_claim_choose_photo:
                    choosePhotoClicked();
                    break;
                case R.id.claim_cancel:
                    sickLeaveImagePickerLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.specified_period_textview:
                    ShiftTimeDialog();
                    break;
            }

        }
    };

    /**
     * On API 23 and above the picker panel opens only when write storage, read storage and camera
     * are all granted. If any one is missing, all three are requested and the panel stays hidden
     * for this tap. Earlier versions grant these at install, so the panel opens directly.
     */
    public void getImagePicker() {
        if (Build.VERSION.SDK_INT >= 23) {
            int writeExternalStorage = ContextCompat.checkSelfPermission(getViewContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorage = ContextCompat.checkSelfPermission(getViewContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(getViewContext(), Manifest.permission.CAMERA);
            if (writeExternalStorage != PackageManager.PERMISSION_GRANTED || readExternalStorage != PackageManager.PERMISSION_GRANTED ||
                    camera != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
            } else {
                sickLeaveImagePickerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            sickLeaveImagePickerLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks for all three permissions in one request. The code passed in comes back with the user's
     * answer in the fragment's permission result callback.
     */
    public void requestStoragePermission(int REQUEST_PERMISSION_CODE){
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Hides the panel, creates a target file through FileUtils and starts the camera with that
     * file's Uri as output. The Uri is kept in attaqachmentUri because onActivityResult needs it
     * later. A failure while creating the file or starting the camera is only printed, so nothing
     * opens.
     */
    public void takePhotoClicked(){
        sickLeaveImagePickerLayout.setVisibility(View.INVISIBLE);

        try {
            File file = FileUtils.crateFileForAttachImage(getViewContext());
            attaqachmentUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, attaqachmentUri);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the gallery picker for images in external storage; the chosen image's Uri comes back
     * in the result Intent.
     */
    public void choosePhotoClicked(){
        sickLeaveImagePickerLayout.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Shows the period choices. Until a start date exists, a choice only shows a toast. The chosen
     * text maps to a code: "Full Day" gives 0, "1st Half" 1, "2nd Half" 2, and any other text 0.
     * getDuration then asks the server again so the days text reflects the half day.
     */
    public void ShiftTimeDialog(){
        AlertDialog.Builder spinnerBuilder = new AlertDialog.Builder(getActivity());
        spinnerBuilder.setItems(R.array.specified_shift_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(startDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")){
                    Utils.showToast(getViewContext(), "Please Select Start date");
                }else {
                    // The text comes from halfDayOptions at the same index as the tapped dialog
                    // row, not from the dialog array itself.
                    specifiedPeriodTextView.setText(halfDayOptions.get(which));
                    // The comparison uses fixed English texts, ignoring case, so the option
                    // strings must read exactly these words for a half-day code to be sent.
                    if(halfDayOptions.get(which).equalsIgnoreCase("Full Day")) {
                        halfdayOrFullDayValue = "0";
                    } else if(halfDayOptions.get(which).equalsIgnoreCase("1st Half")) {
                        halfdayOrFullDayValue = "1";
                    } else if(halfDayOptions.get(which).equalsIgnoreCase("2nd Half")) {
                        halfdayOrFullDayValue = "2";
                    } else {
                        halfdayOrFullDayValue = "0";
                    }
                    // The argument here is a fixed word; the request body is built from the form
                    // fields and halfdayOrFullDayValue.
                    getDuration("Day");
                }
            }
        });
        spinnerBuilder.setNegativeButton(getViewContext().getString(R.string.negative_button_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        spinnerBuilder.create().show();
    }

    /**
     * Resets the form to its untouched state. The placeholder texts set here are the ones
     * submitData, the end-date click and tab taps compare against, so changing one here means
     * changing those checks too. The attachment and the period code are dropped as well, while the
     * selected leave type stays.
     */
    public void clearData(){
        commentsEditText.setText("");
        commentsEditText.setHint("Comments");
        contactAddressEditText.setText("");
        contactAddressEditText.setHint("Contact Address");
        contactNumberEditText.setText("");
        contactNumberEditText.setHint("Phone Number");
        startDateTextView.setText("DD/MM/YY");
        endDateTextView.setText("DD/MM/YY");
        noOfDaysTextView.setText("Days");
        specifiedPeriodTextView.setText(getViewContext().getString(R.string.apply_leave_specified_time_text));
        imagePath="";
        medicalCertFileName="";
        halfdayOrFullDayValue = "0";
    }

    public void saveImagePath(Uri uriImage) {
        String path = FileUtils.getPathFromUri(uriImage, getViewContext());
        // The file name is the part after the last "/", so "/storage/DCIM/IMG_1.jpg" gives
        // "IMG_1.jpg". A path without "/" is used whole because lastIndexOf returns -1. When no
        // path is found, the previous attachment and its file name are kept.
        if (path != null) {
            imagePath = path;
            medicalCertFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        }

    }

    /**
     * Reads the camera photo from the Uri chosen before the camera was started.
     */
    public void saveCameraImage() {
        saveImagePath(attaqachmentUri);
    }

    /**
     * Acts only on RESULT_OK. A gallery result supplies the image Uri in data, and a camera result
     * uses the saved output Uri. A cancelled pick leaves any earlier attachment in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                if (data != null) {
                    Uri imageUri = data.getData();
                    saveImagePath(imageUri);
                }

            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                saveCameraImage();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts weekdays locally, without the server. The loop counts Monday-to-Friday dates from the
     * start up to the day before the end, then one day is added for the end. Monday to the
     * following Friday: Monday to Thursday give 4, plus 1, so "5 Days". Friday to the next Monday:
     * Friday gives 1, the weekend 0, plus 1, so "2 Days". A parse failure, such as a placeholder
     * date, is printed and the text is left as it was.
     */
    public void getDays(){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate, endDate;
        try {
            startDate = formatter.parse(startDateTextView.getText().toString());
            endDate = formatter.parse(endDateTextView.getText().toString());
            long different = endDate.getTime() - startDate.getTime();
            System.out.println("Days: " + TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS));
            long nDays = TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);
            int workDays = 0;
            // counts weekdays from the start date up to, but not including, the end date
            while (startCal.before(endCal)) {
                if (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY &&
                        startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    ++workDays;
                }
                startCal.add(Calendar.DAY_OF_MONTH, 1);
            }
            System.out.println(workDays);
            noOfDaysTextView.setText(workDays + 1 + " Days");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the date picker for the start date with today as the initial date, the leave type
     * description under "isSickLeave", and fromDateSetListener as the callback.
     */
    private void showFromDatePicker() {
        android.app.DialogFragment dialogFragment = new DatePickerFragment();

        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "FromDate");
        args.putString("isSickLeave", leaveTypeName);
        dialogFragment.setArguments(args);
        ((DatePickerFragment) dialogFragment).setDobCallBack(fromDateSetListener);
        dialogFragment.show(getActivity().getFragmentManager(), "Date Picker");

    }

    /**
     * Same as the start picker but tagged "TillDate" and wired to tillDateSetListener through
     * setDojCallBack.
     */
    private void showTillDatePicker() {
        android.app.DialogFragment dialogFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "TillDate");
        args.putString("isSickLeave", leaveTypeName);
        dialogFragment.setArguments(args);
        ((DatePickerFragment) dialogFragment).setDojCallBack(tillDateSetListener);
        dialogFragment.show(getActivity().getFragmentManager(), "Date Picker");
    }

    /**
     * Formats the picked day as dd/MM/yyyy, shows it as the start date and requests the duration.
     * DatePicker months are zero-based, as Calendar.set expects.
     */
    android.app.DatePickerDialog.OnDateSetListener fromDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int years, int monthOfYear,
                              int dayOfMonth) {
            Calendar calends = Calendar.getInstance();
            calends.set(years, monthOfYear, dayOfMonth);
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            startDateTextView.setText(df.format(calends.getTime()));
            getDuration(df.format(calends.getTime()));

        }
    };

    /**
     * Accepts the picked day as the end date only if it is on or after the start date. The day is
     * formatted and parsed back so it loses the current time of day that Calendar.getInstance
     * carried. Both dates are then at midnight and compare by day only. Picking the start day
     * itself gives compareTo 0 and is accepted.
     */
    android.app.DatePickerDialog.OnDateSetListener tillDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int years, int monthOfYear,
                              int dayOfMonth) {
            Calendar calends = Calendar.getInstance();
            calends.set(years, monthOfYear, dayOfMonth);
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date fromDate = df.parse(startDateTextView.getText().toString());
                Date toDate = df.parse(df.format(calends.getTime()));

                if (fromDate.compareTo(toDate) <= 0) {
                    endDateTextView.setText(df.format(calends.getTime()));
                    getDuration(df.format(calends.getTime()));
                } else {
                    Utils.showToast(getViewContext(), "Please select Till date greater than From date");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    };

    /**
     * Adds a single action item that is always shown, with the submit icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        item = menu.add("Edit");
        item.setIcon(R.drawable.claims_medical_submit_icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Any options item selected here submits the form, and the method reports it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        submitData();
        return true;
    }

    /**
     * Validates the form, then submits it. The progress dialog opens before validation, so each
     * rejecting branch must close it; applyLeave's handlers close it otherwise. For sick leave the
     * days text is parsed as a number. "3" is over 2, so an attachment is required and
     * medicalCertification becomes "Y"; "2" or "1.5" pass without one.
     */
    public void submitData() {
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {

            if (applyLeaveLayout.getVisibility()==View.VISIBLE){
                showProgrss("Loading...");
                // Every text field must be non-empty, and both dates and the days text must differ
                // from their placeholders, ignoring case.
                if (!contactNumberEditText.getText().toString().equalsIgnoreCase("")
                        && !contactAddressEditText.getText().toString().equalsIgnoreCase("")
                        && !commentsEditText.getText().toString().equalsIgnoreCase("")
                        && !startDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")
                        && !noOfDaysTextView.getText().toString().equalsIgnoreCase("Days")
                        && !endDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")){
                    //valid mobile number
                    if (isIs_mob_number() == false){
                        hideProgrss();
                        Utils.showToast(getViewContext(), "Invalid contact number");
                    }else {
                        //sick leave  validation:
                        if (leaveTypeName.equalsIgnoreCase("Sick Leave")){
                            //need to verify image
                            if (Float.parseFloat(noOfDaysTextView.getText().toString()) > 2 && imagePath.equalsIgnoreCase("")){
                                hideProgrss();
                                Utils.showToast(getViewContext(), "Please upload attachment");
                            }else {
                                if (Float.parseFloat(noOfDaysTextView.getText().toString()) > 2){
                                    medicalCertification = "Y";
                                }
                                applyLeave();
                            }
                        }else {
                            applyLeave();
                        }
                    }
                }else {
                    hideProgrss();
                    Utils.showToast(getViewContext(), "All fields are mandatory");
                }
            }else {
                Log.i("msg","data not available");
            }

        }
    }

    /**
     * Success dialog: pressing OK also clears the form so that a new application starts empty.
     */
    public void showDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        clearData();
                    }
                });
        builder.create().show();
    }

    /**
     * Failure dialog: pressing OK only closes it, keeping the user's input for correction.
     */
    public void showFailureDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Loads the leave types and approving officers, fills leaveTypes, shows the form and builds
     * the tab adapter. leaveTypes is refilled from empty on each response.
     */
    public void getOfficersList(){
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {
            showProgrss("Loading...");
            String urlString = "https://api.example/leaves/getApproveNotifyOfficers";
            AndroidApplication.getInstance().sslMethod(urlString);
            // The request body identifies the employee and company from stored preferences. A
            // JSONException from put is only printed, and the request still goes out.
            JSONObject myInputObj = new JSONObject();
            try {
                myInputObj.put("employeeOid", mPreference.getEmpOId());
                myInputObj.put("corporationCode", mPreference.getCorporationCode());
                myInputObj.put("companyCode", mPreference.getCompanyCodeForAttendance());
                myInputObj.put("nameOfd_b", mPreference.getNameOfDB());
                myInputObj.put("companyOid", mPreference.getCompanyOId());
                myInputObj.put("mobileFlag", "Y");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, urlString, myInputObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing leaveType array or approvingOfficer object throws and skips
                        // the rest, leaving the form hidden. The progress dialog is closed below
                        // in either case.
                        JSONArray leaveTypelistArray = response.getJSONArray("leaveType");
                        leaveTypes.clear();
                        for (int i=0;i<leaveTypelistArray.length();i++){
                            JSONObject jsonObj = leaveTypelistArray.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("leaveTypeOid",jsonObj.getString("leaveTypeOid"));
                            map.put("leaveTypeCode",jsonObj.getString("leaveTypeCode"));
                            map.put("leaveTypeDesc",jsonObj.getString("leaveTypeDesc"));
                            map.put("leaveGroup",jsonObj.getString("leaveGroup"));
                            // fullHalfDayIndicator is optional. Without it the map lacks that key,
                            // and tapping that tab leaves the period row unchanged.
                            if(jsonObj.has("fullHalfDayIndicator")) {
                                map.put("fullHalfDayIndicator", jsonObj.getString("fullHalfDayIndicator"));
                            }
                            leaveTypes.add(map);
                            // The first type is the tab selected at start, so halfdayOrFullDay and
                            // the half-day controls follow its indicator, as a tab tap does.
                            if(i == 0 && jsonObj.has("fullHalfDayIndicator")){
                                halfdayOrFullDay = jsonObj.getString("fullHalfDayIndicator").trim();
                                if(halfdayOrFullDay.equalsIgnoreCase("H")) {
                                    specifiedTextView.setVisibility(View.VISIBLE);
                                    specifiedPeriodTextView.setVisibility(View.VISIBLE);
                                    halfDayFullDayHorizontalLine.setVisibility(View.VISIBLE);
                                } else {
                                    specifiedTextView.setVisibility(View.GONE);
                                    specifiedPeriodTextView.setVisibility(View.GONE);
                                    halfDayFullDayHorizontalLine.setVisibility(View.GONE);
                                }
                            }

                        }
                        // Only the first-level officer's name and oid are kept in fields for
                        // applyLeave; the other two levels only have their names displayed.
                        JSONObject approvingOfficer = response.getJSONObject("approvingOfficer");
                        notifyOfficerName = approvingOfficer.getString("EnrollAppOff1");
                        firstLevelOfficerTextView.setText("1st Level: "+approvingOfficer.getString("EnrollAppOff1"));
                        secondLevelOfficerTextView.setText("2nd Level: "+approvingOfficer.getString("EnrollAppOff2"));
                        thirdLevelOfficerTextView.setText("3rd Level: "+approvingOfficer.getString("EnrollAppOff3"));
                        firstLevelOfficerOid = approvingOfficer.getString("EnrollAppOff1Oid");
                        String secondLevelOfficerOid = approvingOfficer.getString("EnrollAppOff2Oid");
                        String thirdLevelOfficerOid = approvingOfficer.getString("EnrollAppOff3Oid");

                        // The adapter is built only when at least one type arrived. With none, the
                        // form stays invisible and submit does nothing.
                        if (leaveTypes.size()>0){
                            applyLeaveLayout.setVisibility(View.VISIBLE);
                            horizontalAdapter = new HorizontalAdapter(leaveTypes);
                            LinearLayoutManager horizontalLayoutManager
                                    = new LinearLayoutManager(getViewContext(), LinearLayoutManager.HORIZONTAL, false);
                            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                            horizontal_recycler_view.setAdapter(horizontalAdapter);
                        }else {
                            Utils.showToast(getViewContext(), "No data available");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Compares the error message with the exact text of an SSL handshake
                    // trust-anchor failure to pick the toast. Any other message, or none, gets the
                    // server toast.
                    if (error != null) {

                        if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                            Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                        } else {
                            Utils.showToast(getActivity(), "Server not responding.Please try again.");
                        }
                    }
                    hideProgrss();
                }
            });
            AndroidApplication.getInstance().addToRequestQueue(jsObjRequest);
        }
    }


    //Get leave duration
    public void getDuration(String startDate){
        // Asks the server for the leave duration of the current form and writes it into the days
        // text. Both date texts are sent as shown, in dd/MM/yyyy, so right after a start date is
        // picked the end date is still the placeholder. No progress dialog is used, and errors
        // only show a toast, leaving the previous days text.
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {
            String urlString = "https://api.example/leaves/leaveDuration";
            AndroidApplication.getInstance().sslMethod(urlString);
            JSONObject myInputObj = new JSONObject();
            try {
                myInputObj.put("empOid",mPreference.getEmpOId());
                myInputObj.put("corporationCode", mPreference.getCorporationCode());
                myInputObj.put("companyCode", mPreference.getCompanyCodeForAttendance());
                myInputObj.put("nameOfd_b", mPreference.getNameOfDB());
                // leaveTypeOid comes from the selected tab; it is null before any tab is bound.
                myInputObj.put("leaveTypeOid", leaveTypeOid);
                myInputObj.put("startDt", startDateTextView.getText().toString());
                myInputObj.put("endDt", endDateTextView.getText().toString());
                myInputObj.put("halfDay", halfdayOrFullDayValue);
            } catch (Exception e) {e.printStackTrace();}
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, urlString, myInputObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                        try {
                            String leaveDuration = response.getString("leaveDuration");
                            // The server's text replaces the days text verbatim, so submitData and
                            // applyLeave parse and send whatever format it uses.
                            noOfDaysTextView.setText(leaveDuration);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                            Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                        } else {
                            Utils.showToast(getActivity(), "Server not responding.Please try again.");
                        }
                    }

                }
            });
            AndroidApplication.getInstance().addToRequestQueue(jsObjRequest);
        }
    }

    /**
     * Builds and posts the application. Form dates are converted from day/month/year to
     * year-month-day, today's date becomes appliedDate, and the request is marked pending with
     * channel "SS". The attached image goes as an array of byte values. A response with "Message"
     * counts as success; "errors", or a 422 body with validationErrors, is shown joined in a
     * failure dialog.
     */
    public void applyLeave() {

        // Closes the progress dialog opened by submitData when no connection is found.
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
            hideProgrss();
        } else {
            String urlString = "https://api.example/leaves/applyLeave";
            AndroidApplication.getInstance().sslMethod(urlString);
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // appliedDate uses the device's current date in its default time zone.
            String applyDate = dateFormat.format(date);

            JSONObject data = new JSONObject();
            try {
                data.put("employeeOid", mPreference.getEmpOId());
                data.put("corporationCode", mPreference.getCorporationCode());
                data.put("companyCode", mPreference.getCompanyCodeForAttendance());
                data.put("nameOfd_b", mPreference.getNameOfDB());
                data.put("isRequestFromMobile", "Y");
                // Without an attachment the file name is sent as an empty string, matching
                // imagePath being empty.
                if (medicalCertFileName.equalsIgnoreCase(""))
                    data.put("uploadMedicalCerFileName", "");
                else
                    data.put("uploadMedicalCerFileName", medicalCertFileName);
                JSONObject leaveObj = new JSONObject();
                try {
                    Date startDate = new SimpleDateFormat("dd/MM/yyyy").parse(startDateTextView.getText().toString());
                    Date endDate = new SimpleDateFormat("dd/MM/yyyy").parse(endDateTextView.getText().toString());
                    leaveObj.put("periodFromDate", new SimpleDateFormat("yyyy-MM-dd").format(startDate));
                    leaveObj.put("periodToDate", new SimpleDateFormat("yyyy-MM-dd").format(endDate));
                    JSONArray leavesArray = new JSONArray();
                    JSONArray leavesArray2  = new JSONArray();
                    leavesArray2.put(leavesArray);
                    JSONObject leaveDetailsData = new JSONObject();
                    leaveDetailsData.put("halfDayDate", new SimpleDateFormat("yyyy-MM-dd").format(startDate));
                    leaveDetailsData.put("halfDayIndicator", halfdayOrFullDayValue);
                    leavesArray.put(leaveDetailsData);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                leaveObj.put("empOid", mPreference.getEmpOId());
                leaveObj.put("leaveTypeOid", leaveTypeOid);
                leaveObj.put("appliedDate", applyDate);
                leaveObj.put("leaveStatusType", "PEN");
                // The duration sent is whatever the days text holds, normally the server's last
                // duration answer.
                leaveObj.put("duration", noOfDaysTextView.getText().toString());
                leaveObj.put("remarks", commentsEditText.getText().toString().trim());
                leaveObj.put("appliedChannelType", "SS");
                leaveObj.put("contactAddress1", contactAddressEditText.getText().toString().trim());
                leaveObj.put("contactAddress2", "");
                leaveObj.put("contactPhone1", contactNumberEditText.getText().toString());
                leaveObj.put("contactPhone2", "");
                leaveObj.put("approvingOfficer1Oid", firstLevelOfficerOid);
                leaveObj.put("halfDayIndicator", halfdayOrFullDayValue);
                leaveObj.put("addNotifyOfficerName", notifyOfficerName);
                leaveObj.put("addNotifyOfficerEmail", "");
                leaveObj.put("medicalCertification", medicalCertification);

                JSONArray appliedLeaveArray = new JSONArray();
                appliedLeaveArray.put(leaveObj);
                data.put("appliedLeave", appliedLeaveArray);
                // With an attachment the whole file is read into imgArray; without one, an empty
                // array is sent.
                if (imagePath.equalsIgnoreCase("")) {
                    JSONArray imgArray = new JSONArray();
                    data.put("imgArray", imgArray);
                } else {
                    data.put("imgArray", getBytesFromBitmap());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, urlString, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // An empty JSON object is treated as a failure, like a body without
                        // Message or errors.
                        if (response.length()>0){
                            if (response.has("Message")) {
                                String message = response.getString("Message");
                                hideProgrss();
                                showDialog(message);
                                AndroidApplication.getInstance().whichEvent("Leave Applyed successfully");
                            }else if (response.has("errors")) {
                                JSONArray errorsObjArray = response.getJSONArray("errors");
                                String errosMessage = "";
                                // Error strings are joined without separators. An empty result
                                // falls back to the generic failure toast.
                                for (int i = 0; i < errorsObjArray.length(); i++) {
                                    errosMessage = errosMessage + errorsObjArray.getString(i);
                                }
                                if (!errosMessage.equalsIgnoreCase(""))
                                    showFailureDialog(errosMessage);
                                else
                                    Utils.showToast(getViewContext(), "Your leave application failed.");
                            }else {
                                Utils.showToast(getViewContext(), "Your leave application failed.");
                            }
                        }else {
                            Utils.showToast(getViewContext(), "Your leave application failed.");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(getViewContext(), "Your leave application failed.");
                    }
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A 422 response with a body is read for validation errors. The body must
                    // contain "error" and a validationErrors array, whose strings are joined as
                    // above. Any other status, or a body that is not the expected JSON, gets the
                    // server toast.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null){
                        if (networkResponse.statusCode == 422){
                            String responseBody = new String(networkResponse.data);
                            try {
                                JSONObject errorObjData = new JSONObject(responseBody);
                                if (errorObjData.has("error")) {
                                    JSONArray errorsObjArray = errorObjData.getJSONArray("validationErrors");
                                    String errosMessage = "";
                                    for (int i = 0; i < errorsObjArray.length(); i++) {
                                        errosMessage = errosMessage + errorsObjArray.getString(i);
                                    }
                                    if (!errosMessage.equalsIgnoreCase(""))
                                        showFailureDialog(errosMessage);
                                    else
                                        Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                                } else {
                                    Utils.showToast(getViewContext(), "Server not responding.Please try again.");

                                }
                            } catch (Exception e) {
                                Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                                e.printStackTrace();
                            }
                        }else {
                            Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                        }
                    }else {
                        // Without a network response the message text decides the toast, as in
                        // getOfficersList.
                        try {
                            if (error != null) {
                                // A null message gets the "Server not responding" toast. The
                                // progress dialog is still hidden below.
                                if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                                    Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                                } else {
                                    Utils.showToast(getActivity(), "Server not responding.Please try again.");
                                }
                            }
                        }catch (Exception ignored){

                        }

                    }
                    // Closes the progress dialog after every error path.
                    hideProgrss();
                }
            });
            AndroidApplication.getInstance().addToRequestQueue(jsObjRequest);
        }
    }

    /**
     * Records the selected type from its description. Both branches set the type text,
     * leaveTypeName, and medicalCertification to "N". Only "Sick Leave", ignoring case, shows the
     * upload button and label, and it keeps the picker panel hidden until upload is tapped.
     */
    public void isSickLeave(String leaveDescription){
        if (leaveDescription.equalsIgnoreCase("Sick Leave")){
            leaveTypeTextView.setText(leaveDescription);
            medicalCertification = "N";
            leaveTypeName = leaveTypeTextView.getText().toString();
            uploadButtonLayout.setVisibility(View.VISIBLE);
            uploadMedicalCertificateTextView.setVisibility(View.VISIBLE);
            sickLeaveImagePickerLayout.setVisibility(View.INVISIBLE);
        }else {
            leaveTypeTextView.setText(leaveDescription);
            medicalCertification = "N";
            leaveTypeName = leaveTypeTextView.getText().toString();
            uploadButtonLayout.setVisibility(View.INVISIBLE);
            uploadMedicalCertificateTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the whole file at imagePath in 1024-byte chunks and puts each byte into a JSONArray as
     * a number. Java bytes are signed, so the values run from -128 to 127. If opening or reading
     * fails, the bytes read so far, possibly none, are still returned.
     */
    public JSONArray getBytesFromBitmap(){
        JSONArray bitmapAray = new JSONArray();
        File file = new File(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[1024];
        try {
            FileInputStream fs = new FileInputStream(file);

            int read = 0;

            while ((read = fs.read(readBuffer)) != -1) {
                baos.write(readBuffer, 0, read);
                System.out.println("read "+read+" bytes,");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] b = baos.toByteArray();
        for (int i=0;i<b.length;i++){
            bitmapAray.put(b[i]);
        }
        return bitmapAray;
    }

    /**
     * Accepts exactly ten digits after trimming outer spaces. "9876543210" passes, while "98765
     * 43210", "+919876543210" or nine digits fail.
     */
    public boolean isIs_mob_number()
    {
        Boolean result = false;
        String regex = "\\d{" + 10 + "}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(contactNumberEditText.getText().toString().trim());
        if(matcher.matches() == true){
            result = true;
        }
        return result;
    }

    /**
     * Returns true only when every character is an ASCII letter or digit: "abc123" gives true,
     * "abc-123" false, and an empty string true.
     */
    public boolean isContainSpecailChar(String data) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
        return pattern.matcher(data).matches();
    }
    /**
     * Builds the progress dialog from progress_dialog, with no title and a transparent window
     * background.
     */
    public void initDialog() {
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Shows the dialog and blocks the back key and outside taps, so only hideProgrss closes it.
     */
    public void showProgrss(String msg) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        progressDialog.dismiss();
    }

    @Override
    public boolean onBackPressed() {
        sickLeaveImagePickerLayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * Closes any open progress dialog when the fragment pauses, so it is not left over another
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideProgrss();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }


    /**
     * Shows leave types as horizontal tabs and handles switching between them. It shares state
     * with the fragment: mSelectedTab, autoSelectEnabled, leaveTypeOid and the form fields. A
     * switch happens at once when the form is untouched; otherwise it waits for an answer to
     * "Discard changes?".
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder>  {
        /**
         * Position of the last tapped tab; the discard dialog reads it when the switch is
         * confirmed.
         */
        int selectedPosition = 0;
        private ArrayList<HashMap<String,String>> horizontalList;
        public class MyViewHolder extends RecyclerView.ViewHolder  {
            public TextView txtView;
            public MyViewHolder(View view) {
                super(view);
                txtView = view.findViewById(R.id.tab_name_tv);
            }
        }
        public HorizontalAdapter(ArrayList<HashMap<String,String>> horizontalList) {
            this.horizontalList = horizontalList;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apply_leave_item, parent, false);
            return new HorizontalAdapter.MyViewHolder(itemView);
        }
        /**
         * Every bind first clears the selected state of the current tab and sets it again at the
         * end. While auto-select is on, binding position 0 selects the first type. Its description
         * goes through isSickLeave, its oid into leaveTypeOid, and its group picks the icon.
         */
        @Override
        public void onBindViewHolder(final HorizontalAdapter.MyViewHolder holder, final int position) {

            if(mSelectedTab!=null){
                mSelectedTab.setSelected(false);
            }
            holder.txtView.setText(horizontalList.get(position).get("leaveTypeDesc"));
            if (autoSelectEnabled.equalsIgnoreCase("Yes")){
                if(position==0){
                    HashMap<String,String> map= horizontalList.get(0);
                    isSickLeave(horizontalList.get(position).get("leaveTypeDesc"));
                    leaveTypeOid = horizontalList.get(position).get("leaveTypeOid");
                    mSelectedTab = holder.txtView;
                    mSelectedTab.setSelected(true);
                    leave_type_imageview.setBackgroundResource(Utils.setLeaveIcon(map.get("leaveGroup")));
                }
            }

            // A tap switches type at once when the three inputs are empty and both dates and the
            // days text still show their placeholders; otherwise it asks first. The period row
            // then follows the tapped type's indicator: "H" shows it, "F" hides it, and any other
            // or missing value leaves it as it was.
            holder.txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    if (contactNumberEditText.getText().toString().equalsIgnoreCase("") && contactAddressEditText.getText().toString().equalsIgnoreCase("")
                            && commentsEditText.getText().toString().equalsIgnoreCase("")
                            && startDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")
                            && noOfDaysTextView.getText().toString().equalsIgnoreCase("Days")
                            && endDateTextView.getText().toString().equalsIgnoreCase("DD/MM/YY")){
                        // Switching clears the form, turns auto-select off and moves the selected
                        // state to this tab.
                        clearData();
                        autoSelectEnabled = "No";
                        mSelectedTab.setSelected(false);
                        mSelectedTab.setTag(holder.txtView.getText().toString());
                        isSickLeave(holder.txtView.getText().toString());
                        holder.txtView.getText().toString();
                        leave_type_imageview.setBackgroundResource(Utils.setLeaveIcon(horizontalList.get(selectedPosition).get("leaveGroup")));
                        leaveTypeOid = horizontalList.get(selectedPosition).get("leaveTypeOid");
                        mSelectedTab = (View)holder.txtView;
                        mSelectedTab.setSelected(true);
                        if(horizontalList.get(selectedPosition).get("fullHalfDayIndicator")!=null){
                            halfdayOrFullDay = horizontalList.get(selectedPosition).get("fullHalfDayIndicator").trim();
                            if(halfdayOrFullDay.equalsIgnoreCase("H")) {
                                specifiedTextView.setVisibility(View.VISIBLE);
                                specifiedPeriodTextView.setVisibility(View.VISIBLE);
                                halfDayFullDayHorizontalLine.setVisibility(View.VISIBLE);
                            }
                            if(halfdayOrFullDay.equalsIgnoreCase("F")) {
                                specifiedTextView.setVisibility(View.GONE);
                                specifiedPeriodTextView.setVisibility(View.GONE);
                                halfDayFullDayHorizontalLine.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        showClearDataDialog(holder);
                        if(horizontalList.get(selectedPosition).get("fullHalfDayIndicator")!=null){
                            halfdayOrFullDay = horizontalList.get(selectedPosition).get("fullHalfDayIndicator").trim();
                            if(halfdayOrFullDay.equalsIgnoreCase("H")) {
                                specifiedTextView.setVisibility(View.VISIBLE);
                                specifiedPeriodTextView.setVisibility(View.VISIBLE);
                                halfDayFullDayHorizontalLine.setVisibility(View.VISIBLE);
                            }
                            if(halfdayOrFullDay.equalsIgnoreCase("F")) {
                                specifiedTextView.setVisibility(View.GONE);
                                specifiedPeriodTextView.setVisibility(View.GONE);
                                halfDayFullDayHorizontalLine.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            // Restores the selected state cleared at the start of the bind. It depends on
            // mSelectedTab having been set by an earlier bind of position 0.
            mSelectedTab.setSelected(true);
        }
        /**
         * The tab count follows the shared leaveTypes list.
         */
        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
        /**
         * Asks before discarding input. "Goback" keeps the current type and data. "Yes" clears the
         * form and applies the same switch as a tap on an untouched form, using selectedPosition
         * for the icon and oid.
         */
        public void showClearDataDialog(final MyViewHolder holder){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Discard changes?");
            builder.setNegativeButton("Goback",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            clearData();
                            autoSelectEnabled = "No";
                            mSelectedTab.setSelected(false);
                            mSelectedTab.setTag(holder.txtView.getText().toString());
                            isSickLeave(holder.txtView.getText().toString());
                            holder.txtView.getText().toString();
                            leave_type_imageview.setBackgroundResource(Utils.setLeaveIcon(horizontalList.get(selectedPosition).get("leaveGroup")));
                            leaveTypeOid = horizontalList.get(selectedPosition).get("leaveTypeOid");
                            mSelectedTab = (View)holder.txtView;
                            mSelectedTab.setSelected(true);
                        }
                    });
            builder.create().show();
        }
        /**
         * The item id is the position itself.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Returns the position as its view type, so each position has its own type and
         * RecyclerView reuses a holder only for the same position.
         */
        @Override
        public int getItemViewType(int viewType) {
            return viewType;
        }
    }
}
