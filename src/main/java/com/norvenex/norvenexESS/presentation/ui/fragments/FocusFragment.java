/*
 * Builds a home screen that shows a pager of user-data cards and a list of leave notifications
 * fetched from a server. onCreateView creates FocusPresenter, sets up the views, and at once posts
 * a Volley POST request whose JSON reply is flattened into a list of string maps for a
 * RecyclerView, or, when that list is empty, a no-leave panel is shown instead. The pager adapter
 * is built only in showPayslipBtn, when the stored payslip name matches a fixed code; the
 * presenter is then asked for data and later delivers it through showPayslipData. "View payslip"
 * clicks travel from the adapter to the host activity through FocusFragmentListener. A
 * non-cancelable progress dialog covers the request and is dismissed on response, on error, or
 * when the view is destroyed.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.presentation.presenters.FocusPresenter;
import com.norvenex.norvenexESS.presentation.ui.FocusView;
import com.norvenex.norvenexESS.presentation.ui.adapters.FocusUserDataPagerAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.LeaveNotificationAdapter;
import com.norvenex.norvenexESS.presentation.ui.customviews.CirclularPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusFragment extends BaseFragment implements FocusView, FocusUserDataPagerAdapter.FocusUserDataPagerListener {

    private View view;

    private FocusPresenter presenter;

    private FocusUserDataPagerAdapter focusUserDataPagerAdapter;
    private ViewPager focusUserInfoPager;

    /**
     * Holds the host activity only if it implements the interface; otherwise it stays null because
     * onAttach swallows the cast failure.
     */
    private FocusFragmentListener fragmentListener;
    private Preferences mPreference;
    /**
     * Created in initViews and shared by showProgrss and hideProgrss.
     */
    ProgressDialog progressDialog;

    LinearLayout leaveLayout;
    RelativeLayout noLeaveLayout;
    private RecyclerView mRecyclerView;
    /**
     * One list reused across responses and handed to each new LeaveNotificationAdapter.
     */
    ArrayList<HashMap<String, String>> leaveNotifications = new ArrayList<HashMap<String, String>>();
    /**
     * Kept so onDestroyView can cancel a request still in flight.
     */
    private JsonObjectRequest notificationRequest;


    public static FocusFragment getInstance(){
        return new FocusFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, null);
        // Order matters: initViews sets mPreference and progressDialog, both of which
        // getNotificationList uses.
        presenter = new FocusPresenter(this);
        initViews(view);
        getNotificationList();
        return view;
    }


    @Override
    public void onDestroyView() {
        // Cancelling stops the response listener from running against views that are gone; the
        // field is cleared so this runs once per request.
        if (notificationRequest != null) {
            notificationRequest.cancel();
            notificationRequest = null;
        }
        // Dismissing here keeps the dialog from outliving the view.
        hideProgrss();
        super.onDestroyView();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // If the host does not implement FocusFragmentListener, only a stack trace is printed
            // and onViewPaySlipClicked later does nothing.
            this.fragmentListener = (FocusFragmentListener) context;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }
  
    
    private void initViews(View view){
        mPreference = Preferences.getInstance(getViewContext());
        progressDialog = new ProgressDialog(getActivity());
        focusUserInfoPager = (ViewPager) view.findViewById(R.id.focus_user_info_pager);
        CirclularPagerIndicator pagerIndicator = (CirclularPagerIndicator) view.findViewById(R.id.pager_indicator);
        // The indicator is bound before the pager has an adapter; the adapter is attached later in
        // showPayslipBtn.
        pagerIndicator.setViewPager(focusUserInfoPager);

        leaveLayout = (LinearLayout) view.findViewById(R.id.focus_leave_layout);
        noLeaveLayout = (RelativeLayout) view.findViewById(R.id.focus_no_leave_layout);
        // The no-leave layout is shown first. Because it was just set to VISIBLE, the check below
        // always takes its first branch here, and the date is written to both date labels.
        leaveLayout.setVisibility(View.GONE);
        noLeaveLayout.setVisibility(View.VISIBLE);
        if(noLeaveLayout.getVisibility() == View.VISIBLE){
        (( TextView) view.findViewById(R.id.notification_date)).setText(DateUtils.formatDateDDDMMMMDDYYYY(System.currentTimeMillis()));
            (( TextView) view.findViewById(R.id.notification_date1)).setText(DateUtils.formatDateDDDMMMMDDYYYY(System.currentTimeMillis()));
        }  else {
            (( TextView) view.findViewById(R.id.notification_date1)).setText(DateUtils.formatDateDDDMMMMDDYYYY(System.currentTimeMillis()));
        }
        // Adapters are set per response; fixed size tells RecyclerView the list's own size does
        // not change with its content.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.leave_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManagerDetails = new LinearLayoutManager(getActivity());
        mLayoutManagerDetails.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManagerDetails);
    }


    @Override
    public void showPayslipData(PaySlipDataEntity dataEntity, String currency) {
        // Relies on showPayslipBtn having created the adapter first.
        focusUserDataPagerAdapter.setPayslipData(dataEntity, currency);
        focusUserDataPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void showFocusUserData(FocusUserDataEntity entity) {
    }


    @Override
    public void showPayslipBtn() {
        mPreference = Preferences.getInstance(getViewContext());
        mPreference.getPayslipName();

        try
        {
            // Compared case-insensitively; only on a match is the pager given an adapter and data
            // requested, and any exception here, such as a null name, is only printed.
            if (mPreference.getPayslipName().equalsIgnoreCase("MOB01_1")) {
                focusUserDataPagerAdapter = new FocusUserDataPagerAdapter(getActivity());
                focusUserDataPagerAdapter.setFocusUserDataPagerListener(this);
                focusUserInfoPager.setAdapter(focusUserDataPagerAdapter);
                presenter.getFocusUserData();
            } else
            {
                Log.i("msg","hide");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    @Override
    public void onViewPaySlipClicked() {
        if(fragmentListener != null){
            fragmentListener.onViewPaySlipClicked();
        }
    }

    /**
     * Implemented by the host activity to open the payslip screen.
     */
    public interface FocusFragmentListener{
        void onViewPaySlipClicked();
    }

    public void getNotificationList(){

        // Offline, a toast is shown and nothing is requested, so the progress dialog never appears
        // and the layouts keep their current state.
        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
            return;
        }
        showProgrss("Loading...");

        String url = "https://hcmapp.example/leaves/notifications";
        // The body comes from stored preferences; if a put throws, the fields added so far are
        // kept and the request is still sent.
        final JSONObject object=new JSONObject();

        try{


            object.put("employeeOid", mPreference.getEmpOId());
            object.put("corporationCode", mPreference.getCorporationCode());
            object.put("companyCode", mPreference.getCompanyCodeForAttendance());
            object.put("nameOfd_b", mPreference.getNameOfDB());

        }catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject object) {
                Log.d("msg", object.toString());
                try{

                    leaveNotifications.clear();
                    // The value is unused, but getString throws if the key is absent, so such a
                    // reply goes straight to the catch.
                    object.getString("leaveApplicationsCount");
                    // leaveApplications maps each leave type to an object whose values are arrays
                    // of entries; for example {"Annual":{"x":[e1,e2]}} yields two maps, each
                    // tagged leaveType "Annual", and the inner key "x" is not kept.
                    JSONObject jsonObject = object.getJSONObject("leaveApplications");
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String leaveType = key;
                        JSONObject obj = jsonObject.getJSONObject(key);
                        Iterator<String> itt = obj.keys();
                        while (itt.hasNext()) {
                            String keys = itt.next();

                            JSONArray jarray = obj.getJSONArray(keys);
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jobj = jarray.getJSONObject(i);
                                HashMap<String, String> nameOfComp = new HashMap<String, String>();
                                // A missing field in any entry throws, so the layouts are not
                                // updated and a toast is shown instead.
                                nameOfComp.put("empOid", jobj.getString("empOid"));
                                nameOfComp.put("periodFromDate", jobj.getString("periodFromDate"));
                                nameOfComp.put("periodToDate", jobj.getString("periodToDate"));
                                nameOfComp.put("leaveStatusType", jobj.getString("leaveStatusType"));
                              nameOfComp.put("leaveType", leaveType);
                                // The list is cleared at the start of each response, so it holds
                                // only this response's entries.
                                leaveNotifications.add(nameOfComp);
                            }
                        }
                    }
                    // An empty list shows the no-leave panel; otherwise the list panel and a fresh
                    // adapter are shown.
                    if (leaveNotifications.isEmpty()) {
                        leaveLayout.setVisibility(View.GONE);
                        noLeaveLayout.setVisibility(View.VISIBLE);
                    } else {
                        leaveLayout.setVisibility(View.VISIBLE);
                        noLeaveLayout.setVisibility(View.GONE);
                        LeaveNotificationAdapter adapter = new LeaveNotificationAdapter(getViewContext(),leaveNotifications);
                        mRecyclerView.setAdapter(adapter);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Unable to load leave notifications.");
                }
                // Reached after both a successful parse and a parse failure.
                hideProgrss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the layouts keep their state.
                VolleyLog.d("msg", "Error: " + error.getMessage());

                hideProgrss();
            }
        });


        // Stored before queueing so onDestroyView can cancel it at any point.
        notificationRequest = jsonObject;
        AndroidApplication.getInstance().addToRequestQueue(jsonObject);
    }

    public  void showProgrss(String mMessage){
        // Guarded by isShowing so repeated calls don't show it twice; the message and cancelable
        // flag are set on the first show only.
        if(progressDialog != null){
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setMessage(mMessage);
                progressDialog.setCancelable(false);
            }
        }
    }

    public void hideProgrss(){
        // Does nothing when the dialog isn't showing, so both the callbacks and onDestroyView may
        // call it.
        if(progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
