package com.norvenex.norvenexESS.data.entities;

/**
 * Result of a profile picture upload. It carries only the common status fields.
 */
public class UploadProfileImageEntity extends Entity {
}
