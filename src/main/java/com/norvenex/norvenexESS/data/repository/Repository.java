package com.norvenex.norvenexESS.data.repository;

import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;

/**
 * Base of the data sources that interactors hold (network or preferences). Personal info can be
 * read from either: fresh from the server or as cached on the device.
 */
public interface Repository {

    PersonalInfoEntity getPersonalInfoData() throws Exception;
}
