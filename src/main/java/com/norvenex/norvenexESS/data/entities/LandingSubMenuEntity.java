package com.norvenex.norvenexESS.data.entities;

/**
 * One sub-menu entry. isSubMenuClickable is false for the claim sub-menus while the claim
 * schedule is closed.
 */
public class LandingSubMenuEntity {

    public String subMenuName;
    public String subMenuId;
    public boolean isSubMenuClickable;
}
