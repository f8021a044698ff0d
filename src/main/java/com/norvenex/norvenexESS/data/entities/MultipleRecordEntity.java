package com.norvenex.norvenexESS.data.entities;

/**
 * One choice of a pick-list field, sent by the server as "id|name".
 */
public class MultipleRecordEntity extends Entity {

    public String id;
    public String name;
}
