package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * The regularization requests waiting for the logged-in approving officer.
 */
public class ApproveRejAttenEntity extends Entity {

    public ArrayList<ApproveRejAttenListEntity> approveRejAttenListEntity;
}
