package com.norvenex.norvenexESS.data.repository;

import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivitiesListEntity;

/**
 * Data kept on the device: recent activities, the access token and the cached personal info.
 */
public interface IPreferenceRepository extends Repository {

    RecentActivitiesListEntity getRecentActivities();

    String getAccessToken();

    PersonalInfoEntity getPersonalInfoData();
}
