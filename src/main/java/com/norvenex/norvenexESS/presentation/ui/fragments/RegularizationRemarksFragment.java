/*
 * Lets the user write remarks for the already chosen regularization entries and submit them from
 * an options-menu action. The strings and a RemarksListener arrive through the three-argument
 * constructor; the two strings are also stored in the arguments bundle. onCreateView builds the
 * presenter with that listener, wires the views and fills them through updateData. The presenter's
 * submit works through getRemarks and clearRemarks on this fragment.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.RegularizationRemarksPresenter;
import com.norvenex.norvenexESS.presentation.ui.RegularizationRemarksView;

public class RegularizationRemarksFragment extends BaseFragment implements RegularizationRemarksView {
    private final String remarks;
    private final  RegularizationRemarksPresenter.RemarksListener remarksListener;
    private final String markedRegularizationList;
    private View view;
    private EditText remarksEt;
    private TextView markedRegularizationListTv;
    private RegularizationRemarksPresenter presenter;

    /**
     * No-argument constructor used when the framework recreates the fragment; all three fields
     * stay null, and the listener, unlike the two strings, is not in the arguments bundle, so a
     * recreated fragment hands the presenter a null listener.
     */
    public RegularizationRemarksFragment() {
        this.remarks = null;
        this.remarksListener = null;
        this.markedRegularizationList = null;
    }

    public RegularizationRemarksFragment(String remarks, String markedRegularizationList, RegularizationRemarksPresenter.RemarksListener remarksListener) {
        this.remarks = remarks;
        this.remarksListener = remarksListener;
        this.markedRegularizationList =markedRegularizationList;
        // Copies both strings into the arguments so they are still available after the fragment is
        // rebuilt through the no-argument constructor.
        Bundle args = new Bundle();
        args.putString("remarks", remarks);
        args.putString("markedRegularizationList", markedRegularizationList);
        setArguments(args);
    }

    public static BaseFragment getInstance(String remarks , String markedRegularizationList,RegularizationRemarksPresenter.RemarksListener remarksListener) {
        return new RegularizationRemarksFragment(remarks, markedRegularizationList, remarksListener);
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.regularization_remarks_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_regularisation_remarks, null);
         // The presenter must exist before the menu can call submitClicked.
         presenter = new RegularizationRemarksPresenter(this,remarksListener);
         initViews(view);
         updateData();
         return view;
    }



    private void initViews(View view) {
        setHasOptionsMenu(true);
        remarksEt = (EditText) view.findViewById(R.id.remarks_et);
        markedRegularizationListTv = (TextView) view.findViewById(R.id.marked_dates_tv);
    }
    private void updateData() {
        // Both the field and its bundle key are passed, since only the bundle survives recreation.
        String remarks = argument(this.remarks, "remarks");
        String markedRegularizationList = argument(this.markedRegularizationList, "markedRegularizationList");
        // Remarks are rendered as HTML, so tags become styled text; getRemarks later returns plain
        // text, not the original markup.
        remarksEt.setText(Html.fromHtml(remarks));
        // The month and year appended come from the current clock, not from any month supplied
        // with the list.
        markedRegularizationListTv.setText(markedRegularizationList + " " + DateUtils.formatDateMMMYYYY(System.currentTimeMillis()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items already in the host's menu, so only this screen's
        // submit action shows.
        menu.clear();
        inflater.inflate(R.menu.menu_regularization_remarks, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()){
           case R.id.submit:
               // Consumes the event; other items fall through to the base handling.
               presenter.submitClicked();
               return true;

       }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String getRemarks() {
        return  remarksEt.getText().toString();

    }

    @Override
    public void clearRemarks() {
        remarksEt.setText("");
    }
}
