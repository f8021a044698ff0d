package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The LTA claim header: the claim fields for each payable type, keyed by the type's name.
 */
public class LTAHeaderEntity extends Entity {

    public String id;
    public String dispName;
    public HashMap<String, ArrayList<ClaimHeaderEntity>> payableTypeMap;
}
