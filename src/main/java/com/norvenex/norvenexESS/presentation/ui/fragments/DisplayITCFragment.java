/*
 * Shows the yearly ITC document in a WebView. onCreateView resolves the year, prepares and shows a
 * progress dialog, configures the WebView for zoomed-out, zoomable viewing, and loads the ITC
 * endpoint with the signed-in user's details from Preferences sent as request headers.
 * MyWebViewClient keeps navigation inside the WebView and dismisses the progress dialog when a
 * page finishes loading.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;

import java.util.HashMap;

/**
 * Display ITC fragment will load the ITC PDF on web view as per year selection.
 */
public class DisplayITCFragment extends BaseFragment {

    private View view;
    private LayoutInflater inflater;
    private Dialog dialog;
    private Preferences mPreference;
    private String year;

    public static Fragment newInstance(String year) {
        return new DisplayITCFragment(year);
    }

    public DisplayITCFragment() {
    }

    public DisplayITCFragment(String year) {
        this.year = year;
        Bundle args = new Bundle();
        args.putString("year", year);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view =  inflater.inflate(R.layout.display_pdf_fragment, null);
        // Taken from the field or the year arguments key through BaseFragment's argument helper.
        year = argument(year, "year");

        // initDialog must run before showProgrss, which calls show on the dialog this creates.
        initDialog();
        mPreference = Preferences.getInstance(getViewContext());
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Shown before the load starts and dismissed in onPageFinished.
        showProgrss();

        // The scale is a percentage; 1 percent asks for the smallest zoom, so together with
        // overview mode and a wide viewport the page opens zoomed out to fit the width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        final WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // Passed with the loadUrl call below, so they go with this request; loads started later
        // through MyWebViewClient carry none of them.
        HashMap<String, String> headerList = new HashMap<String, String>();

        headerList.put("Content-Type", "application/json");
        headerList.put("userId", mPreference.getEmployeeId());
        headerList.put("year",year);
        headerList.put("companyCode",mPreference.getCompanyCode());
        headerList.put("pin",mPreference.getPin());
        headerList.put("token",mPreference.getToken());
        headerList.put("Accept", "image/jpeg");

        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("https://ess.payroll.example/" + "ESSMOB/REST/ITCompPdf/generateITC", headerList);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_view_document, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Webview client use for showing and hiding dialog as per content loading in web view.
     */
    final class MyWebViewClient extends WebViewClient {
        /**
         * Loading the URL here and returning true keeps every link inside this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, java.lang.String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgrss();
            // Zoom is switched on again once the page is in, alongside the settings made before
            // loading.
            WebSettings set = view.getSettings();
            set.setBuiltInZoomControls(true);
            set.setSupportZoom(true);

        }
    }

    /**
     * Initilaise dialog.
     */
    public void initDialog() {
        // The dialog has no title bar, shows the progress layout and has a transparent window
        // background so only that layout is visible.
        dialog = new Dialog(getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * show Progress dialog.
     */
    public void showProgrss() {
        dialog.show();
        // Neither Back nor a touch outside closes it, so it stays up until hideProgrss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * hide progress dialog.
     */
    public void hideProgrss() {
        dialog.dismiss();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    /**
     * Every item is reported as handled, so none reaches the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "ITC PDF";
    }
}
