package com.norvenex.norvenexESS.presentation;

import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;

import java.util.ArrayList;

/**
 * One claim tab of the LTA reimbursement screen: the payable type, its fields and the attached
 * images.
 */
public class LTAReimTabItem {

    /**
     * The payable type the fields belong to; null until one is chosen.
     */
    public String moduleType;
    public ArrayList<ClaimHeaderEntity> claimHeaderEntityList = new ArrayList<>();
    public ArrayList<MedAttachmentEntity> attachmentEntityList = new ArrayList<>();

    /**
     * A tab with no payable type, no fields and no attachments.
     */
    public static LTAReimTabItem newInstance() {
        return new LTAReimTabItem();
    }
}
