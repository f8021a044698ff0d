/*
 * Shows the signed-in employee's yearly income tax computation and lets the user download it as a
 * PDF. onCreateView binds the views and prepares five ring charts and a progress dialog.
 * getYearLists then loads the available years into the spinner, and choosing a year runs
 * getITCDetail, which fills the rings, the salary detail panel and the tax detail panel. The two
 * tabs switch between those panels, using dataStatus and the shown amounts to decide whether there
 * is anything to show. The download menu item passes the network and storage permission checks
 * before pdfDownload hands the request to DownloadManager.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title is passed through the constructor, which also keeps it in the fragment arguments.
 * This annotation suppresses the lint check that flags the constructor.
 */
@SuppressLint("ValidFragment")
public class ITCFragment extends BaseFragment {

    /**
     * Title given to the one-argument constructor. It is null when the fragment is built with the
     * no-argument constructor, and then only the copy kept in the arguments holds the title.
     */
    private final String name;
    /**
     * Root view inflated in onCreateView. initViews and the chart progress listener look up their
     * children through it.
     */
    private View view;
    private LayoutInflater inflater;
    private TextView salaryDetailTab,taxDetailTab,taxText,cessText,investmentText,taxIncomeText,grossSalaryText,
            actualSalaryText,projectedSalaryText,totalTaxText,lessExemptionText,taxOnEmploymentText,incomeOtherSourcesText,
            incomeHousePropertyText,lessDeductionText,taxableIncomeRoundedText,balanceTaxPayableYearText,monthlyTaxText,balanceText,
            taxableIncomeRoundedOff,taxPayableText,addSurchargeText,addCessText,totalTaxPayableText,lessTaxRecoveredText;
    LinearLayout taxDetailLayout,salaryDetailLayout,itcLayout,spinnerLayout;
    /**
     * Tab currently highlighted. The click listener deselects it before choosing the new one.
     */
    private View mSelectedTab;
    Spinner yearSpinner;
    private RequestQueue requestQueue;
    private Preferences mPreference;
    Dialog progressDialog;
    /**
     * dataStatus is "Clean" after a failed or empty load and "" after a successful detail load,
     * and the tab listener reads it. selectedYear is the spinner value that both the detail
     * request and the PDF request send. The other strings hold the ring chart amounts of the last
     * detail response as received.
     */
    String dataStatus,selectedYear,taxableIncome,lessDeductionAmount,addCessAmount,taxPayableAmount,grossSalary;
    /**
     * Static, so the last file name chosen by pdfDownload is shared by every instance of this
     * fragment.
     */
    public static String File_Name;
    /**
     * Request code passed with the storage permission request.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;
    private MenuItem item;
    /**
     * Years from the last successful getYearLists call, in server order. It backs the spinner
     * adapter, and pdfDownload refuses to start while it is empty.
     */
    List<String> yearList = new ArrayList<>();
    /**
     * Five ring charts. Each keeps a grey full track from addGraphTrack, and
     * addGraphEventAndAnimate draws an amount arc over it.
     */
    public DecoView taxGraphDecoView,cessGraphDecoView,investmentGraphDecoview,taxIncomeGraphDecoView,grossSalaryGraphDcoView;
    private String Folder_Name = "PdfFolder";
    private DownloadManager dm;

    /**
     * Used when the system recreates the fragment. The title then comes only from the saved
     * arguments.
     */
    public ITCFragment() {
        this.name = null;
    }

    /**
     * Stores the title in the field and in the arguments under "name", so the title survives
     * recreation through the no-argument constructor.
     */
    public ITCFragment(String title) {
        this.name = title;
        Bundle args = new Bundle();
        args.putString("name", title);
        setArguments(args);

    }


