/*
 * Lists pending attendance requests and passes approve or reject decisions to
 * ApproveRejectAttenPresenter. The presenter delivers the full list through
 * showApproveRejectAttenData. It is kept as originalListEntity while the adapter shows either that
 * list or a copy filtered by name from the search box. Row buttons and the select-all box open
 * confirmation dialogs, and only their Yes buttons reach processRequest, which sends one row or
 * the whole list. Tapping a row stores it on the activity and opens
 * ApproveRejectAttenDetailFragment with the same name and menuId.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.presentation.presenters.ApproveRejectAttenPresenter;
import com.norvenex.norvenexESS.presentation.ui.ApproveRejectAttenView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.ApproveRejectAttenAdapter;

import java.util.ArrayList;

public class ApproveRejectAttenFragment extends BaseFragment implements ApproveRejectAttenView, ApproveRejectAttenAdapter.ApproveRejectAttenAdapterListener {

    private ApproveRejectAttenPresenter approveRejectAttenPresenter;
    /**
     * The empty constructor leaves name and menuId null, so each read goes through argument with
     * its bundle key rather than the field alone.
     */
    private final String name;
    private final String menuId;

    private RecyclerView attendanceListView;
    private ApproveRejectAttenAdapter attendanceListAdapter;
    private CheckBox select_all_leave_check_box;
    private SearchView search;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The full list as last delivered by the presenter; it stays null until the first delivery.
     * The search and approve-all paths work from it rather than from the adapter's filtered rows.
     */
    private ArrayList<ApproveRejAttenListEntity> originalListEntity;

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    public static ApproveRejectAttenFragment getInstance(String name, String menuId) {
        ApproveRejectAttenFragment fragment = new ApproveRejectAttenFragment(name, menuId);
        return fragment;
    }

    public ApproveRejectAttenFragment() {
        this.name = null;
        this.menuId = null;
    }

    /**
     * Keeps both values in the arguments bundle as well, so they are still available when the
     * fragment is rebuilt through the empty constructor.
     */
    public ApproveRejectAttenFragment(String name, String menuId) {
        this.name  = name;
        this.menuId = menuId;
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("menuId", menuId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_approve_reject_attendance, null);
        initViews(rootView);
        approveRejectAttenPresenter = new ApproveRejectAttenPresenter(this);
        return rootView;

    }

    private void initViews(View rootView) {
        select_all_leave_check_box = (CheckBox) rootView.findViewById(R.id.checkBox);
        select_all_leave_check_box.setOnCheckedChangeListener(selectAllCheckedListener);

        search = (SearchView) rootView.findViewById(R.id.searchView1);
        search.clearFocus();
        search.setOnQueryTextListener(searchQueryListener);

        // Both lookups find the same inner text field of the SearchView; one sets its hint color,
        // the other its text color.
        EditText searchEditText = (EditText) search.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.itc_text_color));
        EditText searchTextView = (EditText) search.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.claim_details_details_text_color));
        attendanceListView = (RecyclerView) rootView.findViewById(R.id.attendance_recyclerview);
        attendanceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        attendanceListAdapter = new ApproveRejectAttenAdapter(getActivity());
        attendanceListAdapter.setRecyclerAdapterListener(this);
        attendanceListView.setAdapter(attendanceListAdapter);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action only hides the keyboard, since filtering already
                // happens on each text change. Returning false leaves any further handling of the
                // action to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    CompoundButton.OnCheckedChangeListener selectAllCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checking opens the dialog. The dialog sets the box back to unchecked on either
            // answer, and that change arrives here with isChecked false and is ignored.
            if (isChecked) {
                showDialogForApproveAll();
            }
        }
    };


    SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting adds nothing because the list is already filtered as the text changes;
            // false lets the SearchView handle the submit itself.
            return false;

        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An empty query shows the full list again, which is still null before the first
            // delivery.
            if (newText == null || newText.length() == 0) {
                attendanceListAdapter.setData(originalListEntity);
            } else {
                try {
                    ArrayList<ApproveRejAttenListEntity> listEntity = new ArrayList<>();
                    // Filters the original list, so deleting characters widens the result again.
                    // Matching is a case-insensitive prefix of the name.
                    for (ApproveRejAttenListEntity entity : originalListEntity) {
                        if (entity.name.toUpperCase().startsWith(newText.toUpperCase())) {
                            listEntity.add(entity);
                        }
                    }
                    // Any failure while filtering is printed and leaves the shown rows unchanged.
                    attendanceListAdapter.setData(listEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return true;
        }

    };


    @Override
    public void showApproveRejectAttenData(ArrayList<ApproveRejAttenListEntity> attendanceEntiList) {
        // The search is cleared before the new list is stored and shown, so the rows arrive
        // unfiltered.
        clearSearch();
        originalListEntity = attendanceEntiList;
        attendanceListAdapter.setData(originalListEntity);
        attendanceListAdapter.notifyDataSetChanged();
    }

    private void clearSearch() {
        ((BaseActivity) getActivity()).hideKeyboard();
        search.setQuery("", false);
        search.clearFocus();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        search.clearFocus();
        // The position counts the adapter's current rows, which may be a filtered subset of
        // originalListEntity. The tapped row is then stored with setEntity for the detail screen's
        // setValues to read.
        ApproveRejAttenListEntity entity = attendanceListAdapter.getData().get(position);
        String name = argument(this.name, "name");
        String menuId = argument(this.menuId, "menuId");

        ((BaseActivity) getContext()).addFragment(R.id.fragment_container,ApproveRejectAttenDetailFragment.getInstance(name,menuId));

        (((BaseActivity) getContext())).setEntity(entity);
    }

    @Override
    public void approveAttendanceClicked(int position) {
        showDialog(getResources().getString(R.string.approve), position);
    }

    @Override
    public void rejectAttendanceClicked(int position) {
        showDialog(getResources().getString(R.string.reject), position);
    }

    private void processRequest(String title, int position) {
        ArrayList<ApproveRejAttenListEntity> items = attendanceListAdapter.getData();
        // Approve all sends the whole originalListEntity, including rows hidden by a search, under
        // the plain approve title, and it ignores position. Otherwise position picks from the
        // adapter's current rows: with a filter showing two rows, position 1 is the second
        // filtered row.
        if (title.equalsIgnoreCase(getResources().getString(R.string.approve_all))) {
            approveRejectAttenPresenter.processAppRejListRequest(getResources().getString(R.string.approve), originalListEntity);
        } else {
            approveRejectAttenPresenter.processAppRejRequest(title, items.get(position));
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Only Yes calls processRequest with the
     * row's position, and the message is set only for the approve and reject titles.
     */
    private void showDialog(final String title, final int position) {

        search.clearFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        if (title.equalsIgnoreCase(getResources().getString(R.string.approve))) {

            builder.setMessage(getResources().getString(R.string.ask_approve));
        } else if (title.equalsIgnoreCase(getResources().getString(R.string.reject))) {

            builder.setMessage(R.string.ask_reject);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                processRequest(title, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDialogForApproveAll() {

        search.clearFocus();
        final String title = getString(R.string.approve_all);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(getResources().getString(R.string.ask_approve_all));

        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no list delivered yet, a toast is shown instead of sending. The 0 passed as
                // a position is not used by the approve-all branch.
                if (originalListEntity != null) {
                    processRequest(title, 0);
                } else {

                    Utils.showToast(getViewContext(), "No request application pending");
                }
                // Unchecking the box on either answer lets it open the dialog again the next time
                // it is checked.
                select_all_leave_check_box.setChecked(false);
            }
        });
        builder.setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                select_all_leave_check_box.setChecked(false);
            }
        });

        builder.show();
    }


}
