package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Claim history response: header rows and claim rows in display order.
 */
public class MedReimDetailMainEntity extends Entity {

    public ArrayList<MedReimDetailsEntity> medReimDetailsEntities;
}
