/*
 * Turns the landing-menu response into a LandingMenuEntity that holds one flat list of menu
 * entries: employee menus (EMP) first, then manager menus (MGR). Before parsing, a Logout entry is
 * appended to MGR when MGR has items and to EMP otherwise, so Logout ends up as the final entry.
 * parseIndivisualArray converts each menu and its submenus and resolves a drawable icon from the
 * menu id. isSubMenuClickable disables certain submenus based on the claim schedule stored in
 * Preferences. As a side effect, parsing also saves the payslip screen name to Preferences.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.LandingSubMenuEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingMenuJsonMapper extends EntityMapper {
    private final Context context;

    public LandingMenuJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String response) {
        LandingMenuEntity landingMenuEntity = new LandingMenuEntity();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            landingMenuEntity.pin = jsonObject.optString("pin");
            landingMenuEntity.token = jsonObject.optString("token");

            JSONObject menuListObject = jsonObject.optJSONObject("menuList");
            if (menuListObject != null) {
                // One list is shared by both parseIndivisualArray calls, which append to it in
                // turn.
                ArrayList<LandingMenuDetailsEntity> landingMenuDetails = new ArrayList<>();


                JSONArray arrayEmp = menuListObject.optJSONArray("EMP");
                JSONArray arrayMgr = menuListObject.optJSONArray("MGR");
                if (arrayMgr != null && arrayMgr.length() > 0) {
                    JSONObject mgrJsonObject = new JSONObject();
                    mgrJsonObject.put("MenuName", "Logout");
                    mgrJsonObject.put("MainMenuId", "logout");

                    // Putting at index length() appends to the parsed array itself, so the Logout
                    // entry is then parsed like any menu from the server.
                    arrayMgr.put(arrayMgr.length(), mgrJsonObject);
                }
                else {
                    JSONObject mgrJsonObject = new JSONObject();
                    mgrJsonObject.put("MenuName", "Logout");
                    mgrJsonObject.put("MainMenuId", "logout");

                    arrayEmp.put(arrayEmp.length(), mgrJsonObject);
                }


                // EMP must be parsed before MGR so that employee entries precede manager entries
                // and Logout stays last.
                parseIndivisualArray(landingMenuEntity, arrayEmp, landingMenuDetails, "No");
                parseIndivisualArray(landingMenuEntity, arrayMgr, landingMenuDetails, "Yes");
            }

            //populate common fields
            populateCommonFields(landingMenuEntity, jsonObject);
        } catch (Exception e) {
            // Catches every exception, not just JSONException, so a failure in the menu walk or
            // the resource lookup yields an entity holding only the fields set before the failure,
            // instead of a crash.
            e.printStackTrace();
        }

        return landingMenuEntity;
    }

    /**
     * Appends one LandingMenuDetailsEntity per element of array to landingMenuDetails; isForMgr
     * "Yes" marks manager menus. getJSONObject and getString throw on a wrong type or missing key,
     * which aborts the whole transform.
     */
    private void parseIndivisualArray(LandingMenuEntity landingMenuEntity, JSONArray array, ArrayList<LandingMenuDetailsEntity> landingMenuDetails, String isForMgr) throws JSONException {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                LandingMenuDetailsEntity menuDetailsEntity = new LandingMenuDetailsEntity();
                // Manager names get a " - Manager" suffix so they differ from employee entries:
                // "Leave" becomes "Leave - Manager", and "Time and Attendance" becomes "Time &
                // Attendance - Manager". Logout keeps its name.
                if(isForMgr.equalsIgnoreCase("Yes")) {
                    if (jsonObject1.optString("MenuName").equalsIgnoreCase("Logout")) {
                        menuDetailsEntity.menuName = jsonObject1.optString("MenuName");
                    }
                    else if (jsonObject1.optString("MenuName").equalsIgnoreCase("Time and Attendance")) {
                        menuDetailsEntity.menuName = "Time & Attendance - Manager";
                    }
                    else {
                        menuDetailsEntity.menuName = jsonObject1.optString("MenuName") + " - Manager";
                    }
                }
                else {
                    menuDetailsEntity.menuName = jsonObject1.optString("MenuName");
                }
                menuDetailsEntity.mainMenuId = jsonObject1.optString("MainMenuId");
                // Looks up a drawable named after the lower-cased menu id, such as "logout" for
                // the Logout entry; getIdentifier returns 0 when no such drawable exists.
                menuDetailsEntity.iconId = context.getResources().getIdentifier(menuDetailsEntity.mainMenuId.toLowerCase(), "drawable", context.getPackageName());
                JSONArray subMenuDetails = jsonObject1.optJSONArray("SubMenu");
                ArrayList<LandingSubMenuEntity> submenuList = new ArrayList<>();
                // Without a SubMenu array, subMenuDetails is left unset rather than given an empty
                // list.
                if (subMenuDetails!=null) {
                    for (int j = 0; j < subMenuDetails.length(); j++) {

                        JSONObject subMenudetailsObject = subMenuDetails.getJSONObject(j);
                        if (subMenudetailsObject.length() != 0) {
                            LandingSubMenuEntity landingSubMenuEntity = new LandingSubMenuEntity();
                            landingSubMenuEntity.subMenuName = subMenudetailsObject.optString("MenuName");
                            landingSubMenuEntity.subMenuId = subMenudetailsObject.optString("SubMenuId");
                            landingSubMenuEntity.isSubMenuClickable = true;
                            isSubMenuClickable(landingSubMenuEntity);
                            submenuList.add(landingSubMenuEntity);
                            // A submenu with id MOB01_1, in any letter case, is saved to
                            // Preferences as the payslip screen name each time the menu is parsed.
                            if (subMenudetailsObject.getString("SubMenuId").equalsIgnoreCase("MOB01_1")) {
                                new Preferences(context).savePayslipScreenName(subMenudetailsObject.getString("SubMenuId"));
                            }
                        }
                    }

                    menuDetailsEntity.subMenuDetails = submenuList;
                }
                landingMenuDetails.add(menuDetailsEntity);
            }
        }
        // Runs even when array is null, and on both calls it assigns the same shared list.
        landingMenuEntity.landingMenuDetails = landingMenuDetails;
    }

    /**
     * Disables a submenu whose id is one of the four listed when the stored claim schedule has an
     * SCH_ID_3 entry for which DateUtils.compareDatesWithCurrent returns false on that entry's
     * effFrmDate and effToDate. An empty schedule leaves every submenu clickable.
     */
    private void isSubMenuClickable(LandingSubMenuEntity landingSubMenuEntity){
        if(landingSubMenuEntity.subMenuId!=null) {
            if ((landingSubMenuEntity.subMenuId.equalsIgnoreCase("MBO2_2") ||
                    landingSubMenuEntity.subMenuId.equalsIgnoreCase("MBO2_3") ||
                    landingSubMenuEntity.subMenuId.equalsIgnoreCase("MBO2_4") ||
                    landingSubMenuEntity.subMenuId.equalsIgnoreCase("MBO2_5")) && !(Preferences.getInstance(context).getClaimSchedule()).isEmpty()) {
                String claimScheduleDateString = Preferences.getInstance(context).getClaimSchedule();
                try {
                    JSONArray scheduleJsonArray = new JSONArray(claimScheduleDateString);
                    for (int i = 0; i < scheduleJsonArray.length(); i++) {
                        JSONObject jsonObject = scheduleJsonArray.getJSONObject(i);
                        if (jsonObject.getString("moduleId").equalsIgnoreCase("SCH_ID_3")) {
                            if (!DateUtils.compareDatesWithCurrent(jsonObject.getString("effFrmDate"), jsonObject.getString("effToDate"))) {
                                landingSubMenuEntity.isSubMenuClickable = false;
                                // The first failing entry settles the result, so later entries are
                                // not checked.
                                break;
                            }
                        }

                    }
                } catch (JSONException e) {
                    // An unparseable schedule, or an entry missing a key, is only logged; the
                    // submenu stays clickable unless an earlier entry already disabled it.
                    e.printStackTrace();
                }
            }
        }
    }
}
