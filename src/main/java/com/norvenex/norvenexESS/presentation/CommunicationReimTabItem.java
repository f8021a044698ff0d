package com.norvenex.norvenexESS.presentation;

import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;

import java.util.ArrayList;

/**
 * One claim tab of the communication reimbursement screen: the claim's fields and its attached
 * images.
 */
public class CommunicationReimTabItem {

    public ArrayList<CommClaimHeaderEntity> claimHeaderEntityList = new ArrayList<>();
    public ArrayList<MedAttachmentEntity> attachmentEntityList = new ArrayList<>();

    /**
     * A tab with no fields and no attachments; the presenter fills the fields from the claim
     * template.
     */
    public static CommunicationReimTabItem newInstance() {
        return new CommunicationReimTabItem();
    }
}
