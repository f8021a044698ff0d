package com.norvenex.norvenexESS.data.entities;

/**
 * One subordinate in a manager's list. userName holds the employee number or OID the server
 * sends, employeeOid is the key used to open the subordinate's attendance.
 */
public class SubordinateEmployeeEntity extends Entity {

    public String userName;
    public String userId;
    public String name;
    public String employeeOid;
}
