package com.norvenex.norvenexESS.presentation;

import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;

import java.util.ArrayList;

/**
 * One claim tab of the vehicle reimbursement screen: the chosen module type (id and display
 * name), the fields of that type and the attached images.
 */
public class VehicleReimTabItem {

    /**
     * Id of the chosen module type, e.g. "driverDetails" or "fuelDetails"; null until a type is
     * chosen.
     */
    public String moduleType;
    /**
     * Display name of the chosen module type; null until a type is chosen.
     */
    public String moduleTypeValue;
    public ArrayList<VehicleClaimHeaderEntity> claimHeaderEntityList = new ArrayList<>();
    public ArrayList<MedAttachmentEntity> attachmentEntityList = new ArrayList<>();

    /**
     * A tab with no module type, no fields and no attachments.
     */
    public static VehicleReimTabItem newInstance() {
        return new VehicleReimTabItem();
    }
}
