/*
 * Shows a dialog that lists bank names from the given entities and reports which row was tapped.
 * Rows are built in list order and none are skipped, so the position passed to
 * BankNamesDialogListener is also the index into the list given to the constructor.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;

import java.util.ArrayList;
import java.util.List;

public class BankNamesFragment extends DialogFragment {
    /**
     * Null when the dialog is created through the no-argument constructor, including a re-creation
     * by the system; the dialog then lists no rows.
     */
    private ArrayList<BankNameIFSCEntity> bankNameIFSCEntity;

    public interface BankNamesDialogListener {
        void onListItemClick(int position);
    }

    /**
     * Optional; when it is unset, tapping a row only dismisses the dialog.
     */
    private BankNamesDialogListener bankNamesDialogListener;

    public void setOnItemClickListener(BankNamesDialogListener bankNamesDialogListener) {
        this.bankNamesDialogListener = bankNamesDialogListener;
    }


    public static String TAG = "DialogMyListFragment";

    public BankNamesFragment() {
    }

    public BankNamesFragment(ArrayList<BankNameIFSCEntity> bankNameIFSCEntity) {
        this.bankNameIFSCEntity = bankNameIFSCEntity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.personal_info_select_bank));
        ListView listView = new ListView(getActivity());
        List<String> stringList = new ArrayList<>();
        if (bankNameIFSCEntity != null) {
            for (int i = 0; i < bankNameIFSCEntity.size(); i++) {
                stringList.add(bankNameIFSCEntity.get(i).bankName);
            }
        }
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1, stringList);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tap before dismissing, so the listener runs while the dialog is
                // still showing.
                if (bankNamesDialogListener != null) {
                    bankNamesDialogListener.onListItemClick(position);
                }
                getDialog().dismiss();
            }
        });
        builder.setView(listView);
        // Cancel only closes the dialog; the listener is not called.
        builder.setNegativeButton(getString(R.string.negative_button_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        return builder.create();
    }
}
