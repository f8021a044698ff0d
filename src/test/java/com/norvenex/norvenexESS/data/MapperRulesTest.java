/*
 * Feeds JSON built by small string helpers through the app's mappers and PreferenceRepository, and
 * checks what the screens would receive. The menu tests build EMP and MGR arrays with menu and
 * sub. The CTC test assembles blocks from payElement and rate and runs them through ctc. The
 * recent-activities test writes visits, then reads them back through a second repository and a
 * freshly loaded preferences file. Preferences is a static singleton, so the Before step drops its
 * cached instance and the After step empties what the tests store.
 */
package com.norvenex.norvenexESS.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivitiesListEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.data.entities.mapper.LandingMenuJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.LoginEntityJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.MyCtcBreakupJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.RecentActivityEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.PreferenceRepository;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The mapper rules the screens rest on, on JSON written here: the merged side menu, the CTC
 * breakup's summary block and sanity, the forced password change and the recent activities kept
 * in preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class MapperRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clearing both fields makes the next Preferences.getInstance(context) bind to this test's
     * application; left set, reads and writes would go to the store of an earlier test's
     * application.
     */
    @Before
    public void preferencesOfThisApp() {
        // Preferences keeps the SharedPreferences of the first app it met in static fields.
        ReflectionHelpers.setStaticField(Preferences.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(Preferences.class, "preferences", null);
    }

    /**
     * Removes the claim schedule and stores an empty recent-activities set, so a schedule saved by
     * one test cannot change menu parsing in another, and the round-trip test can open by
     * asserting an empty list.
     */
    @After
    public void clearStoredState() {
        Preferences.getInstance(context).clearClaimSchedule();
        Preferences.getInstance(context).saveRecentActivities(new HashSet<String>());
    }

    /**
     * Builds one main-menu object; the SubMenu key is written only when sub-menus are given, so
     * menu(id, name) yields a menu with no SubMenu at all, and each sub-menu string is inserted as
     * given, which lets a test pass a raw empty object.
     */
    private static String menu(String id, String name, String... subMenus) {
        StringBuilder json = new StringBuilder("{\"MainMenuId\":\"" + id + "\",\"MenuName\":\"" + name + "\"");
        if (subMenus.length > 0) {
            json.append(",\"SubMenu\":[");
            for (int i = 0; i < subMenus.length; i++) {
                json.append(i > 0 ? "," : "").append(subMenus[i]);
            }
            json.append("]");
        }
        return json.append("}").toString();
    }

    private static String sub(String id, String name) {
        return "{\"SubMenuId\":\"" + id + "\",\"MenuName\":\"" + name + "\"}";
    }

    /**
     * Puts the two arrays under menuList in a response with Status, pin and token, and returns the
     * merged list; an empty string for either side gives an empty array.
     */
    private List<LandingMenuDetailsEntity> menus(String emp, String mgr) {
        String json = "{\"Status\":\"Success\",\"pin\":\"P1\",\"token\":\"T1\",\"menuList\":{\"EMP\":[" + emp
                + "],\"MGR\":[" + mgr + "]}}";
        return ((LandingMenuEntity) new LandingMenuJsonMapper(context).transform(json)).landingMenuDetails;
    }

    private static List<String> names(List<LandingMenuDetailsEntity> menus) {
        List<String> names = new ArrayList<>();
        for (LandingMenuDetailsEntity menu : menus) {
            names.add(menu.menuName);
        }
        return names;
    }

    /**
     * Expects employee menus first in their order, then each manager menu under a manager label
     * ("Leave" becomes "Leave - Manager", "Time and Attendance" becomes "Time & Attendance -
     * Manager"), then Logout with id logout: six entries from three plus two.
     */
    @Test
    public void landingMenuMergesEmployeeAndManagerMenusWithLogoutLast() {
        String emp = menu("MBO1", "Profile & Payroll", sub("MOB01_1", "Payslip"), "{}") + ","
                + menu("MBO6", "Time and Attendance", sub("MBO6_1", "Time and Attendance")) + ","
                + menu("MBO7", "Activities");
        String mgr = menu("MBO4", "Leave", sub("MBO4_5", "Approve/Reject Leave")) + ","
                + menu("MBO5", "Time and Attendance", sub("MBO5_1", "Approve/Reject OT"));

        List<LandingMenuDetailsEntity> merged = menus(emp, mgr);
        assertEquals(List.of("Profile & Payroll", "Time and Attendance", "Activities", "Leave - Manager",
                "Time & Attendance - Manager", "Logout"), names(merged));
        assertEquals("logout", merged.get(5).mainMenuId);
        // Icons follow the main menu id: MBO1 gives mbo1, and the manager's MBO5 gives mbo5.
        assertEquals(R.drawable.mbo1, merged.get(0).iconId);
        assertEquals(R.drawable.mbo5, merged.get(4).iconId);
        // The empty sub-menu object is skipped; a menu without SubMenu has none (opened at once).
        assertEquals(1, merged.get(0).subMenuDetails.size());
        assertEquals("MBO4_5", merged.get(3).subMenuDetails.get(0).subMenuId);
        assertNull(merged.get(2).subMenuDetails);

        // No manager menus: Logout still closes the employee's list.
        assertEquals(List.of("Profile & Payroll", "Time and Attendance", "Activities", "Logout"),
                names(menus(emp, "")));

        // No menu list at all: nothing to show, the status still read.
        LandingMenuEntity none = (LandingMenuEntity) new LandingMenuJsonMapper(context)
                .transform("{\"Status\":\"Failure\",\"dispMessage\":\"No menus\"}");
        // Without menuList the list is empty rather than null, so it can be iterated.
        assertTrue(none.landingMenuDetails.isEmpty());
        assertEquals("Failure", none.Status);
    }

    /**
     * One SCH_ID_3 entry whose period has ended leaves the first sub-menu clickable and makes
     * MBO2_3 not clickable; the same entry with a period that runs on makes MBO2_3 clickable. The
     * second check holds only while the test runs before that far end date.
     */
    @Test
    public void claimSubMenusFollowTheStoredClaimSchedule() {
        String claims = menu("MBO2", "Claims", sub("MBO2_1", "Claims Schedule"), sub("MBO2_3", "Vehicle"));
        Preferences.getInstance(context).saveClaimSchedule(
                "[{\"moduleId\":\"SCH_ID_3\",\"effFrmDate\":\"01/01/2020\",\"effToDate\":\"31/12/2020\"}]");
        LandingMenuDetailsEntity closed = menus(claims, "").get(0);
        assertTrue(closed.subMenuDetails.get(0).isSubMenuClickable);
        assertFalse(closed.subMenuDetails.get(1).isSubMenuClickable);

        Preferences.getInstance(context).saveClaimSchedule(
                "[{\"moduleId\":\"SCH_ID_3\",\"effFrmDate\":\"01/01/2020\",\"effToDate\":\"31/12/2099\"}]");
        assertTrue(menus(claims, "").get(0).subMenuDetails.get(1).isSubMenuClickable);
    }

    /** As NetworkRepository.getMyCtcBreakUp hands the response to the screen. */
    private static MyCtcBreakUpEntity ctc(String json) {
        // The empty-input assertions below check the state after all three steps, not after
        // parsing alone.
        MyCtcBreakUpEntity entity = new MyCtcBreakupJsonMapper().transform(json);
        entity.extractCtcDetailsFromBlocks();
        entity.doSanity();
        return entity;
    }

    /**
     * One earnings record: payEleCode is the upper-cased name, paid to date sits in
     * paidTilDateWitUrl.amount, and each rate string goes into MutliRecord as given.
     */
    private static String payElement(String name, String balance, String paid, String... rates) {
        return "{\"payEleCode\":\"" + name.toUpperCase() + "\",\"payComp\":\"" + name + "\",\"balPayble\":\"" + balance
                + "\",\"paidTilDateWitUrl\":{\"amount\":\"" + paid + "\"},\"MutliRecord\":[" + String.join(",", rates) + "]}";
    }

    private static String rate(String date, String perMonth, String total) {
        return "{\"effDate\":\"" + date + "\",\"AmtPerMon\":\"" + perMonth + "\",\"totTaxPay\":\"" + total + "\"}";
    }

    /**
     * The block titled CTC Details supplies the summary: its headers become the monthly and yearly
     * labels, and its one record gives the amounts, with Indian digit grouping read as 6,00,000 =
     * 600000 and 50,000 = 50000.
     */
    @Test
    public void ctcSummaryBlockBecomesTheDetailsAndEmptyBlocksAreDropped() {
        MyCtcBreakUpEntity entity = ctc("{\"Status\":\"Success\",\"empName\":\"Arjun Mehta\",\"blocks\":["
                + "{\"blockTitle\":\"CTC Details\",\"blockHeaders\":[\"Monthly CTC\",\"CTC per annum\",\"Effective\"],"
                + "\"blockRecords\":[{\"monthlyCTC\":\"50,000\",\"annualCTC\":\"6,00,000\",\"effDate\":\"01/04/2024\"}]},"
                + "{\"blockTitle\":\"Earnings\",\"blockHeaders\":[\"Component\"],\"blockRecords\":["
                + payElement("Basic", "20,000", "1,00,000", rate("01/04/2024", "10,000", "30,000"), rate("01/07/2024", "10,500", "94,500")) + ","
                + payElement("HRA", "0", "5,000", rate("01/04/2024", "5,000", "60,000")) + "]},"
                + "{\"blockTitle\":\"Deductions\",\"blockRecords\":[]}]}");

        assertEquals("CTC Details", entity.getCtcDetailsTitle());
        assertEquals("CTC per annum", entity.getYearlyCtcLabel());
        assertEquals("Monthly CTC", entity.getMonthlyCtcLabel());
        assertEquals(600000f, entity.getAnnualCtc(), 0f);
        assertEquals(50000f, entity.getMonthlyCtc(), 0f);
        assertEquals("01/04/2024", entity.getCtcEffectDate());
        // The summary is no tab and the block without records is gone: one tab is left.
        assertEquals(1, entity.blocks.size());
        // Totals as asserted: the component total sums every rate's totTaxPay, 30000 + 94500 +
        // 60000 = 184500; paid to date is 100000 + 5000 = 105000; balance is 20000 + 0 = 20000;
        // Basic's amount per month is 10500, the rate of its later record.
        MyCtcBreakUpEntity.Block earnings = entity.blocks.get(0);
        assertEquals("Earnings", earnings.getBlockTitle());
        assertEquals(10500f, earnings.blockRecords.get(0).getAmountPerMonth(), 0f);
        assertEquals(184500f, earnings.getTotalOfComponent(), 0f);
        assertEquals(105000f, earnings.getTotalPaidTilDate(), 0f);
        assertEquals(20000f, earnings.getTotalBalance(), 0f);

        // No blocks, or text that is not JSON: no tabs, default labels, no null texts.
        for (String bad : new String[]{"{\"Status\":\"Success\"}", "not json"}) {
            // Text that does not parse still yields an entity, so ctc can run its two follow-up
            // steps on it.
            MyCtcBreakUpEntity empty = ctc(bad);
            assertTrue(empty.blocks.isEmpty());
            assertEquals("Annual CTC", empty.getYearlyCtcLabel());
            assertEquals("Monthly CTC", empty.getMonthlyCtcLabel());
            assertEquals("", empty.getCtcDetailsTitle());
            assertEquals("", empty.getCtcEffectDate());
        }
    }

    /**
     * Only Y turns the flag on, trimmed and in either case (" y " counts); N, a missing key and
     * text that is not JSON all leave it off.
     */
    @Test
    public void loginForcesThePasswordChangeOnlyOnY() {
        LoginEntityJsonMapper mapper = new LoginEntityJsonMapper();
        assertTrue(mapper.transform("{\"Status\":\"Success\",\"forcePassword\":\"Y\"}").isForcePassword());
        assertTrue(mapper.transform("{\"forcePassword\":\" y \"}").isForcePassword());
        assertFalse(mapper.transform("{\"forcePassword\":\"N\"}").isForcePassword());
        assertFalse(mapper.transform("{\"Status\":\"Success\",\"pin\":\"P1\"}").isForcePassword());
        assertFalse(mapper.transform("not json").isForcePassword());
    }

    private static String visit(String id, String name, long time, int icon) throws Exception {
        // The JSON LandingMenuPresenter stores for a visit.
        return new JSONObject().put("id", id).put("name", name).put("time", time).put("icon_id", icon).toString();
    }

    /**
     * Three visits to two menus: the third repeats MBO4_2 with its name in another case, and one
     * entry per id must remain, holding the latest name, time and icon.
     */
    @Test
    public void recentActivitiesRoundTripKeepsOneEntryPerMenu() throws Exception {
        PreferenceRepository repository = new PreferenceRepository(context, new RecentActivityEntityJsonMapper());
        assertTrue(repository.getRecentActivities().activitiesList.isEmpty());

        repository.updateMenuVisit(visit("MBO4_2", "Leave Summary", 1000L, R.drawable.mbo4));
        repository.updateMenuVisit(visit("MOB01_1", "Payslip", 2000L, R.drawable.mbo1));
        // Visiting the same menu again (name in another case) replaces its entry.
        repository.updateMenuVisit(visit("MBO4_2", "LEAVE SUMMARY", 3000L, R.drawable.mbo4));

        RecentActivitiesListEntity read = new PreferenceRepository(context, new RecentActivityEntityJsonMapper())
                .getRecentActivities();
        // The stored set has no defined order, so entries are looked up by id.
        Map<String, RecentActivityEntity> byId = new HashMap<>();
        for (RecentActivityEntity entity : read.activitiesList) {
            byId.put(entity.id, entity);
        }
        assertEquals(2, read.activitiesList.size());
        assertEquals("LEAVE SUMMARY", byId.get("MBO4_2").name);
        assertEquals(3000L, byId.get("MBO4_2").time);
        assertEquals(R.drawable.mbo4, byId.get("MBO4_2").icon_id);
        assertEquals("Payslip", byId.get("MOB01_1").name);
        assertEquals(2000L, byId.get("MOB01_1").time);

        // What the app finds when started again: the preferences file loaded afresh.
        SharedPreferences reloaded = (SharedPreferences) ReflectionHelpers.callConstructor(
                (Class<?>) ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.SharedPreferencesImpl"),
                ClassParameter.from(File.class, context.getSharedPreferencesPath("com.norvenex.app.preferences")),
                ClassParameter.from(int.class, 0));
        // SharedPreferencesImpl, built by reflection from the file path with mode 0, reads the
        // file from disk, so matching the in-memory set shows the visits were written out and not
        // only held in memory.
        assertEquals(new HashSet<>(Preferences.getInstance(context).getRecentActivities()),
                reloaded.getStringSet("recent_activities", null));
    }
}
