/*
 * Screen contract for a landing drawer menu: loads menu entries, closes the drawer, and fills the
 * header's name, description and profile picture.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;

import java.util.ArrayList;

public interface LandingMenuView extends View {
    void loadMenuDetails(final ArrayList<LandingMenuDetailsEntity> listMenuDetails);
    void closeDrawer();
    void setMenuHeaderText(String displayName, String description);
    void showProfilePic(String url);
}
