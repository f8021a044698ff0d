package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * One input field of a vehicle claim module. A field picked from multiRecord keeps the shown name
 * in value and the record's id in valueId.
 */
public class VehicleClaimHeaderEntity extends Entity implements Copyable {

    public String id;
    public String dispName;
    public String value;
    public String valueId;
    public ArrayList<MultipleRecordEntity> multiRecord;

    /**
     * Each claim tab edits its own copy of the module's fields, so value and valueId can change
     * per tab.
     */
    @Override
    public VehicleClaimHeaderEntity copy() {
        VehicleClaimHeaderEntity entity = new VehicleClaimHeaderEntity();
        entity.id = id;
        entity.dispName = dispName;
        entity.value = value;
        entity.valueId = valueId;
        entity.multiRecord = multiRecord == null ? null : new ArrayList<>(multiRecord);
        return entity;
    }
}
