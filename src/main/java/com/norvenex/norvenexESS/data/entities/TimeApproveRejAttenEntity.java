package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * The COA or OT requests pending with the logged-in approving officer.
 */
public class TimeApproveRejAttenEntity extends Entity {

    public ArrayList<TimeApproveRejAttenListEntity> approveRejAttenListEntity;
}
