package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Side menu of the home screen: the employee entries, then the manager entries, then Logout (see
 * LandingMenuJsonMapper).
 */
public class LandingMenuEntity extends Entity {

    public String pin;
    public String token;
    public ArrayList<LandingMenuDetailsEntity> landingMenuDetails = new ArrayList<>();
}
