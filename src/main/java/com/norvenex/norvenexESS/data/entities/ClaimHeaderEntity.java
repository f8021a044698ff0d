package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * One input field of a medical or LTA claim. multiRecord holds the choices offered for the field,
 * or stays null when the field is typed in.
 */
public class ClaimHeaderEntity extends Entity implements Copyable {

    public String id;
    public String dispName;
    public String value;
    public ArrayList<String> multiRecord;

    /**
     * Each claim tab edits its own copy of the server's fields, so value can change per tab.
     */
    @Override
    public ClaimHeaderEntity copy() {
        ClaimHeaderEntity entity = new ClaimHeaderEntity();
        entity.id = id;
        entity.dispName = dispName;
        entity.value = value;
        entity.multiRecord = multiRecord == null ? null : new ArrayList<>(multiRecord);
        return entity;
    }
}
