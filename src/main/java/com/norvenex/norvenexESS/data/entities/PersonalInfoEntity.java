package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Employee's personal information, one PersonalInfoObjectsEntity per section (bankDetails,
 * empDetails, otherDetails). reqToken is the token the server hands out for the update request.
 */
public class PersonalInfoEntity extends Entity {

    public String reqToken;
    public ArrayList<PersonalInfoObjectsEntity> personalInfoObjectsEntity;
}
