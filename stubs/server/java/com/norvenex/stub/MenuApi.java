// Stand-in for the HR server: not part of the app. The landing menu area.
package com.norvenex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The landing menu: GET .../MenuService/GetMobileMenus/{mobileId}/{token}/1, answered in the shape
 * LandingMenuJsonMapper reads: {"Status", "pin", "token", "menuList": {"EMP": [...], "MGR": [...]}}
 * with menus {MainMenuId, MenuName, SubMenu: [{SubMenuId, MenuName}]}. Every employee gets the
 * data's EMP menus; the MGR menus only an employee who is someone's manager (MGR is then empty,
 * never missing, since the mapper reads its length).
 * <p>
 * Before the menu, LandingMenuPresenter reads the claims schedule: GET .../Schedule/ScheduleDet/
 * {pin}/{token}, answered in the shape ClaimsScheduleJsonMapper reads: {"Status", "dispMessage",
 * "scheduleDates": [{moduleId, moduleType, effFrmDate, effToDate}]}, dates dd/MM/yyyy. The data's
 * "schedule" section holds every company's windows ("scheduleDates", each also naming its
 * companyCode); the employee gets those of its own company.
 */
public class MenuApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
        server.on("GET", ESS, "/ESSMOB/REST/MenuService/GetMobileMenus/{mobileId}/{token}/{menuType}", this::menus);
        server.on("GET", ESS, "/ESSMOB/REST/Schedule/ScheduleDet/{pin}/{token}", this::schedule);
    }

    private void menus(StubCall call) throws Exception {
        StubData.Session session = sessionByToken(call.param("token"));
        JSONObject employee = session.employee();
        if (!employee.optString("mobileId").equalsIgnoreCase(call.param("mobileId"))) {
            throw StubCall.authFailure(StubCall.SESSION_EXPIRED);
        }
        JSONObject menus = data.section("menus");
        JSONObject menuList = new JSONObject();
        menuList.put("EMP", copy(menus.optJSONArray("EMP")));
        menuList.put("MGR", data.isManager(employee) ? copy(menus.optJSONArray("MGR")) : new JSONArray());

        JSONObject answer = StubCall.success("");
        answer.put("pin", session.pin);
        answer.put("token", session.token);
        answer.put("menuList", menuList);
        call.answer(answer);
    }

    private void schedule(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        String companyCode = session.employee().optString("companyCode");
        JSONArray windows = data.section("schedule").optJSONArray("scheduleDates");
        JSONArray scheduleDates = new JSONArray();
        for (int i = 0; windows != null && i < windows.length(); i++) {
            JSONObject window = windows.getJSONObject(i);
            if (window.optString("companyCode").equalsIgnoreCase(companyCode)) {
                JSONObject date = new JSONObject();
                date.put("moduleId", window.optString("moduleId"));
                date.put("moduleType", window.optString("moduleType"));
                date.put("effFrmDate", window.optString("effFrmDate"));
                date.put("effToDate", window.optString("effToDate"));
                scheduleDates.put(date);
            }
        }
        JSONObject answer = StubCall.success("");
        answer.put("scheduleDates", scheduleDates);
        call.answer(answer);
    }

    private static JSONArray copy(JSONArray array) throws Exception {
        return array == null ? new JSONArray() : new JSONArray(array.toString());
    }
}
