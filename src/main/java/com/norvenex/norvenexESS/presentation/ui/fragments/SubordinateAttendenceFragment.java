/*
 * Shows a searchable list of SubordinateEmployeeEntity records in a RecyclerView and sends a
 * tapped employee's employeeOid to SubordinateAttendencePresenter. The presenter delivers data
 * through showData, which stores the ListReturnEntity that the search listener later filters. The
 * search is a case-insensitive prefix match on names over the stored sublist. Both showing and
 * filtering push the list into the adapter and write a "Result 0-n" count. Taps are looked up in
 * the adapter's current data, so a position refers to the filtered list, not the full one.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubordinateEmployeeEntity;
import com.norvenex.norvenexESS.presentation.presenters.SubordinateAttendencePresenter;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttendenceView;
import com.norvenex.norvenexESS.presentation.ui.adapters.SubordinateEmployeeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubordinateAttendenceFragment extends BaseFragment
        implements SubordinateAttendenceView,
        SubordinateEmployeeRecyclerAdapter.SubEmployeeAttendanceRecyclerAdapterListener {
    private RecyclerView employeeRecyclerView = null;
    private TextView resultTextView = null;
    private SubordinateEmployeeRecyclerAdapter subordinateEmployeeRecyclerAdapter = null;
    /**
     * An empty list handed to the adapter at start; later lists reach the adapter through setData.
     */
    private ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntities = null;
    private SubordinateAttendencePresenter presenter = null;
    private LayoutInflater inflater;
    private SearchView employeeSearchView;
    /**
     * Final. It is null when the no-argument constructor is used.
     */
    private final String name;

    /**
     * name is kept in this field and in the arguments, and is the title returned by onSetTitle.
     */
    public SubordinateAttendenceFragment(String name) {
        this.name = name;
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    /**
     * Needed when the system recreates the fragment. name is then null, and the title has to come
     * from the arguments.
     */
    public SubordinateAttendenceFragment() {
        this.name = null;
    }

    /**
     * Null until showData stores it; the search listener reads its sublist.
     */
    ListReturnEntity listReturnEntity;

    public static BaseFragment getInstance(String title) {
        return new SubordinateAttendenceFragment(title);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_subordinate_attendence, null);
        initViews(view);
        // initViews runs first, so the adapter and result view exist in case the presenter answers
        // straight away.
        presenter = new SubordinateAttendencePresenter(this);
        return view;
    }

    private void initViews(View view) {
        subordinateEmployeeEntities = new ArrayList<SubordinateEmployeeEntity>();
        resultTextView = (TextView) view.findViewById(R.id.subordinate_attn_result_TextView);
        employeeSearchView = (SearchView) view.findViewById(R.id.searchView1);
        // Keeps the search box from taking focus when the screen opens.
        employeeSearchView.clearFocus();
        employeeRecyclerView = (RecyclerView) view.findViewById(R.id.subordinate_attn_emp_recyclerview);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        subordinateEmployeeRecyclerAdapter = new SubordinateEmployeeRecyclerAdapter(getActivity(), subordinateEmployeeEntities);
        subordinateEmployeeRecyclerAdapter.setRecyclerAdapterListener(this);
        employeeRecyclerView.setAdapter(subordinateEmployeeRecyclerAdapter);

        /*search view*/
        EditText editText = (EditText) employeeSearchView.findViewById(R.id.search_src_text);
        // search_src_text is the SearchView's inner text field, and both lookups return the same
        // view. This call sets its hint color and the next sets its text color.
        editText.setHintTextColor(getResources().getColor(R.color.itc_text_color));
        EditText editText1 = (EditText) employeeSearchView.findViewById(R.id.search_src_text);
        editText1.setTextColor(getResources().getColor(R.color.itc_text_color));
        employeeSearchView.setOnQueryTextListener(queryTextListener);
        // On the keyboard's search action, hides the soft keyboard. It returns false so the action
        // is not consumed, and filtering happens as the user types, not on submit.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    // hide virtual keyboard
                }
                return false;
            }
        });

    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returns false so the SearchView handles submit itself; the list has already been
            // filtered on each change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                // An empty or null query restores the full list, so 12 entries show "Result 0-12".
                if (null == newText || newText.length() == 0) {
                    subordinateEmployeeRecyclerAdapter.setData(listReturnEntity.sublist);
                    resultTextView.setText("Result 0-" + listReturnEntity.sublist.size());
                } else {
                    // With no stored sublist, the adapter gets null and the count reads "Result
                    // 0-0".
                    if (null == listReturnEntity.sublist) {
                        subordinateEmployeeRecyclerAdapter.setData(listReturnEntity.sublist);
                        resultTextView.setText("Result " + 0 + "-" + 0);
                    } else {
                        // Both sides are upper-cased before startsWith, so "ra" matches "Rahul"
                        // and "RAJ" but not "Karan".
                        ArrayList<SubordinateEmployeeEntity> stringArrayList = new ArrayList<>();
                        for (SubordinateEmployeeEntity subordinateEmployeeEntity : listReturnEntity.sublist) {
                            if (subordinateEmployeeEntity.name.toUpperCase().startsWith(newText.toUpperCase())) {
                                stringArrayList.add(subordinateEmployeeEntity);
                            }
                        }
                        subordinateEmployeeRecyclerAdapter.setData(stringArrayList);
                        resultTextView.setText("Result " + 0 + "-" + stringArrayList.size());
                    }
                }
            } catch (Exception e) {
                // Any exception while filtering is printed and swallowed, including the one raised
                // when listReturnEntity is still null before showData.
                e.printStackTrace();
            }
            // Returning true marks the text change as handled by this listener.
            return true;
        }
    };

    @Override
    public void showData(ListReturnEntity listReturnEntity) {
        this.listReturnEntity = listReturnEntity;
        if (null != listReturnEntity.sublist) {
            resultTextView.setText("Result " + 0 + "-" + listReturnEntity.sublist.size());
            subordinateEmployeeRecyclerAdapter.setData(listReturnEntity.sublist);
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Clears the search box focus before the presenter moves on, then resolves the position
        // against the list as currently filtered.
        employeeSearchView.clearFocus();
        SubordinateEmployeeEntity subordinateEmployeeEntity = subordinateEmployeeRecyclerAdapter.getData().get(position);
        presenter.showEmployeeAttendanceDetail(subordinateEmployeeEntity.employeeOid);
    }

    @Override
    public void showSubordinateAttendence(List<SubmitAttendanceEntity> submitAttendanceEntityList) {

    }

    @Override
    public boolean hasBackButton() {
        return true;
    }
}
