package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * One main menu entry with its drawable icon id and its sub-menus (null when it has none).
 */
public class LandingMenuDetailsEntity {

    public String menuName;
    public String mainMenuId;
    public int iconId;
    public ArrayList<LandingSubMenuEntity> subMenuDetails;

    /**
     * Copy whose sub-menu list is a new list holding the same sub-menu entries, so the menu filter
     * can replace or trim it without touching this entry.
     */
    public LandingMenuDetailsEntity copy() {
        LandingMenuDetailsEntity copy = new LandingMenuDetailsEntity();
        copy.menuName = menuName;
        copy.mainMenuId = mainMenuId;
        copy.iconId = iconId;
        copy.subMenuDetails = subMenuDetails != null ? new ArrayList<>(subMenuDetails) : null;
        return copy;
    }
}
