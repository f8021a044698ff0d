package com.norvenex.norvenexESS.data.entities;

/**
 * An id with its display name: a vehicle claim module, or the LTA declaration (name holds its
 * text).
 */
public class ModuleEntity extends Entity {

    public String id;
    public String name;
}
