package com.norvenex.norvenexESS.data.entities;

/**
 * One COA or OT request pending with the approving officer. Times are "HHmm"; status starts with
 * "APP" or "REJ" once decided. currentPendingAO is the server's "true"/"false" text.
 */
public class TimeApproveRejAttenListEntity extends Entity {

    public String coaId;
    public String otId;
    public String dateFiled;
    public String empName;
    public String empOid;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String status;
    public String approvingOfficer1Oid;
    public String statusDescription;
    public String currentPendingAO;
    public String refNo;
    public String remarks;
}
