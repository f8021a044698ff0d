/*
 * Shows an HTML declaration and lets the user draw, review and submit a signature for it.
 * onCreateView inflates the layout, creates an LTASignaturePresenter with this fragment and the
 * declaration listener, wires the views, and fills in the declaration text. Button taps and the
 * submit menu item are forwarded to the presenter, which works the screen back through the
 * LTASignatureView methods: reading the drawn signature, showing it, clearing the pad, toggling
 * the signature panel and snapshotting the declaration layout.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.LTASignaturePresenter;
import com.norvenex.norvenexESS.presentation.ui.LTASignatureView;
import com.norvenex.norvenexESS.presentation.ui.customviews.SignatureView;

public class DeclarationFragment extends BaseFragment implements LTASignatureView {

    private final String declaration;
    private TextView declarationTv;
    private TextView doneBtn, clearBtn;
    private SignatureView signatureView;
    private LTASignaturePresenter presenter;
    private ImageView signatureIv, closeBtn;
    private LinearLayout declarationLayout;
    private View view;
    private ImageView editSignBtn;
    private View signatureLayout;
    /**
     * Final and set only by the constructors, so it is null for an instance made with the no-arg
     * constructor.
     */
    private final LTASignaturePresenter.DeclarationListner decalrationListener;

    public DeclarationFragment() {
        this.declaration = null;
        this.decalrationListener = null;
    }

    public DeclarationFragment(String declaration, LTASignaturePresenter.DeclarationListner decalrationListener) {
        this.declaration = declaration;
        this.decalrationListener = decalrationListener;
        // The text also goes into the arguments bundle, which Android keeps when it recreates the
        // fragment, unlike the fields set here.
        Bundle args = new Bundle();
        args.putString("declaration", declaration);
        setArguments(args);
    }

    public static BaseFragment getInstance(String declaration, LTASignaturePresenter.DeclarationListner declarationListener) {
        return new DeclarationFragment(declaration, declarationListener);
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.declaration_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lta_signature, null);
        // Created before initViews, so the presenter exists before any click listener can fire.
        presenter = new LTASignaturePresenter(this, decalrationListener);
        initViews(view);
        updateData();

        return view;
    }


    private void initViews(View view) {
        // Without this the fragment's onCreateOptionsMenu is never called and the submit item
        // never appears.
        setHasOptionsMenu(true);

        declarationLayout = (LinearLayout) view.findViewById(R.id.declaration_layout);
        // Enabled so that getDrawingCache in getDeclarationViewBitmapCache builds and returns a
        // bitmap of this layout.
        declarationLayout.setDrawingCacheEnabled(true);
        declarationTv = (TextView) view.findViewById(R.id.declaration);
        signatureIv = (ImageView) view.findViewById(R.id.signature_iv);
        signatureView = (SignatureView) view.findViewById(R.id.signature_view);

        doneBtn = (TextView) view.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(clickListener);

        clearBtn = (TextView) view.findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(clickListener);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(clickListener);
        editSignBtn = (ImageView) view.findViewById(R.id.edit_sign_btn);
        editSignBtn.setOnClickListener(clickListener);
        signatureLayout = view.findViewById(R.id.signature_layout);
    }

    private void updateData() {
        // Taken from the field or the declaration arguments key through BaseFragment's argument
        // helper.
        String declaration = argument(this.declaration, "declaration");
        // Html.fromHtml turns the markup into styled text, so tags in the declaration render
        // instead of showing as text.
        declarationTv.setText(Html.fromHtml(declaration));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity, leaving only this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_lta_signature, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit is handled here and reported with true; any other item goes to the base class.
        switch (item.getItemId()) {

            case R.id.submit:
                presenter.submitClicked();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public Bitmap getSignature() {
        // The bitmap comes from the signature pad's own crop of what was drawn.
        return signatureView.getCroppedSignature();
    }

    @Override
    public void setSignature(Bitmap signature) {
        signatureIv.setImageBitmap(signature);
    }

    @Override
    public void clearSignature() {
        signatureView.clear();
    }

    @Override
    public void closeSignatureView() {
        signatureLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSignatureView() {
        signatureLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap getDeclarationViewBitmapCache() {
        // Returns the cache that drawing-cache mode, switched on in initViews, builds for the
        // layout.
        return declarationLayout.getDrawingCache();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    /**
     * Maps each of the four buttons to one presenter call by view id; taps on other ids are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.done_btn:
                    presenter.signDoneClicked();
                    break;
                case R.id.clear_btn:
                    presenter.clearSignClicked();
                    break;
                case R.id.close_btn:
                    presenter.signCloseClicked();
                    break;
                case R.id.edit_sign_btn:
                    presenter.editSignClicked();
                    break;

            }
        }
    };
}
