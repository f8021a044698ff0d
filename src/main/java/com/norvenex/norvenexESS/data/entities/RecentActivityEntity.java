package com.norvenex.norvenexESS.data.entities;

/**
 * One visited menu, as LandingMenuPresenter records it: the menu id and name used to navigate
 * back, the visit time in milliseconds and the menu's drawable icon id.
 */
public class RecentActivityEntity extends Entity {

    public String id;
    public String name;
    public long time;
    public int icon_id;
}
