/*
 * Lists attendance requests waiting for a decision and lets the user approve or reject one of
 * them, or approve all. A spinner filters the list by status and a search box filters it by
 * employee name. The presenter is built with this fragment as its view and returns data through
 * showApproveRejectAttenData, which keeps the full list in originalListEntity. Every filter
 * rebuilds the adapter's rows from that stored list. Row buttons and the approve-all checkbox open
 * a confirmation dialog, and processRequest then passes the choice to the presenter. Tapping a row
 * hands its entity to the hosting BaseActivity and opens the detail fragment.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;
import com.norvenex.norvenexESS.presentation.presenters.TimeApproveRejectAttenPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeApproveRejectAttenView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeApproveRejectAttenAdapter;

import java.util.ArrayList;

public class TimeApproveRejectAttenFragment extends BaseFragment implements TimeApproveRejectAttenView, TimeApproveRejectAttenAdapter.ApproveRejectAttenAdapterListener {

    /**
     * Label last picked in the spinner; it stays null until the spinner first reports a selection,
     * and row clicks pass it to the detail fragment.
     */
    private String spinnerItemname;
    private RecyclerView attendanceListView;
    private CheckBox approved_all_request;
    private SearchView search;
    private ArrayList<String> spinnerList;
    private Spinner leaveTypeSpinner;
    /**
     * Full, unfiltered list from the presenter and the only source every filter reads from; it is
     * null until showApproveRejectAttenData runs.
     */
    private ArrayList<TimeApproveRejAttenListEntity> originalListEntity;
    private LinearLayoutManager linearLayoutManager;
    private TimeApproveRejectAttenAdapter attendanceListAdapter;
    private TimeApproveRejectAttenPresenter approveRejectAttenPresenter;
    private final String name;
    private final int oTCOAFlag;

    public TimeApproveRejectAttenFragment() {
        this.name = null;
        this.oTCOAFlag = 0;
    }

    /**
     * The values also go into the argument bundle, because a fragment rebuilt through the no-arg
     * constructor gets a null name and a flag of 0 in its final fields.
     */
    public TimeApproveRejectAttenFragment(String name, int oTCOAFlag) {
        this.name = name;
        this.oTCOAFlag = oTCOAFlag;
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("oTCOAFlag", oTCOAFlag);
        setArguments(args);
    }

    public static TimeApproveRejectAttenFragment getInstance(String name, int oTCOAFlag) {
        return new TimeApproveRejectAttenFragment(name, oTCOAFlag);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_approve_reject_attendance, null);
        initViews(view);
        // Created after initViews, so any callback into showApproveRejectAttenData finds the
        // spinner and adapter already built.
        approveRejectAttenPresenter = new TimeApproveRejectAttenPresenter(this);
        return view;
    }

    private void initViews(View view) {
        approved_all_request = (CheckBox) view.findViewById(R.id.checkBox);
        search = (SearchView) view.findViewById(R.id.searchView1);
        search.clearFocus();
        search.setOnQueryTextListener(queryTextListener);

        // Both lookups return the SearchView's inner text field: the first sets its hint colour
        // and the second its typed-text colour.
        EditText editText = (EditText) search.findViewById(R.id.search_src_text);
        editText.setHintTextColor(getResources().getColor(R.color.itc_text_color));

        EditText editText1 = (EditText) search.findViewById(R.id.search_src_text);
        editText1.setTextColor(getResources().getColor(R.color.claim_details_details_text_color));

        leaveTypeSpinner = (Spinner) view.findViewById(R.id.leave_spinner);

        // Index 0 is Pending, which is why resets call setSelection(0); getFilteredData compares
        // only the first three letters of these labels with each status.
        spinnerList = new ArrayList<String>();
        spinnerList.add("Pending");
        spinnerList.add("Approve");
        spinnerList.add("Reject");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.itc_spinner_item, spinnerList);
        leaveTypeSpinner.setAdapter(dataAdapter);
        leaveTypeSpinner.setOnItemSelectedListener(spinnerItemSelectedListener);

        attendanceListView = (RecyclerView) view.findViewById(R.id.attendance_recyclerview);
        attendanceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        attendanceListAdapter = new TimeApproveRejectAttenAdapter(getActivity());
        attendanceListAdapter.setRecyclerAdapterListener(this);
        attendanceListView.setAdapter(attendanceListAdapter);

        approved_all_request.setOnCheckedChangeListener(approveAllCheckListener);

        // On the keyboard's search action the soft keyboard is hidden; returning false leaves the
        // event to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Acts only on checking; both dialog buttons uncheck the box again, and that unchecked
     * callback does nothing, so it can be checked again later.
     */
    CompoundButton.OnCheckedChangeListener approveAllCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                showDialogForApproveAll();
            }
        }
    };

    /**
     * Each fresh list clears the search text and resets the spinner, so the screen always starts
     * on pending rows only.
     */
    @Override
    public void showApproveRejectAttenData(ArrayList<TimeApproveRejAttenListEntity> orglistEntity) {
        clearSearch();
        leaveTypeSpinner.setSelection(0);
        this.originalListEntity = orglistEntity;
        attendanceListAdapter.setData(getFilteredData(originalListEntity, "pending"), "pending");
        attendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * The bundle value wins; the field is the fallback when there are no arguments or the key is
     * missing.
     */
    @Override
    public int getOTCOAFlag() {
        if (getArguments() != null) {
            return getArguments().getInt("oTCOAFlag", oTCOAFlag);
        }
        return oTCOAFlag;
    }

    /**
     * Keeps entities whose status starts with the same three letters as the label, ignoring case:
     * "APPROVED" matches "Approve" because both give "app". Empty statuses are skipped, and the
     * label must have at least three characters.
     */
    private ArrayList<TimeApproveRejAttenListEntity> getFilteredData(ArrayList<TimeApproveRejAttenListEntity> llistEntity, String pending) {
        ArrayList<TimeApproveRejAttenListEntity> rlistEntity = new ArrayList<TimeApproveRejAttenListEntity>();
        for (TimeApproveRejAttenListEntity entity : llistEntity) {
            if (!entity.status.isEmpty() && entity.status.substring(0, 3).equalsIgnoreCase(pending.substring(0, 3))) {
                rlistEntity.add(entity);
            }
        }
        return rlistEntity;
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Empty text returns to the pending view. Other text matches employee names by prefix
            // across all statuses, ignoring case, so "ra" keeps "Ravi" and "RAJ", and the adapter
            // is told "all". Exceptions are printed and swallowed, and returning true marks the
            // change as handled.
            try {
                if (newText == null || newText.length() == 0) {
                    leaveTypeSpinner.setSelection(0);
                    if (originalListEntity != null) {
                        attendanceListAdapter.setData(getFilteredData(originalListEntity, "pending"), "pending");
                    }
                } else {
                    if (originalListEntity == null) {
                        leaveTypeSpinner.setSelection(0);
                        if (originalListEntity != null) {
                            attendanceListAdapter.setData(getFilteredData(originalListEntity, spinnerItemname), spinnerItemname);
                        }
                    } else {
                        ArrayList<TimeApproveRejAttenListEntity> listEntity = new ArrayList<TimeApproveRejAttenListEntity>();
                        for (TimeApproveRejAttenListEntity orgListEntity : originalListEntity) {
                            if (orgListEntity.empName.toUpperCase().startsWith(newText.toUpperCase())) {
                                listEntity.add(orgListEntity);
                            }
                        }
                        attendanceListAdapter.setData(listEntity, "all");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Records the chosen label and re-filters; while the stored list is null or empty, the adapter
     * keeps what it already shows.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerItemname = spinnerList.get(position);
            search.clearFocus();
            if (originalListEntity != null && originalListEntity.size() > 0) {
                attendanceListAdapter.setData(getFilteredData(originalListEntity, spinnerItemname), spinnerItemname);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void clearSearch() {
        ((BaseActivity) getActivity()).hideKeyboard();
        // Passing false empties the query without submitting it.
        search.setQuery("", false);
        search.clearFocus();

    }

    @Override
    public void onItemClicked(int position) {
        search.clearFocus();
        // The position indexes the adapter's current filtered rows, not originalListEntity.
        TimeApproveRejAttenListEntity listEntity = attendanceListAdapter.getData().get(position);
        String name = argument(this.name, "name");
        int oTCOAFlag = getOTCOAFlag();
        ((BaseActivity) getContext()).addFragment(R.id.fragment_container, TimeApproveRejectAttenDetailFragment.getInstance(oTCOAFlag, spinnerItemname, name));
        ((BaseActivity) getContext()).setEntity(listEntity);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void approveAttendanceClicked(int position) {
        // The localized title doubles as the action: processRequest later passes this same string
        // to the presenter.
        showDialog(getResources().getString(R.string.approve), position);
    }

    @Override
    public void rejectAttendanceClicked(int position) {
        showDialog(getResources().getString(R.string.reject), position);
    }

    /**
     * Approve-all sends the whole stored list, including rows hidden by the current filter, with
     * the approve action; any other title is sent with the single row at that position in the
     * adapter's current data.
     */
    private void processRequest(String title, int position) {
        ArrayList<TimeApproveRejAttenListEntity> entities = attendanceListAdapter.getData();
        if (title.equalsIgnoreCase(getResources().getString(R.string.approve_all))) {
            approveRejectAttenPresenter.processAppRejListRequest(getResources().getString(R.string.approve), originalListEntity);
        } else {
            approveRejectAttenPresenter.processAppRejRequest(title, entities.get(position));
        }
    }

    /**
     * Picks the message by matching the title; the dialog cannot be cancelled, so it closes only
     * through Yes or No.
     */
    private void showDialog(String title, int position) {
        search.clearFocus();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        if (title.equalsIgnoreCase(getResources().getString(R.string.approve))) {
            alertDialog.setMessage(getResources().getString(R.string.ask_approve));
        } else if (title.equalsIgnoreCase(getResources().getString(R.string.reject))) {
            alertDialog.setMessage(R.string.ask_reject);
        }
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs the request before closing the dialog, using the title and position
                // captured when the dialog was built.
                processRequest(title, position);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showDialogForApproveAll() {
        search.clearFocus();
        final String title = getString(R.string.approve_all);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(getResources().getString(R.string.ask_approve_all));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (originalListEntity != null) {
                    // Position 0 is ignored on the approve-all branch of processRequest.
                    processRequest(title, 0);
                } else {
                    Utils.showToast(getViewContext(), "No request application pending");
                }
                // Unchecking after either outcome lets approve-all be triggered again.
                approved_all_request.setChecked(false);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                approved_all_request.setChecked(false);
            }
        });
        alertDialog.show();
    }
}
