/*
 * Screen contract that renders a list of recent activities or an empty view.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;

import java.util.List;

public interface RecentActivitiesView extends View {
    void showRecentActivities(List<RecentActivityEntity> recentActivitiesEntityListList);

    void showEmptyView();
}
