package com.norvenex.norvenexESS.data.entities;

/**
 * An image attached to a claim tab: the local file path and the name shown for it.
 */
public class MedAttachmentEntity extends Entity {

    public String imagePath;
    public String imageName;
}
