/*
 * Shows a CTC breakup: header labels with annual and monthly amounts, one tab per block, a list of
 * the selected block's records, and two ring graphs for paid till date and balance payable. The
 * presenter passes the whole entity to showCtcBreakupDetails, which rebuilds the tabs, loads block
 * 0 and fills the header texts. A tab click hands its block to the presenter, and loadTab refills
 * the list, the component total and both graphs. prevSelectedTab holds the one highlighted tab. An
 * entity with no blocks ends in an alert that leaves the screen when cancelled.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.presenters.MyCtcBreakupPresenter;
import com.norvenex.norvenexESS.presentation.ui.MyCtcBreakupView;
import com.norvenex.norvenexESS.presentation.ui.adapters.MyCtcBreakDetailsListViewAdapter;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

/**
 * Suppresses the lint check against a fragment constructor that takes arguments. The title is kept
 * in this field and in the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class MyCtcBreakupFragment  extends BaseFragment implements MyCtcBreakupView {
    private String title = "";
    private View view;
    private RecyclerView ctcBreakDetailsListview;
    private DecoView paidTilDateGraphDecoView;
    private DecoView balancePayableGraphDecoView;
    /**
     * Kept from onCreateView because getTabItem inflates tab views later, when data arrives.
     */
    private LayoutInflater inflater;
    /**
     * The one highlighted tab, first set by populateTabs to the first tab added and swapped on
     * each tab click; the click handler needs it to be non-null.
     */
    private View prevSelectedTab;
    private LinearLayout tabLayout;
    private MyCtcBreakDetailsListViewAdapter ctcBreakDetailsListViewAdapter;
    private MyCtcBreakupPresenter presenter;

    /**
     * Leaves title null and sets no arguments.
     */
    public MyCtcBreakupFragment(){
        this.title = null;
    }

    public MyCtcBreakupFragment(String title){
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }
    public static BaseFragment getInstance(String title){
        return new MyCtcBreakupFragment(title);
    }

    @Override
    public String onSetTitle() {
        // Resolves the title through the argument helper, passing the field and the "title"
        // argument key.
        return argument(title, "title");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_myctc_breakup, null);
        // initView runs before the presenter is built, so every field the view callbacks use is
        // already set once the presenter exists.
        initView();
        presenter = new MyCtcBreakupPresenter(this);
        return view;
    }

    private void initView() {
        tabLayout = (LinearLayout)view.findViewById(R.id.tab_layout);
        ctcBreakDetailsListview  = (RecyclerView)view.findViewById(R.id.ctc_break_details_list);
        ctcBreakDetailsListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ctcBreakDetailsListViewAdapter = new MyCtcBreakDetailsListViewAdapter(getActivity());
        ctcBreakDetailsListview.setAdapter(ctcBreakDetailsListViewAdapter);

        initPaidTilDateGraph();
        initBalancePayableGraph();
    }

    private void initPaidTilDateGraph() {
        paidTilDateGraphDecoView = (DecoView) view.findViewById(R.id.paid_till_date_graph_progress);

        // Create background track
        addGraphTrack(paidTilDateGraphDecoView);
    }

    private void initBalancePayableGraph() {
        balancePayableGraphDecoView = (DecoView) view.findViewById(R.id.balance_payable_graph_progress);
        addGraphTrack(balancePayableGraphDecoView);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the screen name to whichEvent on every resume, not only the first.
        AndroidApplication.getInstance().whichEvent("CTC Breakup Screen");
    }

    /**
     * Resets the ring, then adds a coloured series with range 0 to totalValue, starting empty, and
     * animates it to amount after a one-second delay. Each animation step writes the current
     * position, formatted as currency, into the text view textViewId. For totalValue 1200 and
     * amount 300, the arc grows to a quarter of the ring while the text counts up to 300. A
     * totalValue of zero or less returns right after the reset and leaves the text view as it was.
     */
    private void addGraphEventAndAnimate(DecoView graphDecoView , float totalValue, float amount, final int textViewId, String color) {

        graphDecoView.executeReset();
        if(totalValue <= 0){
            return;
        }
        SeriesItem seriesItem2 = new SeriesItem.Builder(Color.parseColor(color))
                .setRange(0, totalValue, 0)
                .build();

        int series2Index = graphDecoView.addSeries(seriesItem2);

        seriesItem2.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                TextView currentTextView = (TextView) view.findViewById(textViewId);
                currentTextView.setText(Utils.formatCurrencyWithTwoDecimals(currentPosition));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {

            }
        });

        DecoEvent event = new DecoEvent.Builder(amount).setIndex(series2Index).setDelay(1000).build();
        graphDecoView.addEvent(event);
    }

    /**
     * The range is 0 to 100 with an initial value of 100, so the whole ring is drawn in grey
     * behind the animated series.
     */
    private void addGraphTrack(DecoView graphDecoView){

        // Create background track
        graphDecoView.addSeries(new SeriesItem.Builder(Color.parseColor("#bdbdbd"))
                .setLineWidth(2.5f)
                .setRange(0, 100, 100)
                .build());
    }

    @Override
    public void showCtcBreakupDetails(MyCtcBreakUpEntity entity) {
        // Tabs come first because populateTabs also loads block 0. An exception from either step
        // stops the rest and does not reach the caller.
        try {
            populateTabs(entity);
            updateCtcDetails(entity);
        }catch (Exception e){

        }
    }

    /**
     * Removes old tabs, then adds one tab per block in list order. The first tab added is marked
     * selected and stored as prevSelectedTab. A null entity adds no tabs, and loadFirstTabDefault
     * still runs either way.
     */
    private void populateTabs(final MyCtcBreakUpEntity entity) {
        tabLayout.removeAllViews();
        if (entity != null){
            for (MyCtcBreakUpEntity.Block block : entity.blocks) {
                View tabView = getTabItem(block);
                if(tabLayout.getChildCount() == 0){
                    tabView.setSelected(true);
                    prevSelectedTab = tabView;
                }
                tabLayout.addView(tabView);
            }
        }

        loadFirstTabDefault(entity);
    }

    /**
     * With at least one block, block 0 is loaded to match the tab selected in populateTabs. A null
     * entity or an empty block list shows the no-data alert instead. Cancelling the alert pops the
     * fragment manager's back stack at once and clears Navigator.selectedMenuId.
     */
    private void loadFirstTabDefault(MyCtcBreakUpEntity entity) {
        if(entity != null && entity.blocks.size() > 0) {
            MyCtcBreakUpEntity.Block firstBlock = entity.blocks.get(0);
            loadTab(firstBlock);
        }else{
            Utils.showAlertDialog(getViewContext(), getResources().getString(R.string.no_data_available_cont_hr)).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getFragmentManager().popBackStackImmediate();
                    Navigator.selectedMenuId = "";
                }
            });
        }
    }

    /**
     * The effective date is inserted into a format string resource, and both amounts are shown as
     * currency. A null entity leaves every header text as it was.
     */
    private void updateCtcDetails(MyCtcBreakUpEntity entity) {
        if(entity == null){
            return;
        }
        setTextViewData(R.id.ctc_details_label_title, entity.getCtcDetailsTitle());
        setTextViewData(R.id.ctc_annual_label, entity.getYearlyCtcLabel());
        setTextViewData(R.id.montly_ctc_label, entity.getMonthlyCtcLabel());
        setTextViewData(R.id.effective_date, String.format(getResources().getString(R.string.my_ctc_breakup_effective_date_label), entity.getCtcEffectDate()));
        setTextViewData(R.id.annual_ctc_tv, Utils.formatCurrencyWithTwoDecimals(entity.getAnnualCtc()));
        setTextViewData(R.id.monthly_ctc_tv, Utils.formatCurrencyWithTwoDecimals(entity.getMonthlyCtc()));

    }
    
    /**
     * Both graphs use the block's component total as their full range. Paid till date and balance
     * each animate to their own share of that total.
     */
    private void updateGraphs(MyCtcBreakUpEntity.Block block) {
        if(block == null){
            return;
        }
        addGraphEventAndAnimate(paidTilDateGraphDecoView, block.getTotalOfComponent(), block.getTotalPaidTilDate(), R.id.paid_till_date_tv, "#007ad8");
        addGraphEventAndAnimate(balancePayableGraphDecoView, block.getTotalOfComponent(), block.getTotalBalance(), R.id.balance_payable_tv, "#dc3b8a");
    }

    /**
     * The label is the block title inserted into a format resource, and the value is the component
     * total as currency. Any exception here is dropped, so loadTab still goes on to the graphs.
     */
    private void updateTotalComponent(MyCtcBreakUpEntity.Block firstBlock) {
        try {
            setTextViewData(R.id.total_component_label_tv, String.format(getResources().getString(R.string.my_ctc_breakup_effective_component_total_label), firstBlock.getBlockTitle()));
            setTextViewData(R.id.total_component_tv, Utils.formatCurrencyWithTwoDecimals(firstBlock.getTotalOfComponent()));
        }catch (Exception e){

        }

    }
    
    /**
     * Looks the text view up in the root view on each call, so it only works after onCreateView
     * has set view.
     */
    private void setTextViewData(int textViewId, String text){
        TextView currentTextView = (TextView) view.findViewById(textViewId);
        currentTextView.setText(text);
    }

    /**
     * Inflates a tab item without a parent. A null block gives a tab with the layout's default
     * title, and its click listener is still bound to that null block.
     */
    private View getTabItem(final MyCtcBreakUpEntity.Block block) {
        View tabView = this.inflater.inflate(R.layout.my_ctc_breakup_tab_item, null);
        TextView textView =(TextView)(tabView.findViewById(R.id.tab_title));
        if(block != null) {
            textView.setText(block.getBlockTitle());
        }
        attachTabClickListener(tabView, block);
        return tabView;
    }

    /**
     * Moves the highlight from prevSelectedTab to the clicked tab, then hands the block to the
     * presenter. Content on screen changes only through loadTab.
     */
    private void attachTabClickListener(View tabView, final MyCtcBreakUpEntity.Block block){
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevSelectedTab.setSelected(false);
                v.setSelected(true);
                prevSelectedTab = v;
                presenter.tabClicked(block);
            }
        });
    }

    @Override
    public void loadTab(MyCtcBreakUpEntity.Block block){
        if(block == null){
            return;
        }
        ctcBreakDetailsListViewAdapter.setData(block.blockRecords);
        updateTotalComponent(block);
        updateGraphs(block);
    }
}
