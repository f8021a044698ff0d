/*
 * Shows a searchable list of subordinate employees and sends a tapped row's employee id to the
 * presenter for an attendance detail. The presenter, created in onCreateView, delivers the full
 * list through showData, which keeps it in listReturnEntity and hands it to the adapter. Each
 * search-text change builds a name-prefix subset of that stored list and swaps it into the
 * adapter, updating the "Result 0-n" count. Row taps read from the adapter's current data, so they
 * follow whatever filter is showing.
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
import com.norvenex.norvenexESS.presentation.presenters.TimeSubordinateAttenPresenter;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttendenceView;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeSubordinateRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeSubordinateAttendanceFragment extends BaseFragment implements SubordinateAttendenceView, TimeSubordinateRecyclerAdapter.SubEmployeeAttendanceRecyclerAdapterListener {
    private RecyclerView employeeRecyclerView = null;
    private TextView resultTextView = null;
    private SearchView employeeSearchView;
    private TimeSubordinateRecyclerAdapter subordinateEmployeeRecyclerAdapter = null;
    private ArrayList<SubordinateEmployeeEntity> subordinateEmployeeEntities = null;
    private TimeSubordinateAttenPresenter presenter = null;
    ListReturnEntity listReturnEntity;
    private String name;
    private LayoutInflater inflater;

    /**
     * The framework recreates fragments through this public no-argument constructor, so after
     * recreation the name is available only from the arguments bundle.
     */
    public TimeSubordinateAttendanceFragment() {
    }

    public TimeSubordinateAttendanceFragment(String name) {
        this.name=name;
        // The name also goes into the arguments under "name", the key onSetTitle passes to
        // argument, so the title can come from the bundle when the field is empty.
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    public static TimeSubordinateAttendanceFragment getInstance(String name){
        return new TimeSubordinateAttendanceFragment(name);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater=inflater;
        View view = inflater.inflate(R.layout.fragment_subordinate_attendence, null);
        initViews(view);
        presenter = new TimeSubordinateAttenPresenter(this);
        return view;
    }

    private void initViews(View view) {
        // The adapter starts on this empty list; showData and the query listener later replace its
        // contents through setData.
        subordinateEmployeeEntities = new ArrayList<>();
        resultTextView=(TextView) view.findViewById(R.id.subordinate_attn_result_TextView);


        employeeSearchView=(SearchView)view.findViewById(R.id.searchView1) ;
        employeeSearchView.clearFocus();
        employeeRecyclerView=(RecyclerView)view.findViewById(R.id.subordinate_attn_emp_recyclerview);
        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        subordinateEmployeeRecyclerAdapter=new TimeSubordinateRecyclerAdapter(getActivity(),subordinateEmployeeEntities);
        subordinateEmployeeRecyclerAdapter.setRecyclerAdapterListener(this);
        employeeRecyclerView.setAdapter(subordinateEmployeeRecyclerAdapter);
        EditText searchEditText = (EditText) employeeSearchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.itc_text_color));

        EditText et = (EditText) employeeSearchView.findViewById(R.id.search_src_text);
        et.setTextColor(getResources().getColor(R.color.itc_text_color));

        employeeSearchView.setOnQueryTextListener(queryTextListener);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int textView, KeyEvent keyEvent) {
                // Only the search action hides the soft keyboard. Returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if(textView == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public void showSubordinateAttendence(List<SubmitAttendanceEntity> subordinateAttendanceEntityList) {
    }

    @Override
    public void onItemClicked(int position) {
        // The position indexes the adapter's current data, which may be a filtered subset, so the
        // employee always matches the tapped row rather than the same index in the full list.
        employeeSearchView.clearFocus();
        SubordinateEmployeeEntity subordinateEmployeeEntity = subordinateEmployeeRecyclerAdapter.getData().get(position);

        presenter.showEmployeeAttendanceDetail(subordinateEmployeeEntity.employeeOid);
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                // A non-empty query filters; an empty or null one restores the full stored list
                // and its size.
                if(newText!=null && newText.length()!=0) {
                    // With no stored sublist, the adapter receives null and the count reads
                    // "Result 0-0".
                    if (listReturnEntity.sublist==null){
                        subordinateEmployeeRecyclerAdapter.setData(listReturnEntity.sublist);
                        resultTextView.setText("Result 0-"+0);
                    }else {
                        ArrayList<SubordinateEmployeeEntity> filteredList = new ArrayList<>();
                        for (SubordinateEmployeeEntity menu : listReturnEntity.sublist) {
                            // Both sides are upper-cased, making the prefix test case-insensitive:
                            // with names "Anna", "Ben" and "alex", the query "a" keeps "Anna" and
                            // "alex" and shows "Result 0-2".
                            String entityName = menu.name.toUpperCase();
                            String fltrString = newText.toUpperCase();
                            if (entityName.startsWith(fltrString)) {
                                filteredList.add(menu);
                            }
                        }
                        subordinateEmployeeRecyclerAdapter.setData(filteredList);
                        resultTextView.setText("Result 0-"+filteredList.size());
                    }
                }else {
                    subordinateEmployeeRecyclerAdapter.setData(listReturnEntity.sublist);
                    resultTextView.setText("Result 0-" + listReturnEntity.sublist.size());

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets the SearchView perform its default submit behaviour; filtering
            // happens only on text changes.
            return false;
        }
    };

    @Override
    public void showData(ListReturnEntity returnEntity) {
        // The entity is stored even when its sublist is null, so later queries take the null
        // branch instead of filtering.
        listReturnEntity=returnEntity;
        if(returnEntity.sublist != null) {
            resultTextView.setText("Result 0-" + returnEntity.sublist.size());
            subordinateEmployeeRecyclerAdapter.setData(returnEntity.sublist);
        }else {
            // A null sublist leaves the adapter and count text unchanged and shows an error
            // message instead.
            showError("No data available");
        }

    }
    @Override
    public boolean hasBackButton(){
        return true;
    }
}
