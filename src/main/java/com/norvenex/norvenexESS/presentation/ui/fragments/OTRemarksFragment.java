/*
 * Collects OT remarks for marked dates: a remarks text prefilled from HTML, a shift picked from a
 * resource list, and in and out times picked through TimePickerFragment. The remarks and
 * marked-date texts come from the constructor or the arguments, while the RemarksListener goes
 * straight to the presenter. The submit menu item calls the presenter. The OTRemarksView getters
 * expose the current text of each field, and clearRemarks empties the remarks box.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.OTRemarksPresenter;
import com.norvenex.norvenexESS.presentation.ui.OTRemarksView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OTRemarksFragment extends BaseFragment implements OTRemarksView {

    private OTRemarksPresenter presenter;
    private final String remarks;
    /**
     * Passed unchanged to the presenter; it has no copy in the arguments Bundle.
     */
    private final OTRemarksPresenter.RemarksListener remarksListener;
    private final String markedRegularizationList;
    private View view;
    private EditText remarksEt;
    private EditText shiftEt;
    private EditText timeInEt;
    private EditText timeOutEt;
    private TextView markedRegularizationListTv;
    private final String timIn = "";
    private final String timeOut = "";
    /**
     * Loaded from the shift array resource in initViews; the dialog's item index selects which
     * text is written to the shift field.
     */
    private CharSequence[] shiftItems;

    /**
     * Arguments are held in final fields; the two texts also in the arguments Bundle.
     */
    public OTRemarksFragment(String remarks, String markedRegularizationList, OTRemarksPresenter.RemarksListener callback) {
        this.remarks = remarks;
        this.remarksListener = callback;
        this.markedRegularizationList = markedRegularizationList;
        Bundle args = new Bundle();
        args.putString("remarks", remarks);
        args.putString("markedRegularizationList", markedRegularizationList);
        setArguments(args);
    }

    /**
     * Leaves all three final fields null and sets no arguments, so the presenter built from this
     * instance gets a null listener.
     */
    public OTRemarksFragment() {
        this.remarks = null;
        this.remarksListener = null;
        this.markedRegularizationList = null;
    }

    public static BaseFragment getInstance(String remarks, String markedRegularizationList, OTRemarksPresenter.RemarksListener callback) {
        return new OTRemarksFragment(remarks, markedRegularizationList, callback);
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.regularization_remarks_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ot_remarks, null);
        // The presenter is built before initViews and updateData, using the listener held in the
        // field.
        presenter = new OTRemarksPresenter(this, remarksListener);
        initViews(view);
        updateData();
        return view;
    }

    private void initViews(View view) {
        // Needed so that onCreateOptionsMenu is called to add the submit item.
        setHasOptionsMenu(true);
        remarksEt = (EditText)view.findViewById(R.id.remarks_et);
        timeInEt = (EditText) view.findViewById(R.id.timeInValue);
        timeInEt.setOnClickListener(clickListener);
        timeOutEt =  (EditText) view.findViewById(R.id.timeOutValue);
        timeOutEt.setOnClickListener(clickListener);
        markedRegularizationListTv = (TextView)view.findViewById(R.id.marked_dates_tv);
        shiftEt = (EditText) view.findViewById(R.id.shiftValue);
        shiftEt.setOnClickListener(clickListener);
        shiftItems = getResources().getStringArray(R.array.shift_array);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.timeInValue:
                    setTimeInPicker();
                    break;
                case R.id.timeOutValue:
                    setTimeOutPicker();
                    break;
                case R.id.shiftValue:
                    setShiftDialog();
                    break;
            }
        }
    };

    /**
     * Choosing an item writes its text into the shift field and closes the list. The negative
     * button only dismisses and leaves the field unchanged.
     */
    private void setShiftDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_shift));
        builder.setItems(shiftItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                shiftEt.setText(shiftItems[item].toString());
            }
        });
        builder.setNegativeButton(getString(R.string.negative_button_name), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
       AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens TimePickerFragment on the activity's fragment manager, seeded with the current hour of
     * day and minute. The chosen time reaches timeInListener through setTimeInCallBack.
     */
    private void setTimeInPicker(){
        final TimePickerFragment df = new TimePickerFragment();;
        final Calendar calendar =  Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minute", calendar.get(Calendar.MINUTE));
        bundle.putString("inputDateType", "timeIn");
        df.setArguments(bundle);
        df.setTimeInCallBack(timeInListener);
        df.show(getActivity().getFragmentManager(), "In Time");
    }

    /**
     * Works like the time-in picker, but the result goes to timeOutListener and the dialog is
     * tagged "Time Out".
     */
    private void setTimeOutPicker(){
        final TimePickerFragment df = new TimePickerFragment();;
        final Calendar calendar =  Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minute", calendar.get(Calendar.MINUTE));
        bundle.putString("inputDateType", "timeIn");
        df.setArguments(bundle);
        df.setTimeInCallBack(timeOutListener);
        df.show(getActivity().getFragmentManager(), "Time Out");

    }

    /**
     * Converts the picked 24-hour time to a zero-padded 24-hour "HH:mm" string. For example, 14
     * and 5 give "14:5:00" and then "14:05".
     */
    TimePickerDialog.OnTimeSetListener timeInListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    try {
                        String _24HourTime = hourOfDay+":"+minute+":00";
                        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat hourMinuteSDF = new SimpleDateFormat("HH:mm");
                        Date _24HourDt = _24HourSDF.parse(_24HourTime);
                        String hourMinuteTime = hourMinuteSDF.format(_24HourDt).toLowerCase();
                        timeInEt.setText(hourMinuteTime);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            };

    /**
     * Same conversion as timeInListener, but written to the time-out field.
     */
    TimePickerDialog.OnTimeSetListener timeOutListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    try {
                        String _24HourTime = hourOfDay+":"+minute+":00";
                        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat hourMinuteSDF = new SimpleDateFormat("HH:mm");
                        Date _24HourDt = _24HourSDF.parse(_24HourTime);
                        String hourMinuteTime = hourMinuteSDF.format(_24HourDt).toLowerCase();
                        timeOutEt.setText(hourMinuteTime);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            };

    /**
     * Reads both texts through the argument helper, using the fields and their Bundle keys, and
     * renders the remarks as HTML in the edit box. The marked-date text is parsed as
     * day/month/year plus a weekday name in the default locale, then shown as day, short month
     * name and year. If the start of the text cannot be parsed, it is shown unchanged.
     * DateFormat.parse need not consume the whole text, so a longer text that begins with one such
     * date shows only that date.
     */
    private void updateData() {
        String remarks = argument(this.remarks, "remarks");
        String markedRegularizationList = argument(this.markedRegularizationList, "markedRegularizationList");
        remarksEt.setText(Html.fromHtml(remarks));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy EEE");
        try {
            Date date = simpleDateFormat.parse(markedRegularizationList);
            simpleDateFormat.applyPattern("dd MMM yyyy");
            String  dateStr=simpleDateFormat.format(date);

            markedRegularizationListTv.setText(dateStr);
        }catch (ParseException e){
            System.out.println(e);
            markedRegularizationListTv.setText(markedRegularizationList);
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears the menu before inflating, so only the remarks menu items show.
        menu.clear();
        menuInflater.inflate(R.menu.menu_regularization_remarks, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here; it goes to the presenter and the event is
        // consumed. Every other item goes to the superclass.
        switch (item.getItemId()){
            case R.id.submit : {
                presenter.submitClicked();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getRemarks() {
        return remarksEt.getText().toString();
    }

    @Override
    public String getInTime() {
        return timeInEt.getText().toString();
    }

    @Override
    public String getOutTime() {
        return timeOutEt.getText().toString();
    }

    @Override
    public void clearRemarks() {

        // Only the remarks box is emptied; the times and the shift keep their values.
        remarksEt.setText("");
    }

    @Override
    public String getShift() {
        return shiftEt.getText().toString();
    }
}