    /**
     * Factory used in place of the constructor. It returns the fragment as its base type.
     */
    public static BaseFragment getInstance(String title) {
        return new ITCFragment( title);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the container argument plays no part.
        view = inflater.inflate(R.layout.fragment_itc_computation,null);
        // Order matters here. initViews needs view, initDialog must run before getYearLists shows
        // the dialog, and mPreference must be set before getYearLists builds its URL from the pin
        // and token.
        initViews();
        initDialog();
        setHasOptionsMenu(true);
        // Starts on the salary tab but keeps its panel invisible until a detail response makes it
        // visible.
        salaryDetailTab.setSelected(true);
        salaryDetailLayout.setVisibility(View.INVISIBLE);
        mSelectedTab = salaryDetailTab;
        mPreference = Preferences.getInstance(getViewContext());

        // Each ring gets a full grey background track before any amount is drawn over it.
        addGraphTrack(taxGraphDecoView, "#4C4C4C");
        addGraphTrack(cessGraphDecoView, "#4C4C4C");
        addGraphTrack(investmentGraphDecoview, "#4C4C4C");
        addGraphTrack(taxIncomeGraphDecoView, "#4C4C4C");
        addGraphTrack(grossSalaryGraphDcoView, "#4C4C4C");

        // Starts the year fetch. The spinner then drives the first detail fetch.
        getYearLists(getViewContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the screen name to the application's whichEvent on every resume.
        AndroidApplication.getInstance().whichEvent("ITC Screen");
    }

    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        // The only item this fragment adds, shown always in the action bar with the download icon.
        item = menu.add("Download");
        item.setIcon(R.drawable.payroll_download_icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item starts the download checks, and the event counts as handled.
        RequestPermissionStorage();
        return true;
    }

    /**
     * Entry point for the download item. When offline it shows a toast and stops, and no
     * permission prompt appears.
     */
    public void RequestPermissionStorage(){
        if(!Utils.isInternetConnected(getActivity())){
            Utils.showToast(getActivity(), "No working internet connection is found!");
            return;
        }
        // From API 23 on, storage access is checked at run time. Both permissions must
        // already be granted for the download to start here. Otherwise permission is requested and
        // the method returns without downloading.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getViewContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getViewContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
                return;
            }
        }
        pdfDownload();
    }

    public void requestStoragePermission(int code) {
        // Write and read are asked for together, matching the pair that RequestPermissionStorage
        // checks.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(permissions,code);
    }

    /**
     * Must run after view is inflated, because every field below stays null until it does.
     */
    public void initViews(){
        taxGraphDecoView = (DecoView) view.findViewById(R.id.tax_graph_progress);
        cessGraphDecoView = (DecoView) view.findViewById(R.id.cess_graph_progress);
        investmentGraphDecoview = (DecoView) view.findViewById(R.id.investment_graph_progress);
        taxIncomeGraphDecoView = (DecoView) view.findViewById(R.id.tax_income_graph_progress);
        grossSalaryGraphDcoView = (DecoView) view.findViewById(R.id.gross_salary_graph_progress);
        salaryDetailLayout = (LinearLayout) view.findViewById(R.id.salary_detail_layout);
        taxDetailLayout = (LinearLayout) view.findViewById(R.id.tax_detail_layout);
        itcLayout = (LinearLayout) view.findViewById(R.id.itc_layout);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.spinner_layout);

        salaryDetailTab = (TextView) view.findViewById(R.id.tab_salary_detail);
        taxDetailTab = (TextView) view.findViewById(R.id.tab_taxdeatil);

        grossSalaryText = (TextView) view.findViewById(R.id.gross_salary_text_view);
        taxIncomeText = (TextView) view.findViewById(R.id.tax_inome_text_view);
        investmentText = (TextView) view.findViewById(R.id.investment_text_view);
        cessText = (TextView) view.findViewById(R.id.cess_text_view);
        taxText = (TextView) view.findViewById(R.id.tax_text_view);

        actualSalaryText = (TextView) view.findViewById(R.id.actual_salary_textview);
        projectedSalaryText = (TextView) view.findViewById(R.id.projected_salary_textview);
        totalTaxText = (TextView) view.findViewById(R.id.total_tax_textview);
        lessExemptionText = (TextView) view.findViewById(R.id.less_exemption_tv);
        taxOnEmploymentText = (TextView) view.findViewById(R.id.tax_on_employment_tv);
        incomeHousePropertyText = (TextView) view.findViewById(R.id.income_house_property_tv);
        incomeOtherSourcesText = (TextView) view.findViewById(R.id.income_other_sourceless_tv);
        lessDeductionText = (TextView) view.findViewById(R.id.less_deduction_tv);
        taxableIncomeRoundedText = (TextView) view.findViewById(R.id.taxable_income_rounded_tv);
        taxableIncomeRoundedOff = (TextView) view.findViewById(R.id.taxable_income_rounded0ff_tv);
        taxPayableText = (TextView) view.findViewById(R.id.tax_payable_tv);
        addSurchargeText = (TextView) view.findViewById(R.id.add_surcharge_tv);
        addCessText = (TextView) view.findViewById(R.id.add_cess_tv);
        totalTaxPayableText = (TextView) view.findViewById(R.id.total_tax_payable_tv);
        lessTaxRecoveredText = (TextView) view.findViewById(R.id.less_tax_recovered_tv);
        balanceTaxPayableYearText = (TextView) view.findViewById(R.id.balance_tax_payable_year_tv);
        monthlyTaxText = (TextView) view.findViewById(R.id.monthly_tax_tv);
        balanceText = (TextView) view.findViewById(R.id.balance_textview);
        yearSpinner = (Spinner) view.findViewById(R.id.spnYearSelector);
        // The listener is attached here while the spinner has no adapter yet. Its items arrive
        // later from getYearLists.
        yearSpinner.setSelection(0);
        yearSpinner.setOnItemSelectedListener(spinnerItemSelectedListener);
        salaryDetailTab.setOnClickListener(mClickListener);
        taxDetailTab.setOnClickListener(mClickListener);
        // The five ring labels are white from the start. The progress listener sets white again on
        // each update.
        grossSalaryText.setTextColor(Color.WHITE);
        taxIncomeText.setTextColor(Color.WHITE);
        investmentText.setTextColor(Color.WHITE);
        cessText.setTextColor(Color.WHITE);
        taxText.setTextColor(Color.WHITE);
    }

    /**
     * Fires when the spinner reports a year, including the first year after getYearLists sets the
     * adapter.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, final View view,
                                   int position, long id) {

            // A selection made while offline changes nothing: selectedYear keeps its previous
            // value and no request is sent.
            if(!Utils.isInternetConnected(getActivity())){
                Utils.showToast(getActivity(), "No working internet connection is found!");
                return;
            }

            // Taken as text from the adapter, which holds the strings of yearList.
            selectedYear = parent.getItemAtPosition(position).toString();

            // An empty year entry is kept in selectedYear but triggers no request.
            if(!selectedYear.equalsIgnoreCase("")){
                getITCDetail();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Draws one amount as an arc on a ring whose full range is max, after first calling
     * executeReset on the ring. The arc starts at 0 and animates to graphValue after a one second
     * delay. While it moves, the label with id textId shows graphTextKey followed by the current
     * value formatted with two decimals. Example: max 800000 and graphValue 200000 fill a quarter
     * of the ring, and the label counts up to 200000.00.
     */
    private void addGraphEventAndAnimate(DecoView graph, float max, float graphValue,
                                         int textId, final String graphTextKey, String colorCode) {

        graph.executeReset();

        // A zero or negative max leaves the ring without an amount arc after the reset, and its
        // label unchanged.
        if(max<=0){
            return;
        }

        //Max
        SeriesItem series1 = new SeriesItem.Builder(Color.parseColor(colorCode))
                .setRange(0, max, 0).build();

        // The DecoEvent below targets the index returned here.
        final int series1Index = graph.addSeries(series1);


        // Copied into a final local so the anonymous listener can read it.
        final int textId1 = textId;

        // Runs on each animation step. The second value it receives is formatted and written into
        // the label.
        series1.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float v, float v1) {
                String textVal = Utils.formatCurrencyWithTwoDecimals(v1);

                ((TextView) view.findViewById(textId1)).setTextColor(Color.WHITE);
                ((TextView) view.findViewById(textId1)).setText(graphTextKey + textVal);
            }

            @Override
            public void onSeriesItemDisplayProgress(float v) {

            }
        });

        // Moves the arc at series1Index from 0 to graphValue, starting one second after the event
        // is added.
        DecoEvent event1 = new DecoEvent
                .Builder(graphValue)
                .setIndex(series1Index)
                .setDelay(1000).build();

        graph.addEvent(event1);
    }

    /**
     * Adds a background series of width 12.5 whose range 0 to 100 starts at 100. It is therefore
     * drawn as a complete ring without any event.
     */
    private void addGraphTrack(DecoView graph,String bgColor) {

        SeriesItem seriesItem0 = new SeriesItem.Builder(Color.parseColor(bgColor))
                .setLineWidth(12.5f)
                .setRange(0, 100, 100)
                .build();

        graph.addSeries(seriesItem0);
    }

    /**
     * Fetches the years for which a computation exists and loads them into the spinner. When
     * offline it returns before showing the dialog, so the spinner stays empty and no detail fetch
     * follows.
     */
    public void getYearLists(Context context){

        if(!Utils.isInternetConnected(getViewContext())){
            Utils.showToast(getViewContext(), "No working internet connection is found!");
            return;
        }
        // Shown before the request and dismissed in both listeners, so the screen stays blocked
        // until the year call ends.
        showProgrss("Loading...");

        AndroidApplication.getInstance().sslMethod("https://ess.payroll.example/ESSMOB/ITCompSheet/GetYears/");

        // GET with no body. The pin and token go in the path, in that order.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, "https://ess.payroll.example/ESSMOB/ITCompSheet/GetYears/"+mPreference.getPin()+"/"+mPreference.getToken(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Any missing key or non-string entry ends in the catch below.
                try {

                    // a response without this key is treated as "no data"
                    response.getString("pwd_encryption");

                    JSONArray array = response.getJSONArray("yearList");

                    // Cleared first, so a repeated call replaces the years instead of appending to
                    // them.
                    yearList.clear();
                    for (int i=0;i<array.length();i++) {
                        String year = array.getString(i);
                        yearList.add(year);
                    }

                    // The response can arrive after the fragment is detached, when getActivity
                    // returns null and no adapter can be built. yearList is still updated in that
                    // case.
                    if (getActivity() != null) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                                yearList);

                        // Setting the adapter with position 0 leads the spinner to report the
                        // first year. That starts getITCDetail through
                        // spinnerItemSelectedListener.
                        yearSpinner.setAdapter(spinnerArrayAdapter);
                        yearSpinner.setSelection(0);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    hideProgrss();
                    // Marks the screen as having no data, so the tabs keep both panels invisible.
                    dataStatus = "Clean";
                    Utils.showToast(getViewContext(),"No data available");
                }
                // Reached on success and also after the catch.
                hideProgrss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The catch-all keeps a failure while building the toast from skipping the dialog
                // dismissal below.
                try {
                    if (error != null) {

                        // Only this exact handshake message gets the generic retry text. A null
                        // message gets the server text, and the dialog is hidden below.
                        if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {

                            Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                        }else {
                            Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                        }
                    }
                }catch (Exception crt){

                }
                hideProgrss();
                // Same "Clean" marker as the parse failure path, so tab clicks show nothing.
                dataStatus = "Clean";
            }
        });

        // Adding request to request queue
        AndroidApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the computation for selectedYear and fills the rings and both panels. It does not
     * check connectivity itself, because the spinner listener checks before calling it. A parse
     * failure or network error clears the rings and their labels and marks dataStatus "Clean". A
     * response without details leaves the panels as they were.
     */
    public void getITCDetail() {

        showProgrss("Loading...");
        // One key for each count of remaining months from 0 to 12. The loop below looks each one
        // up in the details object.
        String[] monthCount = {"Balance Tax Payable for the remaining 0 months ","Balance Tax Payable for the remaining 1 months ","Balance Tax Payable" +
                " for the remaining 2 months ","Balance Tax Payable for the remaining 3 months ","Balance Tax Payable for the remaining 4 months ",
                "Balance Tax Payable for the remaining 5 months ","Balance Tax Payable for the remaining 6 months ","Balance Tax Payable for the remaining 7 months ",
                "Balance Tax Payable for the remaining 8 months ","Balance Tax Payable for the remaining 9 months ","Balance Tax Payable for the remaining 10 months ",
                "Balance Tax Payable for the remaining 11 months ","Balance Tax Payable for the remaining 12 months "};
        /**
         * The response carries the figures of the selected year in "ITCDetails";
         * otherwise a "Status" (or "status") field tells about an authentication failure.
         */

        String url = "https://ess.payroll.example/ESSMOB/REST/ITCompServices/ITC/"+mPreference.getPin()+"/"+mPreference.getToken()+"/"+mPreference.getEmployeeId()+"/"+selectedYear;

        // pass second argument as "null" for GET requests
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = "";

                            if(response.has("ITCDetails")) {
                                // Success clears the "Clean" marker and resets the view to the
                                // salary tab with its panel shown.
                                dataStatus = "";
                                taxDetailTab.setSelected(false);
                                salaryDetailTab.setSelected(true);
                                mSelectedTab = salaryDetailTab;

                                salaryDetailLayout.setVisibility(View.VISIBLE);
                                taxDetailLayout.setVisibility(View.GONE);
                                JSONObject jsonObject = response.getJSONObject("ITCDetails");

                                // These amounts must parse as floats. The catch below also handles
                                // NumberFormatException.
                                grossSalary =jsonObject.getString("Gross Salary");
                                taxableIncome =jsonObject.getString("Taxable Income");
                                lessDeductionAmount =jsonObject.getString("Less Deduction U/s VI A");
                                addCessAmount =jsonObject.getString("Add Cess");
                                taxPayableAmount =jsonObject.getString("Tax Payable");


                                // Gross salary is the full range of every ring, so each arc shows
                                // its amount as a share of gross. Example: gross 800000 and tax
                                // payable 60000 fill 7.5 percent of the tax ring. The labels are
                                // padded with spaces so the amounts line up.
                                addGraphEventAndAnimate(taxGraphDecoView, Float.parseFloat(grossSalary), Float.parseFloat(taxPayableAmount),
                                        R.id.tax_text_view, "Tax Payable          ", "#E484B4");

                                addGraphEventAndAnimate(cessGraphDecoView, Float.parseFloat(grossSalary), Float.parseFloat(addCessAmount),
                                        R.id.cess_text_view, "Cess                        ", "#AA7DFD");

                                addGraphEventAndAnimate(investmentGraphDecoview, Float.parseFloat(grossSalary), Float.parseFloat(lessDeductionAmount),
                                        R.id.investment_text_view, "Less Deduction   ", "#86B300");

                                addGraphEventAndAnimate(taxIncomeGraphDecoView, Float.parseFloat(grossSalary), Float.parseFloat(taxableIncome),
                                        R.id.tax_inome_text_view, "Tax Income          ", "#0097ED");

                                // Gross against itself fills its ring completely whenever gross is
                                // positive. With gross 0 or less, every ring stays without an arc.
                                addGraphEventAndAnimate(grossSalaryGraphDcoView, Float.parseFloat(grossSalary), Float.parseFloat(grossSalary),
                                        R.id.gross_salary_text_view, "Gross Salary        ", "#B1B1B1");


                                // Detail panel values are read as strings, and each must parse as
                                // a float when it is shown. A missing key or bad number stops the
                                // filling part way, leaving the views set so far.
                                String grossActual =jsonObject.getString("Gross Actual");
                                String grossProjected =jsonObject.getString("Gross Projected");
                                String TotalTaxPaybx =jsonObject.getString("Total Tax Payable");
                                String LessExemption =jsonObject.getString("Less Exemption U/s 10");
                                String TaxonEmployment =jsonObject.getString("Tax on Employment");
                                String IncomefromOtherSources =jsonObject.getString("Income from Other Sources");
                                String IncomeLossfromHouseProperty =jsonObject.getString("Income/(Loss) from House Property");
                                String LessDeductionUSVIA =jsonObject.getString("Less Deduction U/s VI A");
                                String TaxableIncomeRoundedOff =jsonObject.getString("Taxable Income(Rounded Off)");


                                actualSalaryText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(grossActual)));
                                projectedSalaryText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(grossProjected)));
                                // Fed from grossSalary. The "Total Tax Payable" value goes to
                                // totalTaxPayableText further down.
                                totalTaxText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(grossSalary)));
                                lessExemptionText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(LessExemption)));
                                taxOnEmploymentText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(TaxonEmployment)));
                                incomeOtherSourcesText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(IncomefromOtherSources)));
                                incomeHousePropertyText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(IncomeLossfromHouseProperty)));
                                lessDeductionText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(LessDeductionUSVIA)));
                                taxableIncomeRoundedText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(TaxableIncomeRoundedOff)));

                                String taxPayable =jsonObject.getString("Tax Payable");
                                String AddSurchargetaxPayable =jsonObject.getString("Add Surcharge");
                                String AddCess =jsonObject.getString("Add Cess");
                                String TotalTaxDeducted =jsonObject.getString("Total Tax Deducted");

                                // All 13 keys are tried. When more than one is present, the last
                                // match in array order sets both the balance caption and the
                                // amount.
                                for(int i=0;i<monthCount.length;i++) {
                                    if (jsonObject.has(monthCount[i])){
                                        String balanceTaxPayablebyMonth =jsonObject.getString(monthCount[i]);
                                        String text = monthCount[i];
                                        // Splitting on "the" leaves the caption as the last piece.
                                        // Example: "Balance Tax Payable for the remaining 3 months
                                        // " gives " remaining 3 months ".
                                        for (String t:text.split("the")
                                             ) {
                                            balanceText.setText(t);
                                        }
                                        balanceTaxPayableYearText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(balanceTaxPayablebyMonth)));

                                    }

                                }
                                // Read whether or not a balance key matched. A missing key ends in
                                // the catch.
                                String monthlyTax =jsonObject.getString("Monthly tax (Balance tax/ Remaining Months");


                                taxableIncomeRoundedOff.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(TaxableIncomeRoundedOff)));
                                taxPayableText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(taxPayable)));
                                addSurchargeText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(AddSurchargetaxPayable)));
                                addCessText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(AddCess)));
                                totalTaxPayableText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(TotalTaxPaybx)));
                                lessTaxRecoveredText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(TotalTaxDeducted)));
                                monthlyTaxText.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(monthlyTax)));

                                }else{

                                    // The capitalised key wins when present. optString yields an
                                    // empty string when neither key exists, so no dialog is shown.
                                    if(response.has("Status")){
                                        status= response.optString("Status");
                                     }
                                    else{
                                        status = response.optString("status");
                                    }
                                    // Case is ignored in the comparison. Any other status leaves
                                    // the screen as it was, apart from the dialog being hidden.
                                    if(status.equalsIgnoreCase("authenticationfailure")){
                                        Utils.showDialog(getViewContext());
                                    }
                                }

                        } catch (JSONException | NumberFormatException e) {

                            // Besides the catch work, this also resets the ring labels and hides
                            // both panels through clearPreviousData.
                            e.printStackTrace();
                            dataStatus = "Clean";
                            clearPreviousData();
                            hideProgrss();
                            Utils.showToast(getViewContext(),"No data available");
                        }

                        // Reached on every path, including after the catch has already dismissed
                        // the dialog.
                        hideProgrss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error also clears the figures shown for an earlier year.
                dataStatus = "Clean";
                clearPreviousData();
                hideProgrss();
                Utils.showToast(getActivity(),"Server not responding.Please try again.");
            }
        });

        // add the request object to the queue to be executed
        AndroidApplication.getInstance().addToRequestQueue(req);
    }


    /**
     * Resets the five ring labels to zero text and hides both panels. The amounts inside the
     * panels keep their previous text.
     */
    public void clearPreviousData() {

        // Adds another full grey track to each ring over what it already holds.
        addGraphTrack(taxGraphDecoView, "#4C4C4C");
        addGraphTrack(cessGraphDecoView, "#4C4C4C");
        addGraphTrack(investmentGraphDecoview, "#4C4C4C");
        addGraphTrack(taxIncomeGraphDecoView, "#4C4C4C");
        addGraphTrack(grossSalaryGraphDcoView, "#4C4C4C");
        grossSalaryText.setText("Gross Salary        0.00");
        taxIncomeText.setText("Tax Income          0.00");
        investmentText.setText("Less Deduction   0.00");
        cessText.setText("Cess                       0.00");
        taxText.setText("Tax Payable          0.00");
        // Both panels are hidden, and the tab listener keeps them hidden while dataStatus is
        // "Clean".
        salaryDetailLayout.setVisibility(View.INVISIBLE);
        taxDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Switches between the salary and tax panels. When offline, both panels stay invisible if the
     * gross actual and gross projected labels both read "0.00" or dataStatus is "Clean"; otherwise
     * the chosen panel shows the last loaded data. When online, only dataStatus decides. The
     * clicked tab ends up highlighted.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (mSelectedTab != null) {
                    mSelectedTab.setSelected(false);
                }
                switch (v.getId()) {
                    case R.id.tab_salary_detail:

                        mSelectedTab = salaryDetailTab;

                        if(!Utils.isInternetConnected(getActivity())){
                            if((actualSalaryText.getText().toString().equalsIgnoreCase("0.00") && projectedSalaryText.getText().toString().equalsIgnoreCase("0.00")) || dataStatus.equalsIgnoreCase("Clean")){
                                salaryDetailLayout.setVisibility(View.INVISIBLE);
                                taxDetailLayout.setVisibility(View.INVISIBLE);
                                mSelectedTab.setSelected(true);
                            }else{
                                //Show data
                                salaryDetailLayout.setVisibility(View.VISIBLE);
                                taxDetailLayout.setVisibility(View.GONE);
                                mSelectedTab.setSelected(true);
                            }
                            // Returns before the shared setSelected at the end, so each branch
                            // sets the highlight itself.
                            return;
                        }
                        if(dataStatus.equalsIgnoreCase("Clean")){
                            salaryDetailLayout.setVisibility(View.INVISIBLE);
                            taxDetailLayout.setVisibility(View.INVISIBLE);
                            mSelectedTab.setSelected(true);
                            return;
                        }
                        salaryDetailLayout.setVisibility(View.VISIBLE);
                        taxDetailLayout.setVisibility(View.GONE);
                        break;
                    case R.id.tab_taxdeatil:

                        mSelectedTab = taxDetailTab;
                        if(!Utils.isInternetConnected(getActivity())){
                            if((actualSalaryText.getText().toString().equalsIgnoreCase("0.00") && projectedSalaryText.getText().toString().equalsIgnoreCase("0.00")) || dataStatus.equalsIgnoreCase("Clean")){
                                salaryDetailLayout.setVisibility(View.INVISIBLE);
                                taxDetailLayout.setVisibility(View.INVISIBLE);
                                mSelectedTab.setSelected(true);
                            }else{
                                //Show data
                                taxDetailLayout.setVisibility(View.VISIBLE);
                                salaryDetailLayout.setVisibility(View.GONE);
                                mSelectedTab.setSelected(true);
                            }
                            return;
                        }
                        if(dataStatus.equalsIgnoreCase("Clean")){
                            salaryDetailLayout.setVisibility(View.INVISIBLE);
                            taxDetailLayout.setVisibility(View.INVISIBLE);
                            mSelectedTab.setSelected(true);
                            return;
                        }
                        taxDetailLayout.setVisibility(View.VISIBLE);
                        salaryDetailLayout.setVisibility(View.GONE);
                        break;

                }
            }catch(Exception e){

            }
            // Runs after a break or after an exception in the switch, so the tab is highlighted
            // either way.
            mSelectedTab.setSelected(true);
        }
    };

    /**
     * Requests the PDF for selectedYear through DownloadManager into the public Downloads folder
     * as ITC_<year>.pdf. It needs a loaded year list, and the year sent is whatever the spinner
     * last reported.
     */
    public void pdfDownload(){

        AndroidApplication.getInstance().whichEvent("ITC download clicked");
        if (yearList.isEmpty()) {
            Utils.showToast(getActivity(), "Please select Year");
        } else {

            AndroidApplication.getInstance().sslMethod("https://ess.payroll.example/ESSMOB/REST/ITCompPdf/generateITC");
            File_Name = "ITC_" + selectedYear + ".pdf";
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // A missing folder is created. In an existing folder, any earlier file of the same
            // name is deleted before the new download targets that name.
            if (!(directory.exists() && directory.isDirectory())) {
                directory.mkdirs();
            } else {

                File mFileName = new File(directory, ITCFragment.File_Name);
                if (mFileName.exists()) {
                    mFileName.delete();
                }
            }
            // getActivity must be non-null here. The call comes from the menu while the fragment
            // is shown.
            dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = Uri.parse("https://ess.payroll.example/ESSMOB/REST/ITCompPdf/generateITC");

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The employee, year, pin, company code and token travel only as headers. The URL has
            // no path or query parameters.
            request.addRequestHeader("userId", mPreference.getEmployeeId())
                    .addRequestHeader("year", selectedYear)
                    .addRequestHeader("pin", mPreference.getPin())
                    .addRequestHeader("companyCode", mPreference.getCompanyCode())
                    .addRequestHeader("token", mPreference.getToken())
                    .addRequestHeader("Content-Type", "application/json");


            // Wi-Fi or mobile data are allowed, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("ITC_" + selectedYear + ".pdf");
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ITC_" + selectedYear + ".pdf");

            request.setDescription("Downloading ITC...");
            request.setMimeType("application/pdf");
            // The download is queued and the call returns at once. The id from enqueue is not
            // kept.
            dm.enqueue(request);
        }

    }

    /**
     * For Showing Progress Dialog
     */
    public void initDialog() {

        // Built once per onCreateView with a custom layout, no title and a transparent window, so
        // only the layout shows.
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Blocks back presses and outside touches, so the dialog stays until hideProgrss dismisses it.
     */
    public void showProgrss(String message) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        progressDialog.dismiss();
    }

    /**
     * Counts the months left in a twelve-month cycle beginning in April, including the current
     * month. Calendar.MONTH is 0 for January, so April to December map to 0 to 8 and January to
     * March to 9 to 11. Example: May is 4, which maps to 1 and gives 11; March is 2, which maps to
     * 11 and gives 1. The result is always 1 to 12, so Math.abs never changes it.
     */
    public int fiscalRemainingMonth(){
        Calendar cal = Calendar.getInstance();
        int databaseMonth=0,currentMonth= cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        if(currentMonth<=2){
            databaseMonth=currentMonth+9;
        }
        else {
            databaseMonth=currentMonth-3;
        }
        int remainingMonth = 12-databaseMonth;
        Log.i("data",""+remainingMonth);
        return Math.abs(remainingMonth);
    }

    @Override
    public void onDestroy() {
        // Calls finishSession on each destroy of this fragment, before the base class teardown.
        SessionManager.getInstance(getViewContext()).finishSession();
        super.onDestroy();
    }

    @Override
    public boolean hasBackButton() {
        // Always true for this screen.
        return true;
    }
}
