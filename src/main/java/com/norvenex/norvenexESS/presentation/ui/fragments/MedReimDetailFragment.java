/*
 * Shows the medical reimbursement detail list for one pay element code. The code is kept in a
 * final field and in the fragment arguments. onCreateView resolves the code and builds a
 * ReimDetailsPresenter with it, and the presenter fills the RecyclerView adapter through
 * showMedReimDetails.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.MedReimDetailsEntity;
import com.norvenex.norvenexESS.presentation.presenters.ReimDetailsPresenter;
import com.norvenex.norvenexESS.presentation.ui.MedReimDetailsView;
import com.norvenex.norvenexESS.presentation.ui.adapters.MedicalReimDetailsAdapter;

import java.util.ArrayList;

public class MedReimDetailFragment extends BaseFragment implements MedReimDetailsView {

    private ReimDetailsPresenter presenter;
    private final String payEleCode;
    private RecyclerView medReimDetRecyclerView;
    private MedicalReimDetailsAdapter medicalReimDetailsAdapter;

    /**
     * The code is also saved in the arguments bundle, so an instance made by the no-argument
     * constructor can still find it under "payEleCode".
     */
    public MedReimDetailFragment(String payEleCode) {
        this.payEleCode = payEleCode;
        Bundle args = new Bundle();
        args.putString("payEleCode", payEleCode);
        setArguments(args);
    }

    /**
     * Leaves the field null; onCreateView then passes null together with the "payEleCode" key to
     * argument().
     */
    public MedReimDetailFragment() {
        this.payEleCode = null;
    }

    public static MedReimDetailFragment getInstance(String payEleCode) {
        return new MedReimDetailFragment(payEleCode);
    }

    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater=inflater;
        View view = inflater.inflate(R.layout.fragment_medical_reim_details, null);
        // The views and adapter are built before the presenter, so the adapter exists whenever the
        // presenter calls showMedReimDetails.
        initViews(view);
        String payEleCode = argument(this.payEleCode, "payEleCode");
        presenter = new ReimDetailsPresenter(this, payEleCode);
        return view;
    }

    private void initViews(View view) {
        medReimDetRecyclerView = (RecyclerView) view.findViewById(R.id.med_reim_det_listview);
        medReimDetRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        medicalReimDetailsAdapter = new MedicalReimDetailsAdapter(getActivity());
        medReimDetRecyclerView.setAdapter(medicalReimDetailsAdapter);
    }

    @Override
    public void showMedReimDetails(ArrayList<MedReimDetailsEntity> medReimDetList) {

        // Passes the presenter's list straight to the adapter that backs the RecyclerView.
        medicalReimDetailsAdapter.setMedReimDetList(medReimDetList);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Details";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already contain submit_reimbursement, because findItem returns null
        // otherwise; the item is hidden so that this screen offers no submit action.
        MenuItem menuItem = menu.findItem(R.id.submit_reimbursement);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
