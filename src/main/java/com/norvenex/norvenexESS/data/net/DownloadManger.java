/*
 * Queues a payslip PDF download with Android's system DownloadManager for a given month and year.
 * The request is authenticated by headers read from the stored Preferences at call time (employee
 * id, company code, pin, token). The file is saved to the public Downloads directory under a name
 * built from month and year, and the system shows a notification during and after the download.
 * Enqueueing returns at once; the transfer itself runs in the system service.
 */
package com.norvenex.norvenexESS.data.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;

public class DownloadManger {

    Context context;
    private Preferences mPreference;

    public DownloadManger(Context context) {
        this.context = context;
        // Preferences are fetched once here, but each getter below is called per download, so
        // values reflect the store's state at download time.
        mPreference = Preferences.getInstance(context);
    }

    public void downloadPayslip(String monthNo, String year) {

        DownloadManager dwnLoader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://ess.payroll.example/ESSMOB/REST/PaySlipPdf/generatePS"));

        // Credentials travel as HTTP headers because the system downloader issues a plain GET with
        // no request body.
        request.addRequestHeader("userId", mPreference.getEmployeeId())
                .addRequestHeader("monthNo",monthNo)
                .addRequestHeader("year",year)
                .addRequestHeader("companyCode",mPreference.getCompanyCode())
                .addRequestHeader("pin",mPreference.getPin())
                .addRequestHeader("token",mPreference.getToken())
                .addRequestHeader("Content-Type", "application/json");

        // Mobile data or Wi-Fi are allowed but roaming is not, so a roaming device keeps the
        // download pending.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false)
                .setTitle("payslip_"+monthNo+"_"+year+".pdf")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"payslip_"+monthNo+"_"+year+".pdf")
                .setDescription(context.getString(R.string.payroll_downloading_payslip))
                .setMimeType("application/pdf");

        // The download id returned by enqueue is not kept, so progress and completion are not
        // tracked here.
        dwnLoader.enqueue(request);

    }
}
