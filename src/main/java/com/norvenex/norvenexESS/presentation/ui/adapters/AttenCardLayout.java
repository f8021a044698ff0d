/*
 * Draws a scrollable vertical stack of attendance-regularisation cards, one per entity returned by
 * the RecentsAdapter. onLayout builds one child per entity and sizes them all identically at the
 * origin. Each dispatchDraw then places the cards by translation and scale from the shared
 * scrollOffset, records each card's on-screen rectangle in childBounds and steps any running
 * fling. Touches first go to a GestureDetector that turns vertical drags and flings into
 * scrollOffset changes. Other touches are forwarded to the topmost card under the finger, with
 * coordinates shifted into that card's space.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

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
import com.norvenex.norvenexESS.data.entities.AttenSumEmpDetEntity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class AttenCardLayout extends FrameLayout implements GestureDetector.OnGestureListener{
    RecentsAdapter adapter;
    /**
     * This view is its own gesture listener, so onScroll and onFling below decide when the stack
     * scrolls.
     */
    GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Vertical scroll position in pixels, kept within 0 and getMaxScroll by every writer.
     */
    int scrollOffset = 0;
    Scroller scroller;
    /**
     * One rectangle per child, approximating where that card is drawn after translation and
     * scaling; touch routing depends on it, so it must be allocated in onLayout before
     * layoutChildren or dispatchTouchEvent run.
     */
    Rect[] childBounds;
    OnItemClickListener itemClickListener;


    public AttenCardLayout(Context context) {
        super(context);
        initRecentsList();
    }

    public AttenCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecentsList();
    }

    public AttenCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecentsList();
    }

    @TargetApi(21)
    public AttenCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecentsList();
    }

    private void initRecentsList() {
        scroller = new Scroller(getContext());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public RecentsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecentsAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (adapter == null) {
            return;
        }
        // Children are rebuilt when the count differs; setAdapter clears them, so a new adapter's
        // list is always drawn.
        if (getChildCount() != adapter.getAttenInfoList().size()) {
            initChildren();
        }

        // Reallocated on every layout so its length always matches the current child count.
        childBounds = new Rect[getChildCount()];

        for (int i = 0; i < getChildCount(); i++) {
            // Every card is laid out as a square whose side is the padded width, at the origin;
            // its real position comes from the translations set in layoutChildren.
            getChildAt(i).layout(
                    0,
                    0,
                    getWidth() - getPaddingLeft() - getPaddingRight(),
                    getWidth() - getPaddingLeft() - getPaddingRight());
            childBounds[i] = new Rect();
        }
    }

    private void initChildren() {
        removeAllViews();

        for (int i = 0; i < adapter.getAttenInfoList().size(); i++) {
            final View childView = initAssignViews(adapter.getAttenInfoList().get(i));

            // A hardware layer lets the card be redrawn from a cached texture while its
            // translation and scale change on every frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                childView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            addView(childView, i, generateDefaultLayoutParams());
            // Copied into a final local so each click listener reports the index the card was
            // created at.
            final int position = i;
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(childView, position);
                    }
                }
            });
        }
    }

    @NonNull
    private View initAssignViews(AttenSumEmpDetEntity empDetEntity) {
        // Inflated without a parent because addView attaches it with default layout params.
        View view = View.inflate(getContext(), R.layout.atten_sum_detail_item, null);
        TextView title_textview = (TextView)view.findViewById(R.id.leave_type_title_textview);
        TextView regularise_date_textview = (TextView)view.findViewById(R.id.regualarize_date_tv);
        TextView created_on_textview = (TextView)view.findViewById(R.id.created_tv);
        TextView modified_on_textview = (TextView)view.findViewById(R.id.modiefied_on_tv);
        TextView remarkstextview = (TextView)view.findViewById(R.id.remarks_tv);
        TextView request_status_tv = (TextView)view.findViewById(R.id.request_status_tv);
        RelativeLayout leave_type_icon = (RelativeLayout)view.findViewById(R.id.leave_type_icon);
        leave_type_icon.setBackgroundResource(R.drawable.attendance_regularisation_bg);
        title_textview.setText("Regularisation");
        regularise_date_textview.setText("Regularise for "+empDetEntity.userInput+" "+empDetEntity.month+" "+empDetEntity.year);
        created_on_textview.setText("Created on "+empDetEntity.createdOn);
        modified_on_textview.setText("Modified on "+empDetEntity.modifiedOn);
        remarkstextview.setText("Remarks "+empDetEntity.remarks);
        request_status_tv.setText(empDetEntity.requestStatus);

        return view;
    }

    // Positions and scales each card according to its distance from the current scroll offset.
    private void layoutChildren() {
        int cardW = getWidth() - (int)(getResources().getDimension(R.dimen.attendance_summary_item_margin_left) -
                getResources().getDimension(R.dimen.attendance_summary_item_margin_right));
        int cardH = getHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            float cardOffset = getResources().getDimension(R.dimen.attendance_summary_item_margin_top);
            // scrollZ is the card's distance from the scroll position in card widths; with
            // scrollOffset 0, cards 0, 1 and 2 get 0, 1 and 2, and y grows as 1.6 to that power,
            // giving 1, 1.6 and 2.56 times the top margin.
            float scrollZ = (float) (i * cardW - scrollOffset) / cardW;
            int y = (int) (cardOffset * Math.pow(1.6, scrollZ));
            // Scale rises with y: card 0 gets 1.9 minus 1.6^-0.1, about 0.95, and card 1 about
            // 0.97, while cards scrolled far past have y near 0 and settle near 0.9 at the top.
            float scrollZInv = (y / cardOffset) / 10f;
            float scale = (float) (-Math.pow(1.6, -scrollZInv) + 1.9f);
            childBounds[i].set(
                    getPaddingLeft(),
                    getPaddingTop() + y,
                    getPaddingLeft() + getWidth() - getPaddingLeft() - getPaddingRight(),
                    getPaddingTop() + y + getWidth() - getPaddingLeft() - getPaddingRight());
            // The square bounds are shrunk equally on each side by the fraction the scale removes,
            // matching the centred scaling so hit testing follows the visible card.
            int inset = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * (1 - scale) / 2);
            childBounds[i].inset(inset, inset);

            // All children sit at the origin, so these translations alone move each card into its
            // padded position.
            ViewHelper.setTranslationX(getChildAt(i), getPaddingLeft());
            ViewHelper.setTranslationY(getChildAt(i), (int) (y + getPaddingTop()));
            ViewHelper.setScaleX(getChildAt(i), scale);
            ViewHelper.setScaleY(getChildAt(i), scale);
        }
    }

    private int getMaxScroll() {
        // One content width of scroll per card after the first; for example 3 cards with a 600
        // pixel content width allow 1200, and with no children the negative result makes the
        // clamps pin scrollOffset to 0.
        return (getChildCount() - 1) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Card transforms are recomputed from scrollOffset before the children draw, so each frame
        // reflects the latest scroll.
        layoutChildren();
        requestLayout();
        super.dispatchDraw(canvas);
        // Advances the fling after drawing; doScrolling posts another invalidate while the fling
        // runs, which keeps frames coming.
        doScrolling();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // When the detector claims the event as a scroll or fling, every child gets a cancelled
        // copy in its own coordinates so no press or click completes under a moving finger.
        if (gestureDetector.onTouchEvent(event)) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                MotionEvent eventNoAction = MotionEvent.obtain(event);
                eventNoAction.setAction(MotionEvent.ACTION_CANCEL);
                eventNoAction.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                View v = getChildAt(i);
                v.dispatchTouchEvent(eventNoAction);
                eventNoAction.recycle();
            }
            return true;
        }

        // A new touch or a drag stops any fling still running.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            cancelFling();
        }

        // Children are tested from last to first because later children draw on top; the first
        // child that handles the event stops the search.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (childBounds[i].contains((int) event.getX(), (int) event.getY())) {
                MotionEvent eventScaled = MotionEvent.obtain(event);
                eventScaled.offsetLocation(-childBounds[i].left, -childBounds[i].top);
                boolean handled = getChildAt(i).dispatchTouchEvent(eventScaled);
                eventScaled.recycle();
                if (handled) {
                    return true;
                }
            }
        }
        // Always consumed so this view keeps receiving the rest of the gesture even when no card
        // handled it.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollOffset = (int) Math.max(0f, Math.min(scrollOffset + distanceY, getMaxScroll()));
        postInvalidate();
        return true;
    }

    void fling(float velocityY) {
        // Only the vertical axis moves and the Y limits are left open; doScrolling clamps each
        // step to the allowed range instead.
        scroller.fling(
                0,
                scrollOffset,
                0,
                (int) velocityY,
                0,
                0,
                Integer.MIN_VALUE,
                Integer.MAX_VALUE);
        postInvalidate();
    }

    private void doScrolling() {
        if (scroller.isFinished()) {
            return;
        }
        // computeScrollOffset returns false once the fling has reached its end, and then no
        // further redraw is posted.
        boolean scrollFinished = !scroller.computeScrollOffset();
        scrollOffset = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
        if (!scrollFinished) {
            postInvalidate();
        }
    }

    void cancelFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        fling(-velocityY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Receives the tapped card view and its index in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Supplies the entities drawn as cards; the list is read again on every layout, so its size
     * decides when the cards are rebuilt.
     */
    public interface RecentsAdapter {
        ArrayList<AttenSumEmpDetEntity> getAttenInfoList();
    }
}
