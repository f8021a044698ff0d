package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import com.norvenex.norvenexESS.presentation.ui.View;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

/**
 * Default view behaviour that forwards progress and keyboard calls to the host activity. The cast
 * means the host must be a BaseActivity.
 */
public class BaseFragment extends Fragment implements View {
    private Context context;

    @Override
    public void onAttach(Context context) {
        // Stored here, so getViewContext returns null before the fragment is attached.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public ProgressDialog showProgress(String msg) {
        // Returns null when detached, so callers must handle a null dialog.
        if (getActivity() == null)
            return null;
        return ((BaseActivity) getActivity()).showProgress(msg);
    }

    @Override
    public void hideProgress() {
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).hideProgress();
    }

    public boolean onBackPressed(){
        return  false;
    }

    /**
     * The value the constructor gave, or, when that is null because the system re-created the
     * fragment with its no-argument constructor, the text kept under key in the arguments.
     */
    protected String argument(String value, String key) {
        return value == null && getArguments() != null ? getArguments().getString(key) : value;
    }

    /**
     * The rows kept under key in the arguments, which the system hands back when it re-creates the
     * fragment with its no-argument constructor; rows when the arguments hold none.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<HashMap<String, String>> argumentRows(ArrayList<HashMap<String, String>> rows, String key) {
        return getArguments() != null && getArguments().containsKey(key)
                ? (ArrayList<HashMap<String, String>>) getArguments().getSerializable(key) : rows;
    }

    @Override
    public void showError(String error) {
        // A null error is ignored. The text is parsed as HTML, so tags and entities are rendered
        // rather than shown literally.
        if (getActivity() == null || error == null)
            return;
        Toast.makeText(getActivity(), Html.fromHtml(error),Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    @Override
    public void hideKeyBoard() {
        ((BaseActivity)getActivity()).hideKeyboard();
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public String onSetTitle() {
        return "Norvenex Global";
    }
}
