package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * The recent activities kept in preferences, one entry per visited menu.
 */
public class RecentActivitiesListEntity extends Entity {

    public ArrayList<RecentActivityEntity> activitiesList = new ArrayList<>();
}
