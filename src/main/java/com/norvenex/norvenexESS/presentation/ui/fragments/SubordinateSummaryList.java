/*
 * Shows a stack of leave cards in which each card sits lower and is drawn larger than the one
 * before, and lets the user drag or fling through the stack. The adapter gives only the card
 * count. When layout finds that the child count differs from that count, initChildren rebuilds
 * every card from the static lists and selected leave type on ViewSubordinateSummaryFragment. It
 * picks pending, approved, cancelled-or-rejected or balance cards from the tab state stored in
 * Preferences. Touches go first to a GestureDetector whose onScroll and onFling change
 * scrollOffset, and a Scroller carries a fling on frame by frame. On every draw, each card's
 * translation, scale and hit rectangle are recomputed from scrollOffset into childBounds, which
 * dispatchTouchEvent then uses to route taps to the card under the finger.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A vertically stacked, scrollable list of subordinate leave summary cards.
 */
public class SubordinateSummaryList extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Supplies only the number of cards. The content of each card comes from the static lists on
     * ViewSubordinateSummaryFragment, not from the adapter.
     */
    public interface RecentsAdapter {
        int getCount();
    }

    public interface OnItemClickListener{
        /**
         * Receives the tapped card, its index in the stack, and a new one-element list holding a
         * copy of that card's leave fields.
         */
        void onItemClick(View view, int pos, ArrayList<HashMap<String, String>> childChilds);
    }
    
    /**
     * Read in onLayout. While it is null no cards are built, and whenever its count differs from
     * the child count the whole stack is rebuilt.
     */
    RecentsAdapter adapter;
    /**
     * May stay null; each card's click handler tests it before calling.
     */
    OnItemClickListener itemClickListener;
    /**
     * Built with this view as its listener, so onScroll and onFling below decide whether
     * dispatchTouchEvent treats an event as a drag of the stack. Created during field
     * initialisation, before any constructor body runs.
     */
    GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Used only for fling animation; doScrolling copies its current Y, clamped, into scrollOffset.
     */
    Scroller scroller;

    /**
     * Like every constructor, ends in initRecentsList, so the scroller exists before the first
     * touch or draw.
     */
    public SubordinateSummaryList(Context context) {
        super(context);
        initRecentsList();
    }

    public SubordinateSummaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecentsList();
    }

    public SubordinateSummaryList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecentsList();
    }

    /**
     * The four-argument FrameLayout super constructor is available from API 21, which the
     * annotation marks for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubordinateSummaryList(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        initRecentsList();
    }

    /**
     * Shared by all constructors; flingScroll, doScrolling and stopScrolling use scroller without
     * a null check, so this must run first.
     */
    private void initRecentsList() {
        scroller = new Scroller(getContext());
    }
    
    /**
     * Takes effect for clicks made after the call, because each card's handler reads the field at
     * click time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public RecentsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Setting an adapter does not rebuild the cards by itself. The rebuild happens on the next
     * onLayout, and only if the new count differs from the current child count.
     */
    public void setAdapter(RecentsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Pixels scrolled through the stack, kept between 0 and getMaxScroll by onScroll and
     * doScrolling. At 0 the first card is at the top. Each heightInterval of scroll brings the
     * next card to where the first one started.
     */
    int scrollOffset = 0;
    /**
     * On-screen rectangle of each card after translation and scale, indexed like the children.
     * onLayout recreates it empty, layoutChildren fills it during draw, and dispatchTouchEvent
     * uses it to hit-test and to shift events into card coordinates.
     */
    Rect[] childBounds;
    /**
     * Builds the cards when the adapter count and child count disagree, then lays every card out
     * at the top-left corner. Where a card finally appears and how big it is comes later, from
     * translation and scale in layoutChildren.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Without an adapter there is no count to build from, and childBounds keeps whatever it
        // held before.
        if (adapter == null) return;
        // An adapter count of 0 still triggers a rebuild when old cards exist, and the stack is
        // left empty after removeAllViews.
        if (getChildCount() != adapter.getCount()) {
            initChildren();
        }
        // A fresh array on each layout; its rectangles stay empty until layoutChildren fills them
        // on the next draw.
        childBounds = new Rect[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // The height is also taken from the width, so every card is a square. For example,
            // width 1080 with 32 px padding on each side gives a 1016 by 1016 card.
            v.layout(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getWidth() - getPaddingLeft() - getPaddingRight());
            childBounds[i] = new Rect();
        }
    }
    /**
     * Fetched in initChildren and read only there, for the tab state.
     */
    private Preferences mPreferences;

    /**
     * Drops every card and refills the stack according to the stored tab state, compared without
     * case. applied shows PEN rows, cancelled shows CAN and REJ rows, availed shows APP rows, and
     * any other state shows balance cards. Of these calls, the selected leave type changes only
     * the balance filter; the other data methods read the selected type themselves.
     */
    private void initChildren() {
        // Cards are always rebuilt from nothing, because the get methods insert views at indexes 0
        // upward and expect an empty container.
        removeAllViews();
        mPreferences = Preferences.getInstance(getContext());
        if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase("All Leaves")) {

            if (mPreferences.getTabState().equalsIgnoreCase("applied")) {
                getLeaveData("PEN");
            } else if (mPreferences.getTabState().equalsIgnoreCase("cancelled")) {
                getCancelLeaveData("CAN");
            }else if (mPreferences.getTabState().equalsIgnoreCase("availed")) {
                getLeaveData("APP");
            }else {
                // An empty filter makes getLeaveBalancedata show the balance rows one per card, in
                // list order.
                getLeaveBalancedata(ViewSubordinateSummaryFragment.leaveBalanceItems,"");
            }
        } else if(mPreferences.getTabState().equalsIgnoreCase("applied")){
            getLeaveData("PEN");
        }else if (mPreferences.getTabState().equalsIgnoreCase("cancelled")) {
            getCancelLeaveData("CAN");
        }else if (mPreferences.getTabState().equalsIgnoreCase("availed")) {
            getLeaveData("APP");
        }else {
            // With a specific type, every balance card shows the row whose leaveTypeDesc matches
            // this value.
            getLeaveBalancedata(ViewSubordinateSummaryFragment.leaveBalanceItems,ViewSubordinateSummaryFragment.selectedLeaveType);
        }
    }

    // Positions and scales each card according to the current scroll offset.
    private void layoutChildren() {
        // Scroll distance that moves the stack by one card position: the width minus the
        // difference between the left and right item margins. At a scrollOffset of k times this
        // value, card k sits where card 0 sits at offset 0.
        int heightInterval = getWidth() - (int) (getResources().getDimension(R.dimen.leave_summary_item_margin_left) - getResources().getDimension(R.dimen.leave_summary_item_margin_right));
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // The vertical offset grows geometrically down the stack. The base is the top margin
            // plus 10 px, multiplied by 2.1 for each card position. Example with base 20 and
            // interval 1000: at offset 0, cards 0, 1 and 2 land at y 20, 42 and 88. At offset
            // 1000, card 0 rises to 9 and card 1 takes y 20. Cards scrolled past crowd toward y 0
            // but never go above it.
            int y = (int) ((getResources().getDimension(R.dimen.leave_summary_item_margin_top) + 10) * Math.pow(2.1, (float) (i * heightInterval - scrollOffset) / heightInterval));
            // Scale rises with y from 0.9 toward 1.9: it is 1.9 minus 1.6 raised to minus y over
            // ten bases. A card at y equal to the base is scaled about 0.95, at 2.1 bases about
            // 0.99, and at 4.41 bases about 1.09, so lower cards appear larger.
            float scale = (float) ( - Math.pow(1.6, -y / (getResources().getDimension(R.dimen.leave_summary_item_margin_top) + 10) / 10) + 1.9f);
            // The same side length that onLayout gives each card.
            int side = getWidth() - getPaddingLeft() - getPaddingRight();
            // The hit rectangle matches a square of this side scaled about its centre, so it is
            // inset by half the shrink on each side, or grown outward when scale exceeds 1. For
            // example, side 1000 and scale 0.946 give a 27 px inset and a 946 px square.
            int boundsLeft = (int) (getPaddingLeft() + side * (1 - scale) / 2);
            int boundsTop = (int) (getPaddingTop() + y + side * (1 - scale) / 2);
            childBounds[i].set(boundsLeft, boundsTop, boundsLeft + (int) (side * scale), boundsTop + (int) (side * scale));
            // Translation moves the card from its 0,0 layout slot to the padded position with its
            // computed y. ViewHelper applies it through the NineOldAndroids helpers.
            ViewHelper.setTranslationX(getChildAt(i), getPaddingLeft());
            ViewHelper.setTranslationY(getChildAt(i), getPaddingTop() + y);
            // Scaling uses the view's pivot. This class never changes it, so it stays at the
            // default centre the hit rectangle above assumes.
            ViewHelper.setScaleX(getChildAt(i), scale);
            ViewHelper.setScaleY(getChildAt(i), scale);
        }
    }
    
    /**
     * Upper limit of scrollOffset: (count minus 1) times the card side. For example, 5 cards with
     * side 1000 give 4000. With one card it is 0 and with none it is negative. In both cases the
     * clamps in onScroll and doScrolling hold scrollOffset at 0.
     */
    private int getMaxScroll() {
        return (getChildCount() - 1) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Runs on every frame. layoutChildren places the cards for the current scrollOffset before the
     * children draw, so they appear in their new place. doScrolling runs after drawing, advancing
     * a fling and posting the next frame. requestLayout makes the next pass run onLayout again,
     * which recreates childBounds and rebuilds the cards if the adapter count has changed.
     */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        layoutChildren();
        requestLayout();
        super.dispatchDraw(canvas);
        doScrolling();
    }

    /**
     * Handles every event itself and always returns true, so the whole gesture keeps arriving
     * here. Events the detector claims become drags of the stack; the rest go to the topmost card
     * under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // onDown and onSingleTapUp return false, so only events the detector turns into onScroll
        // or onFling calls take this branch; presses and taps fall through to the cards.
        if (gestureDetector.onTouchEvent(ev)) {
            // Once the detector claims the event as a scroll or fling, every child gets a copy of
            // it. Each copy is switched to ACTION_CANCEL, so every child, the topmost one included,
            // receives a cancel.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                MotionEvent cloneEvent = MotionEvent.obtain(ev);
                cloneEvent.setAction(MotionEvent.ACTION_CANCEL);
                // Moves the copy into card coordinates by subtracting the top-left of the card's
                // hit rectangle. For example, a touch at 300,500 on a card whose rectangle starts
                // at 27,47 arrives as 273,453.
                cloneEvent.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                getChildAt(i).dispatchTouchEvent(cloneEvent);
                // Each copy comes from the MotionEvent pool and is returned to it as soon as it
                // has been dispatched.
                cloneEvent.recycle();
            }
            return true;
        }
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            //when touched while flinging stop scrolling
            stopScrolling();
        }
        
        // Walks from the highest index down because later children draw over earlier ones. Where
        // cards overlap, the lower card on screen, drawn last, is tried first, and the first card
        // that handles the event ends the search.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Coordinates are truncated to int and tested against the rectangles filled in
            // layoutChildren; an empty rectangle contains no point.
            if (childBounds[i].contains((int)ev.getX(), (int)ev.getY())) {
                MotionEvent cloneEvent = MotionEvent.obtain(ev);
                // The same shift as the cancel copies above, so the card sees the touch relative
                // to its on-screen corner.
                cloneEvent.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                boolean handled = getChildAt(i).dispatchTouchEvent(cloneEvent);
                cloneEvent.recycle();
                if (handled) {
                    return true;
                }
            }
        }
        // Returned even when no card handled the event, so touches on empty space are taken too.
        // Because the down event is always consumed, the rest of the gesture keeps coming here and
        // reaches the detector.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false keeps a bare press from counting as handled, so the down event also
        // reaches the card underneath.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Leaves a tap to the card's own click listener.
        return false;
    }

    /**
     * distanceY is the previous Y minus the current Y, so dragging up gives a positive value and
     * moves the stack forward. For example, offset 500 and a 30 px upward drag give 530, then
     * clamped to the range 0 to getMaxScroll.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollOffset = (int) Math.max(0, Math.min(scrollOffset + distanceY, getMaxScroll()));
        // Redrawing runs dispatchDraw, which repositions the cards for the new offset.
        postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Starts a vertical fling from the current offset with no bounds inside the Scroller. The
     * range limit is applied on each frame in doScrolling instead, so the animation can run on
     * after the offset has reached 0 or the maximum.
     */
    void flingScroll(float velocityY){
        scroller.fling(0,
                scrollOffset,
                0,
                (int) velocityY,
                0,0,
                Integer.MIN_VALUE,Integer.MAX_VALUE);
        // Starts the frame loop: the next dispatchDraw calls doScrolling, which keeps posting
        // frames until the fling ends.
        postInvalidate();
    }

    /**
     * Advances a running fling by one frame and copies its clamped Y into scrollOffset. A finished
     * scroller leaves scrollOffset alone, so a drag's value is not overwritten.
     */
    private void doScrolling () {
        if (scroller.isFinished()) {
            return;
        }
 
        // Must come before getCurrY so the position reflects the current time; it returns false
        // once the animation is over.
        boolean hasPosition = scroller.computeScrollOffset();
        // Clamped like onScroll. For example, a fling reaching Y 5200 with a maximum of 4000
        // stores 4000.
        scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
        // Only a fling still running asks for another frame, which is what ends the dispatchDraw
        // and doScrolling loop.
        if(hasPosition) {
            postInvalidate();
        }
    }

    /**
     * Freezes a fling where it is. scrollOffset keeps its last clamped value, so a drag starting
     * next continues from what is on screen.
     */
    void stopScrolling (){
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * The velocity is negated to match onScroll's sign. An upward fling has a negative velocityY
     * and must increase scrollOffset, just as an upward drag does.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        flingScroll(-velocityY);
        return true;
    }
    
    /**
     * Builds a list of rows from the fragment's static leaveApplications whose status equals type,
     * narrowed to the selected leave type unless All Leaves is chosen, then inflates one summary
     * card per adapter position. Each list entry is a new map copying a fixed set of fields from
     * its source row. Card i shows list row i, so the list must hold at least adapter.getCount()
     * rows; the adapter count, not the list size, decides how many cards are made.
     */
    public void getLeaveData(String type) {
        // A new list on each call; the click handlers of this batch of cards keep a reference to
        // it.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // With All Leaves only the status decides, and both branches below apply the same
        // case-insensitive status test, so APP and PEN are filtered alike.
        if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase("All Leaves")) {

            for (int i = 0; i < ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                if (type.equalsIgnoreCase("APP")) {
                    // Each source row must carry a leaveStatusType value, because equalsIgnoreCase
                    // is called on it.
                    if (ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase(type)) {
                        HashMap<String, String> detail = new HashMap<>();
                        detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                        detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                        detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                        detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                        detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                        detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                        detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                        list.add(detail);
                    }
                }else{
                    if (ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase(type)) {
                        HashMap<String, String> detail = new HashMap<>();
                        detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                        detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                        detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                        detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                        detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                        detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                        detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                        list.add(detail);
                    }
                }
            }
        } else {
            // For a specific leave type, a row must match it by leaveType without case and also
            // have the requested status. Types other than APP and PEN add nothing in this branch.
            for (int i = 0; i < ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                // A map is made for every row but added to the list only when the row passes the
                // filters.
                HashMap<String, String> detail = new HashMap<>();
                if (type.equalsIgnoreCase("APP")) {
                    if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"))) {
                                if (ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP")) {
                                detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                                detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                                detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                                detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                                detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                                detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                                detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                                detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                                detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                                detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                                detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                                detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                                detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                                detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                                detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                                detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                                detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                                detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                                detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                                list.add(detail);
                        }
                    }
                }else
                if (type.equalsIgnoreCase("PEN")) {
                    if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"))) {
                        if (type.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"))) {
                            detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                            detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                            detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                            detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                            detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                            detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                            detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                            detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                            detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                            detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                            detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                            detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                            detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                            detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                            detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                            detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                            detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                            detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                            detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                            list.add(detail);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = View.inflate(getContext(), R.layout.manager_leave_summary_data, null);
            TextView leaveType = (TextView) view.findViewById(R.id.leave_type_title_textview);
            TextView leaveSummaryDate = (TextView) view.findViewById(R.id.leave_summary_date_textview);
            TextView empName= (TextView) view.findViewById(R.id.emp_name_textView);
            TextView approvingOfficer = (TextView) view.findViewById(R.id.approving_officer_textview);
            TextView appliedDate = (TextView) view.findViewById(R.id.applied_date_textview);
            TextView empLeaveDuration = (TextView) view.findViewById(R.id.leave_duration_tv);
            TextView statusText = (TextView) view.findViewById(R.id.textView28);
            RelativeLayout status = (RelativeLayout) view.findViewById(R.id.leave_type_icon);

            leaveType.setText(list.get(i).get("leaveType"));
            leaveSummaryDate.setText(list.get(i).get("periodFromDate") + " to " + list.get(i).get("periodToDate"));
            approvingOfficer.setText(" " + list.get(i).get("addNotifyOfficerName"));
            appliedDate.setText("Date Applied - " + list.get(i).get("appliedDate"));
            empLeaveDuration.setText("Days - " + list.get(i).get("duration"));
            empName.setText(list.get(i).get("empName"));
            // Only APP reads as Approved by. Every other status, PEN included, reads as Pending
            // at, followed by the notify officer name set above.
            if (list.get(i).get("leaveStatusType").equalsIgnoreCase("APP")) {
                statusText.setText("Approved by");
            } else {
                statusText.setText("Pending at");
            }
            if(i == list.size()-1){
                status.setBackgroundResource(Utils.setLeaveActiveBackground(getLeaveGroup(list.get(i).get("leaveTypeOid"))));
                status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(i).get("leaveGroup")));
            } else {
                status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(i).get("leaveGroup")));
            }
            // From API 11 each card gets a hardware layer, so the translation and scale changes
            // made on every frame move a cached texture instead of redrawing the card's views.
            if (Build.VERSION.SDK_INT >= 11) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            // Inserting at index i keeps child order equal to list order, so the last card sits
            // lowest on screen and is drawn on top.
            addView(view, i, generateDefaultLayoutParams());

            // Captured for the click handler. pos indexes itemList, the list built above.
            final int pos = i;
            final ArrayList<HashMap<String, String>> itemList = list;
            final View itemView = view;
            // Each click hands the listener a fresh one-element list with a copy of the clicked
            // row's fields, so changes the listener makes to that map do not reach the rows behind
            // the cards.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<HashMap<String, String>> leavelistdata = new ArrayList<>();
                    HashMap<String, String> leavedetailview = new HashMap<>();
                    leavedetailview.put("leaveType",(String) itemList.get(pos).get("leaveType"));
                    leavedetailview.put("empLeaveApplicationOid",(String) itemList.get(pos).get("empLeaveApplicationOid"));
                    leavedetailview.put("empOid",(String) itemList.get(pos).get("empOid"));
                    leavedetailview.put("leaveTypeOid",(String) itemList.get(pos).get("leaveTypeOid"));
                    leavedetailview.put("appliedDate",(String) itemList.get(pos).get("appliedDate"));
                    leavedetailview.put("periodFromDate",(String) itemList.get(pos).get("periodFromDate"));
                    leavedetailview.put("periodToDate",(String) itemList.get(pos).get("periodToDate"));
                    leavedetailview.put("leaveStatusType",(String) itemList.get(pos).get("leaveStatusType"));
                    leavedetailview.put("duration",(String) itemList.get(pos).get("duration"));
                    leavedetailview.put("appliedChannelType",(String) itemList.get(pos).get("appliedChannelType"));
                    leavedetailview.put("approvingOfficer1Oid",(String) itemList.get(pos).get("approvingOfficer1Oid"));
                    leavedetailview.put("amount",(String) itemList.get(pos).get("amount"));
                    leavedetailview.put("empName",(String) itemList.get(pos).get("empName"));
                    leavedetailview.put("leaveGroup",itemList.get(pos).get("leaveGroup"));
                    leavedetailview.put("addNotifyOfficerName",itemList.get(pos).get("addNotifyOfficerName"));
                    leavedetailview.put("medicalCertification", itemList.get(pos).get("medicalCertification"));
                    leavedetailview.put("approverRemarks", itemList.get(pos).get("approverRemarks"));
                    leavedetailview.put("contactPhone1",(String) itemList.get(pos).get("contactPhone1"));
                    leavedetailview.put("contactAddress1",(String) itemList.get(pos).get("contactAddress1"));
                    leavelistdata.add(leavedetailview);
                    // With no listener set, a click only builds the copy.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(itemView, pos, leavelistdata);
                }
            });
        }
    }

    /**
     * Same flow as getLeaveData, but the list holds rows whose status is the given type or REJ,
     * and each row becomes a cancel card. With All Leaves only the status is tested. Otherwise the
     * row's leaveType must match the selected type, and rows are collected only when type is CAN.
     * As before, the adapter count sets the number of cards, and the list must hold at least that
     * many rows.
     */
    public void getCancelLeaveData(String type) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase("All Leaves")) {
            for (int i = 0; i < ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                // Case-insensitive status test that accepts the given type or REJ. For example,
                // rows with CAN, can and REJ all pass when type is CAN.
                if ((ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase(type))||(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ"))) {

                    HashMap<String, String> detail = new HashMap<>();
                    detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                    detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                    detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                    detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                    detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                    detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                    detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                    detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                    detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                    detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                    detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                    detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                    detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                    detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                    detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                    detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                    detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                    detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                    detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                    list.add(detail);
                }
            }
        } else {
            for (int i = 0; i < ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                // Created for every row but added only when one of the branches below accepts the
                // row.
                HashMap<String, String> detail = new HashMap<>();
                if(type.equalsIgnoreCase("CAN")){
                    // The two branches differ only in the status they accept, the given type first
                    // and then REJ; a row matching neither is skipped.
                    if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"))
                            && type.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"))) {
                        detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                        detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                        detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                        detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                        detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                        detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                        detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                        list.add(detail);
                    }else
                    if (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"))
                            && ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")) {
                        detail.put("leaveType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"));
                        detail.put("appliedDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedDate"));
                        detail.put("approverRemarks", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approverRemarks"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("periodToDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodToDate"));
                        detail.put("periodFromDate", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("periodFromDate"));
                        detail.put("amount", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("amount"));
                        detail.put("duration", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("duration"));
                        detail.put("empLeaveApplicationOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empLeaveApplicationOid"));
                        detail.put("leaveStatusType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType"));
                        detail.put("contactPhone1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactPhone1"));
                        detail.put("contactAddress1", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("contactAddress1"));
                        detail.put("empOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empOid"));
                        detail.put("leaveTypeOid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveTypeOid"));
                        detail.put("appliedChannelType", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("appliedChannelType"));
                        detail.put("empName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("empName"));
                        detail.put("addNotifyOfficerName", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("addNotifyOfficerName"));
                        detail.put("leaveGroup", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveGroup"));
                        detail.put("approvingOfficer1Oid", ViewSubordinateSummaryFragment.leaveApplications.get(i).get("approvingOfficer1Oid"));
                        list.add(detail);
                    }
                }
            }
        }
        // One cancel card per adapter position, inserted at index i like the summary cards.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = View.inflate(getContext(), R.layout.manager_leave_cancel_data, null);
            TextView leaveType = (TextView) view.findViewById(R.id.leave_type_title_textview);
            TextView empName = (TextView) view.findViewById(R.id.emp_name_tv);
            TextView empLeaveDate = (TextView) view.findViewById(R.id.leave_summary_date_textview);
            TextView approvingOfficer = (TextView) view.findViewById(R.id.approving_officer_textview);
            TextView statusText = (TextView) view.findViewById(R.id.textView28);
            TextView appliedDate = (TextView) view.findViewById(R.id.applied_date_textview);
            TextView empLeaveDuration = (TextView) view.findViewById(R.id.leave_duration_tv);
            RelativeLayout status = (RelativeLayout) view.findViewById(R.id.leave_type_icon);

            // Both branches apply the active background for the row's leaveGroup, so every cancel
            // card gets the active style.
            if(i == list.size()-1){
                status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(i).get("leaveGroup")));
            } else {
                status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(i).get("leaveGroup")));
            }

            leaveType.setText(list.get(i).get("leaveType"));
            empLeaveDate.setText(list.get(i).get("periodFromDate") + " to " + list.get(i).get("periodToDate"));
            empLeaveDuration.setText("Days - " + list.get(i).get("duration"));
            appliedDate.setText("Date Applied - " + list.get(i).get("appliedDate"));
            empName.setText(list.get(i).get("empName"));
            // A CAN card shows Cancelled by with a fixed Self. A REJ card shows Rejected by with
            // the notify officer name. Any other status leaves both texts as the layout defines
            // them.
            if (list.get(i).get("leaveStatusType").equalsIgnoreCase("CAN")) {
                statusText.setText("Cancelled by");
                approvingOfficer.setText(" Self");
            }else if(list.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")){
                statusText.setText("Rejected by");
                approvingOfficer.setText(" " + list.get(i).get("addNotifyOfficerName"));
            }
            // The same per-card hardware layer as the summary cards.
            if (Build.VERSION.SDK_INT >= 11) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            addView(view, i, generateDefaultLayoutParams());

            final int pos = i;
            final ArrayList<HashMap<String, String>> itemList = list;
            final View itemView = view;
            // Click handling matches getLeaveData: a copied one-element list goes to the listener
            // together with the card and its index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<HashMap<String, String>> leavelistdata = new ArrayList<>();
                    HashMap<String, String> leavedetailview = new HashMap<>();
                    leavedetailview.put("leaveType",(String) itemList.get(pos).get("leaveType"));
                    leavedetailview.put("empLeaveApplicationOid",(String) itemList.get(pos).get("empLeaveApplicationOid"));
                    leavedetailview.put("empOid",(String) itemList.get(pos).get("empOid"));
                    leavedetailview.put("leaveTypeOid",(String) itemList.get(pos).get("leaveTypeOid"));
                    leavedetailview.put("appliedDate",(String) itemList.get(pos).get("appliedDate"));
                    leavedetailview.put("periodFromDate",(String) itemList.get(pos).get("periodFromDate"));
                    leavedetailview.put("periodToDate",(String) itemList.get(pos).get("periodToDate"));
                    leavedetailview.put("leaveStatusType",(String) itemList.get(pos).get("leaveStatusType"));
                    leavedetailview.put("duration",(String) itemList.get(pos).get("duration"));
                    leavedetailview.put("appliedChannelType",(String) itemList.get(pos).get("appliedChannelType"));
                    leavedetailview.put("approvingOfficer1Oid",(String) itemList.get(pos).get("approvingOfficer1Oid"));
                    leavedetailview.put("amount",(String) itemList.get(pos).get("amount"));
                    leavedetailview.put("empName",(String) itemList.get(pos).get("empName"));
                    leavedetailview.put("leaveGroup",itemList.get(pos).get("leaveGroup"));
                    leavedetailview.put("addNotifyOfficerName",itemList.get(pos).get("addNotifyOfficerName"));
                    leavedetailview.put("medicalCertification",itemList.get(pos).get("medicalCertification"));
                    leavedetailview.put("approverRemarks",itemList.get(pos).get("approverRemarks"));
                    leavedetailview.put("contactPhone1",(String) itemList.get(pos).get("contactPhone1"));
                    leavedetailview.put("contactAddress1",(String) itemList.get(pos).get("contactAddress1"));
                    leavelistdata.add(leavedetailview);
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(itemView, pos, leavelistdata);
                }
            });
        }

    }
    
    /**
     * Inflates one balance card per adapter position and fills it from list. With an empty
     * leaveType, card i shows row i, so list needs at least adapter.getCount() rows. With a
     * non-empty leaveType, every card shows the row whose leaveTypeDesc matches it without case;
     * if none matches, the card keeps its layout text.
     */
    public void getLeaveBalancedata(ArrayList<HashMap<String, String>> list, String leaveType) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = View.inflate(getContext(), R.layout.leave_detail_item, null);
            TextView leaveType1 = (TextView) view.findViewById(R.id.leave_type_title_textview);
            TextView balance = (TextView) view.findViewById(R.id.balance_textView);
            TextView eligibility = (TextView) view.findViewById(R.id.eligibility_textView);
            TextView inLieu = (TextView) view.findViewById(R.id.inlieu_textview);
            TextView cf = (TextView) view.findViewById(R.id.cf_textview);
            TextView taken = (TextView) view.findViewById(R.id.taken_leave_textview);
            TextView earned = (TextView) view.findViewById(R.id.earned_leave_textview);
            RelativeLayout status = (RelativeLayout) view.findViewById(R.id.leave_type_icon);

            if (Build.VERSION.SDK_INT >= 11) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            addView(view, i, generateDefaultLayoutParams());

            // An empty filter is what initChildren passes when All Leaves is selected.
            if (leaveType.equalsIgnoreCase("")) {
                leaveType1.setText(list.get(i).get("leaveTypeDesc"));
                balance.setText("Balance " + list.get(i).get("balance"));
                eligibility.setText("Eligibility " + list.get(i).get("entitlement"));
                cf.setText("C/F           " + list.get(i).get("bf1"));
                taken.setText("Taken " + list.get(i).get("taken"));
                earned.setText("Earned " + list.get(i).get("earned"));
                inLieu.setText("In Lieu " + list.get(i).get("inLieu"));
                // Only the card at the last list index gets the active background; earlier cards
                // use the inactive style for their group. For example, with 3 cards and 3 rows,
                // cards 0 and 1 are inactive and card 2 is active. The test is against the list
                // size, so if the list holds more rows than there are cards, no card is active.
                if(i== list.size()-1){
                    status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(i).get("leaveGroup")));
                } else {
                    status.setBackgroundResource(Utils.setLeaveInactiveBackground(list.get(i).get("leaveGroup")));
                }
            }else{
                // The inner scan does not use i, so every card repeats the same content.
                for(int j=0;j<list.size();j++){
                    // Every matching row is written in turn, so with several matches the last one
                    // is what shows, and its background is always the active style.
                    if(list.get(j).get("leaveTypeDesc").equalsIgnoreCase(leaveType)){
                        leaveType1.setText((String) list.get(j).get("leaveTypeDesc"));
                        balance.setText("Balance " + (String) list.get(j).get("balance"));
                        eligibility.setText("Eligibility " + (String) list.get(j).get("entitlement"));
                        cf.setText("C/F           " + (String) list.get(j).get("bf1"));
                        taken.setText("Taken " + (String) list.get(j).get("taken"));
                        earned.setText("Earned " + (String) list.get(j).get("earned"));
                        inLieu.setText("In Lieu " + (String) list.get(j).get("inLieu"));
                        status.setBackgroundResource(Utils.setLeaveActiveBackground(list.get(j).get("leaveGroup")));
                    }
                }
            }
        }
    }

    /**
     * Scans the fragment's static leaveBalanceItems for rows whose leaveTypeOid equals the
     * argument, ignoring case, and returns the leaveGroup of the last such row, or an empty string
     * when none match. leaveTypeoid must not be null, because equalsIgnoreCase is called on it.
     * Example: rows with oids A, B and a and groups 1, 2 and 3 give 3 for an argument of A.
     */
    public String getLeaveGroup(String leaveTypeoid){
        String group = "";
        for(int i=0; i<ViewSubordinateSummaryFragment.leaveBalanceItems.size() ; i++){
            if(leaveTypeoid.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveBalanceItems.get(i).get("leaveTypeOid"))){
                group = ViewSubordinateSummaryFragment.leaveBalanceItems.get(i).get("leaveGroup");
            }
        }
        return group;
    }
    
}
