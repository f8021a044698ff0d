package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The vehicle claim header: dispName labels the module picker, and moduleTypeMap holds the claim
 * fields of each module, keyed by module id.
 */
public class VehicleHeaderEntity extends Entity {

    public String id;
    public String dispName;
    public HashMap<String, ArrayList<VehicleClaimHeaderEntity>> moduleTypeMap;
}
