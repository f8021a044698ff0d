/*
 * Screen contract for personal details: loads the info entity, reports a successful update, sets
 * name and company, shows a profile image URL and requests storage permission.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;

public interface PersonalInfoView extends View {

    void loadPersonalInfoDetails(PersonalInfoEntity personalInfoEntity);

    void updateInfoDetailsSuccess(UpdateInfoEntity updateInfoEntity);
    void setName(String name);
    void setCompanyName(String name);

    void showProfileImage(String url);

    void requestStoragePermission(int requestCode);
}
