/*
 * Shows a month of attendance entries in a list where the user toggles rows and then applies
 * regularization for the selected ones. RegularizationPresenter drives the screen: it is handed
 * this fragment as its view and calls back into showAttendanceData, showMonth, showNoData and
 * scrollToPosition. Month arrows and the apply button forward to the presenter, except that the
 * forward arrow is refused when the loaded data already belongs to the present month. Row
 * selection state lives on the adapter's items themselves.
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
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.presenters.RegularizationPresenter;
import com.norvenex.norvenexESS.presentation.ui.RegularizationView;
import com.norvenex.norvenexESS.presentation.ui.adapters.RegularizationListRecyclerAdapter;

import java.util.Calendar;

public class RegularizationFragment extends BaseFragment implements RegularizationView, RegularizationListRecyclerAdapter.RegularizationListRecyclerAdapterListener{

    private RecyclerView regularizationListView;
    private RegularizationListRecyclerAdapter regularizationListAdapter;
    private TextView emptyView,monthTv,applyBtn;
    private RegularizationPresenter presenter;
    private View backwardBtn,forwarBtn;
    private DailyAttendanceEntity dailyAttendanceEntity;
    /**
     * Captured once when the fragment is constructed; it does not advance if the screen stays open
     * into a new month.
     */
    Calendar calendar=Calendar.getInstance();

    public static RegularizationFragment getInstance(){
        return new RegularizationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view= inflater.inflate(R.layout.fragment_regularization, null);
        initViews(view);
        // Created after initViews because the presenter may call back into the list, month label
        // or empty view at any point.
        this.presenter = new RegularizationPresenter(this);
        AndroidApplication.getInstance().whichEvent("RegularizationFragment");
        return view;
    }

    private void initViews(View view) {
        regularizationListView = (RecyclerView) view.findViewById(R.id.regularization_data_listview);
        regularizationListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        regularizationListAdapter = new RegularizationListRecyclerAdapter(getActivity());
        regularizationListAdapter.setRecyclerAdapterListener(this);
        regularizationListView.setAdapter(regularizationListAdapter);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        backwardBtn=  view.findViewById(R.id.backward_btn);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn=  view.findViewById(R.id.forward_btn);
        forwarBtn.setOnClickListener(clickListener);
        monthTv= (TextView) view.findViewById(R.id.month_tv);
        applyBtn=(TextView) view.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(clickListener);

    }

    @Override
    public void onItemClicked(int position) {

        // Flips the item's own selected flag in place; the whole list is then redrawn rather than
        // only the changed row.
        regularizationListAdapter.getItem(position).selected = !regularizationListAdapter.getItem(position).selected;
        regularizationListAdapter.notifyDataSetChanged();
    }

    @Override
   public void showAttendanceData(DailyAttendanceEntity dailyAttendanceEntity) {
        // Kept so the forward arrow can compare the shown month with today's month.
        this.dailyAttendanceEntity=dailyAttendanceEntity;
        // Hides any earlier no-data message; showNoData makes it visible again.
        emptyView.setVisibility(View.GONE);
        regularizationListAdapter.setData(dailyAttendanceEntity);
    }



    private View.OnClickListener clickListener  =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             int id=v.getId();
            switch (id){
                case R.id.backward_btn:
                    presenter.backwardClicked();
                    break;
                case R.id.forward_btn:
                    try {
                        // no moving forward past the current month
                        if(dailyAttendanceEntity.getCurrentMonth()==calendar.get(Calendar.MONTH)&& dailyAttendanceEntity.getCurrentYear()==calendar.get(Calendar.YEAR)){
                            Log.i("msg","disable");
                        }else{
                            presenter.forwardClicked();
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


    @Override
  public  void showMonth(String month) {
    monthTv.setText(month);
    }

    @Override
    public void scrollToPosition(int position) {
        regularizationListView.scrollToPosition(position);
    }

    @Override
    public void showNoData() {
        // Only the message is shown; the adapter's existing rows are not cleared here.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.regularization_error_no_data);
    }
}
