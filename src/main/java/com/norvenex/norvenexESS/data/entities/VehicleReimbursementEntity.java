package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicle reimbursement form: limits, claim periods, the modules with their claim fields and the
 * declaration. A list other than modulesList stays null when the response has none.
 */
public class VehicleReimbursementEntity extends Entity {

    public String empId;
    public String pin;
    public String headerName;
    public String payEleCode;
    public String reqToken;
    public ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities;
    public List<ModuleEntity> modulesList;
    public ArrayList<ClaimDetailsEntity> claimDetailsEntities;
    public VehicleHeaderEntity vehicleHeaderEntity;
    public DeclarationEntity declarationEntity;
}
