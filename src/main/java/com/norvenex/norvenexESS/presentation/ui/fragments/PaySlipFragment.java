/*
 * Shows an employee's payslip one month at a time, lets the user switch between earnings,
 * deductions and personal-info lists, and offers a download of the chosen month. Control runs in
 * stages through PaySlipPresenter. onCreateView asks for the year list, showYear fills the year
 * spinner, and the spinner listener hands the chosen year back. showMonths then builds one tile
 * per month and clicks the first, and each tile click sends its month and year to the presenter,
 * whose data arrives in showMonthsData. mMonth and mYear hold the last clicked tile for the
 * download action, while mSelectedTab and mselectedPayTab track which tab and tile are
 * highlighted.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.presentation.presenters.PaySlipPresenter;
import com.norvenex.norvenexESS.presentation.ui.PaySlipView;
import com.norvenex.norvenexESS.presentation.ui.adapters.PaySlipDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaySlipFragment extends BaseFragment implements PaySlipView
{
    /**
     * The highlighted tab view, set to earningTab by initViews before any tab or tile click
     * handler can run.
     */
    private View mSelectedTab;
    private TextView earningTab;
    private TextView deductionTab;
    private TextView personalInfoTab;

    /**
     * Year strings shown in the spinner; the spinner position indexes straight into this list, so
     * both must keep the same order.
     */
    private ArrayList<String> mYears;
    private Spinner mYearSelector;


    private android.support.v7.widget.RecyclerView recentActivitiesRecyclerView;
    private PaySlipPresenter payslipPresenter;
    private TextView txtNetPay;
    private TextView txtTotalEarnings;
    private TextView txtTotalDeduction;
    private PaySlipDataAdapter paySlipDataAdapter;
    private String title;
    private MenuItem item;
    /**
     * Month and year of the last clicked tile, passed to the download request; both stay null
     * until a tile has been clicked.
     */
    private String mMonth,mYear;
    private View mView;
    /**
     * The highlighted month tile; showMonths leaves it pointing at the last tile it built until a
     * tile click replaces it.
     */
    private View mselectedPayTab;

   /**
    * Keeps the toolbar title given by getInstance; the lint check is suppressed because fragments
    * normally need only a no-argument constructor.
    */
   @SuppressLint("ValidFragment")
    public PaySlipFragment(String title) {
        this.title = title;
    }
    /**
     * Android uses this constructor when it re-creates the fragment, and title is then left unset.
     */
    public PaySlipFragment(){

    }
    public static BaseFragment getInstance(String title) {
        return new PaySlipFragment(title);
    }

    @Override
    public String onSetTitle()
    {
        return title;
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root's layout_* attributes are not measured
        // against the container.
        mView = inflater.inflate(R.layout.fragment_payslip, null);

        initViews(mView);

        // The presenter has to exist before yearListRequested and before any spinner, tab or tile
        // callback fires, since they all call into payslipPresenter.
        payslipPresenter = new PaySlipPresenter(this);
        payslipPresenter.yearListRequested();
        // Without this, onCreateOptionsMenu is not called for this fragment and the download
        // action never appears.
        setHasOptionsMenu(true);
        return mView;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidApplication.getInstance().whichEvent("Payslip Screen");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // A single item added with no id, shown as an always-visible icon.
        item=menu.add(getString(R.string.payslip_download_name));
        item.setIcon(R.drawable.payroll_download_icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void initViews(View view)
    {

        mYearSelector = (Spinner) view.findViewById(R.id.spnYearSelector);
        mYearSelector.setOnItemSelectedListener(spinnerItemSelectedListener);
        earningTab = (TextView) view.findViewById(R.id.tab_earnings);
        earningTab.setOnClickListener(mClickListener);
        earningTab.setSelected(true);
        mSelectedTab = earningTab;
        deductionTab = (TextView) view.findViewById(R.id.tab_deduction);
        deductionTab.setOnClickListener(mClickListener);
        personalInfoTab = (TextView) view.findViewById(R.id.tab_personal_info);
        personalInfoTab.setOnClickListener(mClickListener);

        txtNetPay = (TextView) view.findViewById(R.id.val_netpay);
        txtTotalEarnings=(TextView)view.findViewById(R.id.val_earning);
        txtTotalDeduction=(TextView)view.findViewById(R.id.val_netdeduction);

        recentActivitiesRecyclerView = (android.support.v7.widget.RecyclerView) view.findViewById(R.id.recycler_view_paylist);
        recentActivitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * No item id is checked, so every item routed here logs the event and requests a download for
     * the current mMonth and mYear.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AndroidApplication.getInstance().whichEvent("Payslip download button clicked");
        payslipPresenter.downLoadPaySlipSelected(mMonth,mYear);
        return super.onOptionsItemSelected(item);
    }
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // position comes from the adapter built over mYears in showYear, so it indexes that
            // same list.
            payslipPresenter.yearSelected(mYears.get(position));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // Tab data types for the adapter: 0 = earnings, 1 = deductions, 2 = personal info
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clears the old highlight, then picks the new tab and its data type; before any
            // payslip has loaded the adapter is null and only the highlight changes.
            if (mSelectedTab != null)
            {
                mSelectedTab.setSelected(false);
            }

            switch (v.getId())
            {
                case R.id.tab_earnings:
                    mSelectedTab = earningTab;
                    if (paySlipDataAdapter != null)
                        paySlipDataAdapter.showPayslipData(0);
                    break;
                case R.id.tab_deduction:
                    mSelectedTab = deductionTab;
                    if (paySlipDataAdapter != null)
                        paySlipDataAdapter.showPayslipData(1);
                    break;
                case R.id.tab_personal_info:
                    mSelectedTab = personalInfoTab;
                    if (paySlipDataAdapter != null)
                        paySlipDataAdapter.showPayslipData(2);
                    break;
            }
            // An id outside the three tabs leaves mSelectedTab unchanged, so the previous tab is
            // simply highlighted again.
            mSelectedTab.setSelected(true);
        }
    };

    @Override public void showYear(PaySlipYearListEntity paySlipYearListEntity)
    {
        try
        {
            // A null entity keeps whatever list mYears already held; any exception while building
            // the adapter is printed and the spinner is left as it was.
            if (paySlipYearListEntity != null)
                mYears = paySlipYearListEntity.numberOfYearsList;
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mYears);
            mYearSelector.setAdapter(dataAdapter);
            mYearSelector.setSelection(0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public void showMonths(List<PaySlipMonthEntity> displayMonths)
    {
        // A null or empty list returns without touching the tiles already on screen.
        if (displayMonths != null && displayMonths.size() != 0)
        {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.month_scroll_view);
            // Old tiles are removed so that a new year's months replace the previous ones rather
            // than being appended.
            layout.removeAllViews();
            for (final PaySlipMonthEntity month : displayMonths)
            {
                final View tileView = inflater.inflate(R.layout.tile, layout, false);
                mselectedPayTab=tileView;
                TextView textView = (TextView) tileView.findViewById(R.id.monthTextView);
                textView.setText(month.displayValue);
                layout.addView(tileView);
                tileView.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        // Choosing a month resets the highlight to earnings, matching
                        // showMonthsData, which starts every fresh payslip on type 0.
                        mSelectedTab.setSelected(false);
                        mSelectedTab = earningTab;
                        mSelectedTab.setSelected(true);
                        mYear = month.year;
                        mMonth = month.month;
                        // The presenter receives the same month and year that a later download
                        // will use.
                        payslipPresenter.monthSelected(mMonth, mYear);
                        // The previously highlighted tile is cleared before the clicked tile takes
                        // its place.
                        if (mselectedPayTab != null)
                        {
                           mselectedPayTab.setSelected(false);
                           mselectedPayTab = null;
                        }
                        mselectedPayTab = tileView;
                        mselectedPayTab.setSelected(true);
                    }
                });
            }

            // Clicking the first tile programmatically runs the same handler, so the first month
            // loads and is highlighted without user input.
            View view = layout.getChildAt(0);
            view.performClick();
        }

    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override public void showMonthsData(PaySlipDataEntity paySlipDataEntity)
    {

        if (paySlipDataEntity != null)
        {
            // The currency is prefixed directly with no separator, so for example a currency "$"
            // and a netPay "1200" display as "$1200".
            txtNetPay.setText(paySlipDataEntity.currency+paySlipDataEntity.netPay);
            txtTotalEarnings.setText(paySlipDataEntity.currency+paySlipDataEntity.totalEarnings);
            txtTotalDeduction.setText(paySlipDataEntity.currency+paySlipDataEntity.totalDeductions);
            // A new adapter is built for each loaded month and replaces the one the tab listener
            // calls; it opens on earnings, type 0.
            paySlipDataAdapter = new PaySlipDataAdapter(getViewContext(), paySlipDataEntity);
            recentActivitiesRecyclerView.setAdapter(paySlipDataAdapter);
            paySlipDataAdapter.showPayslipData(0);
        }

    }

    @Override
    public void requestStoragePermission(int reqCode) {
        // Asks for storage and camera permissions in one request; reqCode tags the request so its
        // result can be matched to it.
        requestPermissions(
                new String[]
                        {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                reqCode);

    }

    @Override
    public void savePayslip() {

    }
}
