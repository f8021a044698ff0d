/*
 * Supplies three swipeable pages: a payslip summary filled in code and two static info layouts.
 * setPayslipData only stores the entity and the month. Because getItemPosition reports
 * POSITION_NONE, a later notifyDataSetChanged makes the pager rebuild every page, and the payslip
 * page then reads the stored values. The payslip's view button checks connectivity before it calls
 * the listener. A nested HorizontalAdapter binds a list of strings to name text views.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;

import java.util.ArrayList;

public class FocusUserDataPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Must be set before the payslip button is tapped, because the click handler calls it without
     * a null check.
     */
    FocusUserDataPagerListener listener;
    private final LayoutInflater inflater;
    private PaySlipDataEntity userData;
    private String paySlipMonth;
    private Preferences mPreference;

    public interface FocusUserDataPagerListener {
        void onViewPaySlipClicked();
    }

    public FocusUserDataPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setFocusUserDataPagerListener(FocusUserDataPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Each call inflates a new page, so the payslip page picks up whatever data is stored at
        // that moment.
        View view = getView(position);
        container.addView(view);
        return view;
    }

    private View getView(int position) {
        switch (position) {
            case 0:
                return getUserPayslipView();

            case 1:
                return inflater.inflate(R.layout.focus_user_info_page_1, null);

            case 2:
                return inflater.inflate(R.layout.focus_user_info_page_2, null);

            // Positions past 2 get a blank view; with getCount fixed at 3, the pager does not
            // reach this case.
            default:
                return new View(context);
        }
    }

    private View getUserPayslipView() {
        View view = inflater.inflate(R.layout.focus_user_info_page_payslip, null);
        // With no connection, an alert with the no-connection text is shown and the listener is
        // not called.
        view.findViewById(R.id.view_payslip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isInternetConnected(context)) {
                    String title = context.getResources().getString(R.string.no_working_internet_connection);
                    Utils.showAlertDialog(context, title);
                    return;
                }
                listener.onViewPaySlipClicked();
            }
        });

        updatePayslipData(view);

        return view;
    }

    private void updatePayslipData(View view) {
        // Until payslip data is set, the page keeps whatever the inflated layout shows.
        if (userData == null) return;

        ((TextView)view.findViewById(R.id.date)).setText(DateUtils.formatDateMMMMYYYY(System.currentTimeMillis()));

        setCurrency(view);
        ((TextView) view.findViewById(R.id.date)).setText(paySlipMonth);
        ((TextView) view.findViewById(R.id.net_pay)).setText(userData.netPay);
        ((TextView) view.findViewById(R.id.total_earnings)).setText(userData.totalEarnings);
        ((TextView) view.findViewById(R.id.total_deductions)).setText(userData.totalDeductions);
    }

    /**
     * The same currency text is placed beside the net pay, the earnings and the deductions.
     */
    private void setCurrency(View view) {

        ((TextView) view.findViewById(R.id.net_pay_currency)).setText(userData.currency);
        ((TextView) view.findViewById(R.id.total_earnings_currency)).setText(userData.currency);
        ((TextView) view.findViewById(R.id.total_deductions_currency)).setText(userData.currency);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Does not refresh the pager itself; the pages show the new data only after they are next
     * instantiated.
     */
    public void setPayslipData(PaySlipDataEntity userData, String paySlipMonth) {
        this.paySlipMonth = paySlipMonth;
        this.userData = userData;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its place, so notifyDataSetChanged
        // destroys and re-instantiates all of them.
        return POSITION_NONE;
    }


    /**
     * An inner, non-static class, so each instance belongs to a pager adapter instance. The list
     * must be non-null, because getItemCount calls size on it directly.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private ArrayList<String> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtView;
            public CircularImageView circularImageView;

            public MyViewHolder(View view) {
                super(view);
                txtView = (TextView) view.findViewById(R.id.employee_name_textView);
                circularImageView = (CircularImageView) view.findViewById(R.id.employee_image_view);
            }
        }


        public HorizontalAdapter(ArrayList<String> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notofication_leave_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Only the text is bound; the image view stays as inflated.
            holder.txtView.setText(horizontalList.get(position));
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }
}
