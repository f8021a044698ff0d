/*
 * Shows the fragment_overtime layout with nothing bound: getInstance creates it with no arguments,
 * and onCreateView inflates the layout without a parent and runs initViews.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenex.norvenexESS.R;

public class OvertimeFragment extends BaseFragment {

    public static OvertimeFragment getInstance(){
        return new OvertimeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overtime, null);
        initViews(view);
        return view;
    }

    /**
     * Empty, so the layout is shown exactly as inflated.
     */
    private void initViews(View view) {

    }
}
