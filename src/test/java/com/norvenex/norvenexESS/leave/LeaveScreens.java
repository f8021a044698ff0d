/*
 * Gives the leave tests static helpers that act on real views and dialogs as a user would, idling
 * the main looper after each action so posted work has run. pickDate and the callers of
 * waitForDialog keep the latest dialog from before an action and poll until a different one shows,
 * so an older dialog is not mistaken for the new one. Text lookups flatten a view tree into the
 * texts of its visible TextViews, and the row and tab finders match a whole text against that
 * list.
 */
package com.norvenex.norvenexESS.leave;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Ways of driving the leave screens as their user does: the landing menu, the toolbar's menu
 * items, the date pickers and dialogs, and finding texts in the views shown.
 */
public abstract class LeaveScreens extends AppTestBase {

    /** Taps the landing menu entry with this sub-menu id. */
    static void openMenu(HomeActivity home, String subMenuId) {
        // The adapter may not be set yet, so the entry is polled for.
        ExpandableListView list = home.findViewById(R.id.landing_menu_list);
        waitUntil("menu entry " + subMenuId, () -> menuEntry(list, subMenuId) != null);
        int[] entry = menuEntry(list, subMenuId);
        // The group is expanded and the looper idled so its children are laid out before one is
        // clicked.
        list.expandGroup(entry[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only the rows on screen, so the flat position is offset by the first
        // visible one; for example, flat 5 with first visible 2 is child 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(entry[0], entry[1]));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat,
                list.getExpandableListAdapter().getChildId(entry[0], entry[1]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] menuEntry(ExpandableListView list, String subMenuId) {
        // Returning null before the menu adapter is set keeps the caller waiting.
        if (list.getExpandableListAdapter() == null) {
            return null;
        }
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            LandingMenuDetailsEntity group = (LandingMenuDetailsEntity) list.getExpandableListAdapter().getGroup(g);
            // Groups with no sub-menu list are skipped, and the first match gives the group and
            // child index.
            for (int c = 0; group.subMenuDetails != null && c < group.subMenuDetails.size(); c++) {
                if (group.subMenuDetails.get(c).subMenuId.equals(subMenuId)) {
                    return new int[]{g, c};
                }
            }
        }
        return null;
    }

    /** Taps the toolbar's menu item with this title. */
    static void clickToolbarItem(HomeActivity home, String title) {
        Menu menu = home.getToolBar().getMenu();
        waitUntil("toolbar item " + title, () -> item(menu, title) != null);
        // Runs the item's action by its id, as a tap on it would.
        menu.performIdentifierAction(item(menu, title).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the string with the CharSequence title, which need not be a
            // String.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Taps the view that opens a date picker and picks the date (month from 1). */
    static void pickDate(View opener, int year, int month, int day) {
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        // The before snapshot keeps a picker that was already showing from being taken as the new
        // one.
        waitUntil("date picker", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so June is passed as 6 and set as 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest support AlertDialog, once one newer than before is showing. */
    static AlertDialog waitForDialog(Dialog before) {
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a message view fails here with an assertion rather than a null pointer
        // later.
        assertNotNull(message);
        return message.getText().toString();
    }

    /**
     * Clicks a dialog button and idles the main looper so the work its listener posted has run
     * before the next check.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the view and its children, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so nothing under a gone or invisible
        // parent is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels and typed text are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of the type inside root (root itself included), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // The visibility test applies only to a matching view; a hidden group of another type is
        // still searched.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child of parent that shows the text, or null. */
    static View childShowing(ViewGroup parent, String text) {
        // Only direct children are returned, though the text may sit anywhere inside them and must
        // equal a whole text.
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads a TextView's text by id; the cast fails if the view is of another type.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which still runs the field's text watchers.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A tap (down and up) at the middle of the view, delivered through the parent. */
    static void tap(ViewGroup parent, View child) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are the child's centre in the parent's space, because the events are
        // sent to the parent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event is stamped 50 ms after the down, well under the long-press timeout, so it
        // reads as a tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
