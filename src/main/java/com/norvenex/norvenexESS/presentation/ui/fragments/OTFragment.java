/*
 * Shows a month of OT entries in a list, with back, forward and apply buttons whose clicks go to
 * the presenter. The presenter feeds the screen through showAttendanceData, showMonth, showNoData
 * and scrollToPosition. The fragment keeps the last data entity so it can decide whether forward
 * is allowed. A tap on a row clears a previously selected row and toggles the tapped one.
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

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;
import com.norvenex.norvenexESS.presentation.presenters.OTPresenter;
import com.norvenex.norvenexESS.presentation.ui.OTView;
import com.norvenex.norvenexESS.presentation.ui.adapters.OTListRecyclerAdapter;

import java.util.Calendar;
import java.util.List;

public class OTFragment extends BaseFragment implements OTView, OTListRecyclerAdapter.OTListRecyclerAdapterListener {

    private RecyclerView coaListView;
    private OTListRecyclerAdapter otListRecyclerAdapter;
    private OTPresenter presenter;
    private TextView emptyView;
    private TextView monthTv;
    private View backwardBtn;
    private View forwarBtn;
    private TextView applyBtn;
    private TimeAttendenceDailyEntity timeDailyAttendanceEntity;
    /**
     * Captured when the fragment object is constructed, so the forward check compares against the
     * month and year at that moment.
     */
    Calendar calendar = Calendar.getInstance();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apply_btn:
                    presenter.applyClicked();
                    break;
                case R.id.backward_btn:
                    presenter.backwardClicked();
                    break;
                case R.id.forward_btn:
                    // Forward only logs when the shown month and year equal the calendar's. Until
                    // showAttendanceData has stored an entity, the access throws and is caught
                    // here, so forward does nothing.
                    try {
                        if ((timeDailyAttendanceEntity.getCurrentMonth() == (calendar.get(Calendar.MONTH)) && timeDailyAttendanceEntity.getCurrentYear() == (calendar.get(Calendar.YEAR)))) {
                            Log.i("msg","disable");
                        } else {
                            presenter.forwardClicked();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    public static OTFragment getInstance() {
        return new OTFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coa, null);
        initViews(view);
        presenter = new OTPresenter(this);
        // Opened on its own from the attendance menu it loads at once; as a tab of
        // TimeAttendenceTabFragment it loads when its tab is chosen.
        if (getParentFragment() == null) {
            getOTData();
        }
        AndroidApplication.getInstance().whichEvent("OT fragment");
        return view;
    }

    private void initViews(View view) {
        coaListView = (RecyclerView) view.findViewById(R.id.coa_data_listview);
        coaListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        otListRecyclerAdapter = new OTListRecyclerAdapter(getActivity());
        otListRecyclerAdapter.setRecyclerAdapterListener(this);
        coaListView.setAdapter(otListRecyclerAdapter);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        backwardBtn = (View)view.findViewById(R.id.backward_btn);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn = (View)view.findViewById(R.id.forward_btn);
        forwarBtn.setOnClickListener(clickListener);
        monthTv = (TextView)view.findViewById(R.id.month_tv);
        applyBtn = (TextView) view.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(clickListener);
    }

    /**
     * Treats each row's id as its position plus one. The loop finds the first selected row whose
     * id differs from the tapped position plus one, deselects the row at index id minus one, and
     * then the tapped row is flipped. Example: if the row with id "3" is selected and position 0
     * is tapped, index 2 is cleared and index 0 becomes selected; tapping position 2 instead skips
     * the clearing and turns that row off. A non-numeric id throws NumberFormatException.
     */
    @Override
    public void onItemClicked(int position) {
        List<TimeAttendenceEntity> dataObj = otListRecyclerAdapter.getEntityData();
        for (TimeAttendenceEntity obj : dataObj) {
            boolean isSelected = obj.selected;
            if (isSelected) {
                int id = Integer.parseInt(obj.id);
                if (position+1 != id) {
                    TimeAttendenceEntity timeAttendenceEntity = otListRecyclerAdapter.getItem(id-1);
                    timeAttendenceEntity.selected = false;
                    otListRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        otListRecyclerAdapter.getItem(position).selected = !otListRecyclerAdapter.getItem(position).selected;
        otListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAttendanceData(TimeAttendenceDailyEntity timeDailyAttendanceEntity) {
        this.timeDailyAttendanceEntity = timeDailyAttendanceEntity;
        if (timeDailyAttendanceEntity != null) {
            emptyView.setVisibility(View.GONE);
        }
        otListRecyclerAdapter.setData(timeDailyAttendanceEntity);
        otListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMonth(String month){
        monthTv.setText(month);
    }


    @Override
    public void scrollToPosition(int position) {
        coaListView.scrollToPosition(position);
    }

    /**
     * Only the empty view changes; the adapter keeps whatever rows it had.
     */
    @Override
    public void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.regularization_error_no_data);
    }

    public void getOTData(){
        presenter.getCOAData();
    }
}
