/*
 * Shows one row per month, and builds each month's list of leave days in code rather than from a
 * layout. The adapter holds two parallel lists indexed by position: a label per month, and a map
 * whose "year" entry carries that month's day records, each a map with "date" and "desc" keys.
 * onCreateViewHolder inflates the row shell. onBindViewHolder either hides the row when its label
 * is empty or fills its holiday container with newly built date-and-description rows.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyLeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Each element maps the key "year" to the list of day records for the month at the same
     * position in monthLabels.
     */
    ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> monthlyLeaves;
    /**
     * Must hold at least as many entries as monthlyLeaves, because getItemCount comes from
     * monthlyLeaves and every bind reads the label at the same position.
     */
    ArrayList<String> monthLabels;

    public CompanyLeaveAdapter(Context context, ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> newEntriesList,
                               ArrayList<String> monthList) {
        mContext = context;
        monthlyLeaves = newEntriesList;
        monthLabels = monthList;
    }

    @Override
    public int getItemCount() {
        return monthlyLeaves.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CompanyLeaveHolder productHolder = (CompanyLeaveHolder) holder;
        // An empty label hides the main layout and skips the rest of the bind, so that month shows
        // no date rows.
        if (monthLabels.get(position).equalsIgnoreCase("")) {
            productHolder.mainLayout.setVisibility(View.GONE);
        } else {

            // The month map must carry a "year" entry, because the loop below calls size() on
            // whatever this returns.
            ArrayList<HashMap<String, String>> inner_monthly_Leaves = monthlyLeaves.get(position).get("year");

            LinearLayout linearLayout_inner_layout = new LinearLayout(mContext);
            linearLayout_inner_layout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < inner_monthly_Leaves.size(); i++) {

                RelativeLayout relativeLayout_holiday_list = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams holidayContentparamRL = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The date box is a square whose side is the fifty dimension, cut to whole pixels
                // by the int cast.
                LinearLayout.LayoutParams dateLayoutparamRL = new LinearLayout.LayoutParams
                        ((int) (mContext.getResources().getDimension(R.dimen.fifty)),
                                (int) (mContext.getResources().getDimension(R.dimen.fifty)));

                TextView textView_date_on_left = new TextView(mContext);
                textView_date_on_left.setLayoutParams(dateLayoutparamRL);
                // Keeps the first two characters after the last hyphen, so a value ending "-08T10"
                // gives "08T10" and then "08". If fewer than two characters follow the hyphen,
                // substring throws.
                textView_date_on_left.setText(inner_monthly_Leaves.get(i).get("date")
                        .substring(inner_monthly_Leaves.get(i).get("date").lastIndexOf("-") + 1)
                        .substring(0, 2));
                textView_date_on_left.setTextColor(Color.WHITE);
                textView_date_on_left.setGravity(Gravity.CENTER);
                textView_date_on_left.setBackgroundColor(Color.BLACK);


                TextView textView_holiday_details = new TextView(mContext);
                textView_holiday_details.setText(inner_monthly_Leaves.get(i).get("desc"));
                textView_holiday_details.setTextColor(Color.BLACK);
                textView_holiday_details.setLayoutParams(holidayContentparamRL);
                // The sixty left padding pushes the text past the fifty-wide date box. Both
                // children are added to the RelativeLayout with no position rules, so both start
                // at its top-left corner.
                textView_holiday_details.setPadding((int) (mContext.getResources().getDimension(R.dimen.sixty)), (int)
                        (mContext.getResources().getDimension(R.dimen.fifteen)), 0,0);
                textView_holiday_details.setGravity(Gravity.CENTER);


                View viewH = new View(mContext);
                LinearLayout.LayoutParams paramH = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 2);
                viewH.setLayoutParams(paramH);
                viewH.setBackgroundColor(Color.parseColor("#4b4b4b"));

                relativeLayout_holiday_list.addView(textView_date_on_left);
                relativeLayout_holiday_list.addView(textView_holiday_details);
                relativeLayout_holiday_list.addView(viewH);


                linearLayout_inner_layout.addView(relativeLayout_holiday_list);
            }
            // A new inner layout is built on every bind and replaces the one shown before.
            productHolder.holidayLayout.removeAllViews();
            productHolder.holidayLayout.addView(linearLayout_inner_layout);
            productHolder.monthNameTextView.setText(monthLabels.get(position));
            productHolder.monthNameTextView.setGravity(Gravity.CENTER);

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // inflate the item Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.leave_item, parent, false);

        CompanyLeaveHolder productHolder = new CompanyLeaveHolder(mContext, v); // pass the view to View Holder
        return productHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Both branches return the position itself, so each row has its own view type and
        // RecyclerView reuses a holder only for that same position.
        if (position == 1) {
            return 1;
        } else
        {
            return position ;
        }
    }


    public class CompanyLeaveHolder extends RecyclerView.ViewHolder
    {

        protected TextView monthNameTextView;

        protected LinearLayout holidayLayout;
        protected LinearLayout mainLayout;

        /**
         * The context argument is not used; the three views are found by id inside the inflated
         * leave_item layout.
         */
        public CompanyLeaveHolder(Context context, View itemView) {
            super(itemView);

            monthNameTextView = (TextView) itemView.findViewById(R.id.month_name_textview);

            holidayLayout = (LinearLayout) itemView.findViewById(R.id.holiday_Layout);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);

        }
    }
}
