/*
 * Reads and writes app data kept in preferences: a set of recent-activity strings, an access token
 * and personal info. Stored strings are parsed into entities with an EntityMapper. updateMenuVisit
 * records a visit by dropping a stored activity whose name matches, ignoring case, then writing
 * the whole set back.
 */
package com.norvenex.norvenexESS.data.repository;

import android.content.Context;

import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivitiesListEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.data.entities.mapper.EntityMapper;
import com.norvenex.norvenexESS.data.entities.mapper.RecentActivityEntityJsonMapper;

import java.util.HashSet;
import java.util.Set;

public class PreferenceRepository implements IPreferenceRepository {

    private final Preferences preferences;
    /**
     * Parses both activity strings and personal info; its result is cast to the expected entity
     * type.
     */
    private final EntityMapper entityMapper;

    public PreferenceRepository(Context context, EntityMapper entityMapper) {
        this.preferences = Preferences.getInstance(context);
        this.entityMapper = entityMapper;
    }

    @Override
    public RecentActivitiesListEntity getRecentActivities() {
        // A Set carries no order, so the list need not follow visit order. Each string is cast to
        // RecentActivityEntity after parsing, which fails if the mapper returns another type.
        Set<String> activities = this.preferences.getRecentActivities();
        RecentActivitiesListEntity recentActivitiesListEntity = new RecentActivitiesListEntity();
        for(String singleActivity : activities) {
            recentActivitiesListEntity.activitiesList.add((RecentActivityEntity) this.entityMapper.transform(singleActivity));
        }
        return recentActivitiesListEntity;
    }

    @Override
    public String getAccessToken() {
        return this.preferences.getToken();
    }

    /**
     * synchronized makes the read, merge and save atomic for calls on this instance, so two visits
     * can't both read the old set and overwrite each other.
     */
    public synchronized void updateMenuVisit(String recentActivity) {

        // Get updated recent activities
        Set<String> recentActivities = getUpdatedActivities(recentActivity);

        // Save recent activities
        this.preferences.saveRecentActivities(recentActivities);
    }

    /**
     * Example: stored names are Payslip and Leave, and the new entry's name is PAYSLIP. The
     * Payslip string matches and is removed, then the new string is added, leaving two entries.
     * With several matches, only the last one seen is removed.
     */
    private Set<String> getUpdatedActivities(String recentActivity) {

        // A copy: changing the set SharedPreferences returns would keep the change from being saved.
        Set<String> recentActivities = new HashSet<>(preferences.getRecentActivities());

        if (recentActivities != null) {

            boolean isExist = false;
            RecentActivityEntity recentActivityEntity
                    = new RecentActivityEntityJsonMapper().transform(recentActivity);
            String existingActivity = null;

            for (String oneItem : recentActivities) {

                RecentActivityEntity item
                        = new RecentActivityEntityJsonMapper().transform(oneItem);

                if (item.name.equalsIgnoreCase(recentActivityEntity.name)) {

                    isExist = true;
                    existingActivity = oneItem;
                }
            }

            if (isExist) recentActivities.remove(existingActivity);
        } else {
            recentActivities = new HashSet<>();
        }

        // Added whether or not a match was found, so a new name grows the set by one; nothing here
        // limits its size.
        recentActivities.add(recentActivity);

        return recentActivities;
    }

    @Override
    public PersonalInfoEntity getPersonalInfoData() {
        // The stored personal-info string is parsed by entityMapper and cast to
        // PersonalInfoEntity.
        return (PersonalInfoEntity) this.entityMapper.transform(this.preferences.getPersonalInfoData());
    }
}
