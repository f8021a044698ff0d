package com.norvenex.norvenexESS.presentation;

import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;

import java.util.ArrayList;

/**
 * One claim tab of the medical reimbursement screen: the claim's fields and its attached images.
 */
public class MedicalReimTabItem {

    public ArrayList<ClaimHeaderEntity> claimHeaderEntityList = new ArrayList<>();
    public ArrayList<MedAttachmentEntity> attachmentEntityList = new ArrayList<>();

    /**
     * A tab with no fields and no attachments; the presenter fills the fields from the claim
     * template.
     */
    public static MedicalReimTabItem newInstance() {
        return new MedicalReimTabItem();
    }
}
