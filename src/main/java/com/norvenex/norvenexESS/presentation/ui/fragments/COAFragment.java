/*
 * Shows one month of attendance entries in a list where at most one row can be selected, with
 * buttons to step between months and to apply. COAPresenter does the loading and the month
 * changes, and it calls back showAttendanceData, showMonth, scrollToPosition and showNoData. The
 * last entity shown is kept so the forward button can compare its month and year with the current
 * date.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;
import com.norvenex.norvenexESS.presentation.presenters.COAPresenter;
import com.norvenex.norvenexESS.presentation.ui.COAView;
import com.norvenex.norvenexESS.presentation.ui.adapters.COAListRecyclerAdapter;

import java.util.Calendar;

public class COAFragment extends BaseFragment implements COAView, COAListRecyclerAdapter.COAListRecyclerAdapterListener {

    private COAListRecyclerAdapter coaListRecyclerAdapter;
    private RecyclerView coaListView;
    private TextView emptyView;
    private View backwardBtn;
    private View forwarBtn;
    private TextView monthTv;
    private TextView applyBtn;
    /**
     * Null until the presenter first calls showAttendanceData.
     */
    private TimeAttendenceDailyEntity timeDailyAttendanceEntity;
    private COAPresenter presenter;
    /**
     * Taken when the fragment object is created and never refreshed, so it fixes the month beyond
     * which forward stops.
     */
    Calendar currentCalendar = Calendar.getInstance();

    public static COAFragment getInstance() {
        return new COAFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coa, null);
        initViews(root);
        presenter = new COAPresenter(this);
        // Opened on its own from the attendance menu it loads at once; as a tab of
        // TimeAttendenceTabFragment it loads when its tab is chosen.
        if (getParentFragment() == null) {
            getCOAData();
        }
        return root;
    }

    private void initViews(View rootView) {
        setHasOptionsMenu(true);

        coaListView = (RecyclerView) rootView.findViewById(R.id.coa_data_listview);
        coaListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        coaListRecyclerAdapter = new COAListRecyclerAdapter(getActivity());
        coaListRecyclerAdapter.setRecyclerAdapterListener(this);
        coaListView.setAdapter(coaListRecyclerAdapter);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        backwardBtn = rootView.findViewById(R.id.backward_btn);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn = rootView.findViewById(R.id.forward_btn);
        forwarBtn.setOnClickListener(clickListener);
        monthTv = (TextView) rootView.findViewById(R.id.month_tv);
        applyBtn =  (TextView) rootView.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(clickListener);
    }

    /**
     * Keeps at most one row selected, relying on each entry's id being its position plus one.
     * Example: the entry with id "3" is selected and row 0 is tapped; 0 + 1 differs from 3, so the
     * item at index 2 is cleared, and then row 0 toggles to selected. Tapping the row that is
     * already selected finds no other selected entry, so it toggles off. The break means only one
     * other selected entry is cleared per tap. A non-numeric or out-of-range id throws, and the
     * exception is caught and printed.
     */
    @Override
    public void onItemClicked(int position) {
        try{
            for(TimeAttendenceEntity entity : coaListRecyclerAdapter.getEntityData()) {
                if(entity.selected && (position+1) != Integer.parseInt(entity.id)){
                    coaListRecyclerAdapter.getItem(Integer.parseInt(entity.id)-1).selected = false;
                    coaListRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
            coaListRecyclerAdapter.getItem(position).selected = coaListRecyclerAdapter.getItem(position).selected ? false : true;
            coaListRecyclerAdapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showAttendanceData(TimeAttendenceDailyEntity timeDailyAttendanceEntity) {
        // Kept so the forward check in clickListener can read this entity's month and year.
        this.timeDailyAttendanceEntity = timeDailyAttendanceEntity;
            coaListRecyclerAdapter.setData(timeDailyAttendanceEntity);
    }

    @Override
    public void showMonth(String formatDate) {
        monthTv.setText(formatDate);
    }

    @Override
    public void scrollToPosition(int i) {
        coaListView.scrollToPosition(i);
    }

    @Override
    public void showNoData() {
        emptyView.setVisibility(android.view.View.VISIBLE);
        emptyView.setText(R.string.regularization_error_no_data);
    }
    /**
     * Called from onCreateView when there is no parent fragment. Otherwise the caller must invoke
     * it only after onCreateView, since presenter is assigned there.
     */
    public void getCOAData(){
        presenter.getCOAData();
    }

    private  View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()){
                case R.id.backward_btn:
                    presenter.backwardClicked();
                    break;
                case R.id.forward_btn:
                    // Forward is refused when the shown entity's month and year equal those of
                    // currentCalendar, which stops the list at the current month. Before any data
                    // arrives the entity is null, so the call throws; the exception is caught and
                    // printed and nothing else happens.
                    try {
                        if (!(timeDailyAttendanceEntity.getCurrentMonth() == currentCalendar.get(Calendar.MONTH) && timeDailyAttendanceEntity.getCurrentYear() == currentCalendar.get(Calendar.YEAR))) {
                            presenter.forwardClicked();
                        } else{
                            Log.i("msg", "disable");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.apply_btn:
                    presenter.applyClicked();
                    break;
            }
        }
    };
}
