/*
 * Displays the details of one leave balance entry. Each row map holds fields such as balance,
 * entitlement, taken and earned, and these are written into the layout's text views along with a
 * leave-group icon. The three approving officers come from a JSON string kept in Preferences.
 * onCreateView works in a fixed order: inflate the layout, read the rows back from the arguments,
 * bind the views, fetch Preferences, then fill the views, because setLeaveData needs both the
 * bound views and mPreference.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LeaveBalanceDetailsFragment extends BaseFragment {
    private LayoutInflater inflater;
    private Preferences mPreference;
    private View view;

    TextView leaveTypeText, carryForwardText, takenText, balanceText, eligibilityText, earnedText, inLieuText, firstLevelOfficer, secondLevelOfficer, thirdLevelOfficer;
    ImageView leaveTypeIcon;
    /**
     * Rows to display, each keyed by the field names read in setLeaveData, such as "leaveTypeDesc"
     * and "bf1".
     */
    ArrayList<HashMap<String,String>> balanceList = new ArrayList<>();


    /**
     * Stores the rows both in the field and in the fragment arguments under "balanceList", so
     * onCreateView can read them by that key after the fragment is re-created through the empty
     * constructor.
     */
    public LeaveBalanceDetailsFragment(ArrayList<HashMap<String, String>> balanceList) {
        this.balanceList = balanceList;
        Bundle args = new Bundle();
        args.putSerializable("balanceList", balanceList);
        setArguments(args);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor; in that case the rows
     * come only from the arguments.
     */
    public LeaveBalanceDetailsFragment() {
    }

    public static Fragment newInstance(ArrayList<HashMap<String, String>> list) {
         return new LeaveBalanceDetailsFragment(list);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view= inflater.inflate(R.layout.fragment_leave_balance_detail, null);
        // Uses the same "balanceList" key the constructor stored the rows under.
        balanceList = argumentRows(balanceList, "balanceList");
        initView();
        mPreference = Preferences.getInstance(getViewContext());
        setLeaveData();
        return view;
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Leave Balance Details";
    }

    public void initView(){
        leaveTypeText = (TextView) view.findViewById(R.id.leave_type_textview);
        leaveTypeIcon = (ImageView) view.findViewById(R.id.leave_type_imageView);
        balanceText = (TextView)view.findViewById(R.id.balance_text_view);
        takenText = (TextView) view.findViewById(R.id.taken_textview);
        eligibilityText = (TextView)view.findViewById(R.id.eligibility_textview);
        earnedText = (TextView) view.findViewById(R.id.earned_textview);
        carryForwardText = (TextView) view.findViewById(R.id.c_f_textview);
        inLieuText = (TextView) view.findViewById(R.id.in_lieu_textview);
        firstLevelOfficer = (TextView) view.findViewById(R.id.first_level_officer);
        secondLevelOfficer = (TextView) view.findViewById(R.id.second_level_officer);
        thirdLevelOfficer = (TextView)view.findViewById(R.id.third_lavel_officer);
    }

    public void setLeaveData(){
        // Every row writes to the same single set of views, so with several rows the last row's
        // values stay on screen, and an empty list leaves the views as inflated.
        for(int i =0; i<balanceList.size(); i++){
            leaveTypeIcon.setBackgroundResource(Utils.setLeaveIcon(balanceList.get(i).get("leaveGroup")));
            leaveTypeText.setText(balanceList.get(i).get("leaveTypeDesc"));
            balanceText.setText(balanceList.get(i).get("balance"));
            eligibilityText.setText(balanceList.get(i).get("entitlement"));
            carryForwardText.setText(balanceList.get(i).get("bf1"));
            takenText.setText(balanceList.get(i).get("taken"));
            earnedText.setText(balanceList.get(i).get("earned"));
            inLieuText.setText(balanceList.get(i).get("inLieu"));
            String officerName = mPreference.getApproverOfficerName();
            try{
                // The preference holds a JSON object keyed EnrollAppOff1 to EnrollAppOff3, and
                // getString throws on a missing key. For example, if EnrollAppOff2 is absent, the
                // first level is set and the second and third keep their inflated text.
                JSONObject jsonObject = new JSONObject(officerName);
                firstLevelOfficer.setText("1st Level: "+jsonObject.getString("EnrollAppOff1"));
                secondLevelOfficer.setText("2nd Level: "+jsonObject.getString("EnrollAppOff2"));
                thirdLevelOfficer.setText("3rd Level: "+jsonObject.getString("EnrollAppOff3"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }
}
