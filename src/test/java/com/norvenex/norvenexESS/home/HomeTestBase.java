package com.norvenex.norvenexESS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvenex.norvenexESS.AppTestBase;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the home, profile and payroll job tests: the landing menu drawer and the lists as
 * their adapters draw them.
 */
abstract class HomeTestBase extends AppTestBase {

    /** Opens the drawer with the toolbar's menu button and waits for the server's menu in it. */
    static ExpandableListView openDrawer(HomeActivity home) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        waitUntil("landing menu", () -> menu.getExpandableListAdapter().getGroupCount() > 0);
        return menu;
    }

    /** The group rows' titles, as the drawer draws them. */
    static List<String> groups(ExpandableListView menu) {
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View row = adapter.getGroupView(g, false, null, menu);
            names.add(((TextView) row.findViewById(R.id.listTitle)).getText().toString());
        }
        return names;
    }

    /** The sub-menu rows of a group, as the drawer draws them. */
    static List<String> children(ExpandableListView menu, String group) {
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        int g = groups(menu).indexOf(group);
        List<String> names = new ArrayList<>();
        for (int c = 0; c < adapter.getChildrenCount(g); c++) {
            View row = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, menu);
            names.add(((TextView) row.findViewById(R.id.expandedListItem)).getText().toString());
        }
        return names;
    }

    /** Taps a group row (expanding it, or opening a group without sub-menus). */
    static void tapGroup(ExpandableListView menu, String group) {
        int g = groups(menu).indexOf(group);
        assertTrue("no menu " + group, g >= 0);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        menu.performItemClick(null, flat, g);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a sub-menu row, expanding its group first when needed. */
    static void tapEntry(ExpandableListView menu, String group, String child) {
        int g = groups(menu).indexOf(group);
        assertTrue("no menu " + group, g >= 0);
        if (!menu.isGroupExpanded(g)) {
            tapGroup(menu, group);
        }
        int c = children(menu, group).indexOf(child);
        assertTrue("no sub-menu " + child, c >= 0);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        menu.performItemClick(null, flat, c);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a sub-menu from the drawer, as the user does. */
    static void openFromMenu(HomeActivity home, String group, String child) {
        tapEntry(openDrawer(home), group, child);
    }

    /** Waits until no screen shows its loading dialog (every plain, non-alert dialog is closed). */
    static void waitForLoads() {
        waitUntil("loads", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !(dialog instanceof AlertDialog) && !(dialog instanceof android.app.AlertDialog)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Logs out through the drawer's Logout entry (the app starts over) and logs in again. */
    static HomeActivity logoutAndLogin(HomeActivity home, String user, String password) {
        waitForLoads();
        tapGroup(openDrawer(home), "Logout");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        Navigator.selectedMenuId = "";
        return login(user, password);
    }

    /** Each row's texts of the views with the given ids, as the list's adapter draws them. */
    static List<String> rows(RecyclerView list, int... textIds) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                row.append(row.length() > 0 ? " | " : "").append(((TextView) holder.itemView.findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Taps the row of the list (as laid out on screen) whose view textId shows text. */
    static void tapRow(RecyclerView list, int textId, String text) {
        View[] row = new View[1];
        waitUntil("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && view.getText().toString().equals(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view valueId of the list's row at position, as laid out on screen (scrolled to). */
    static <T extends View> T rowView(RecyclerView list, int position, int valueId) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(valueId);
    }

    /** The texts of the direct children's TextView with the given id (a row of tabs or tiles). */
    static List<String> tiles(ViewGroup row, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
