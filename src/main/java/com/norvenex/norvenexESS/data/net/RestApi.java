package com.norvenex.norvenexESS.data.net;

import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;
import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.LoginEntity;
import com.norvenex.norvenexESS.data.entities.MedReimDetailMainEntity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitCOAEntity;
import com.norvenex.norvenexESS.data.entities.SubmitRegularizationEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;

/**
 * RestApi for retrieving data from the network.
 */
public interface RestApi {

    /**
     * @param username username of the employee
     * @return Login Entity
     * @throws Exception if an error happened
     */
    LoginEntity login(String username, int reqType) throws Exception;

    /**
     * @param jsonObj JSON string consisting of request params
     * @return reset password Entity
     */
    ResetPasswordEntity resetPassword(String jsonObj) throws Exception;

    /**
     * @param jsonObj JSON string consisting of request params
     * @return Change password Entity
     */
    ChangePasswordEntity changePassword(String jsonObj, int reqType) throws Exception;

    /**
     * @param employeeOid     employeeOid of the employee
     * @param updateInfoToken update info token
     * @return Update Info Entity
     * @throws Exception if an error happened
     */
    UpdateInfoEntity getUpdateInfoData(String employeeOid, String updateInfoToken) throws Exception;


    /**
     * @param userId userId of the employee
     * @return LandingMenu Entity
     * @throws Exception if an error happened
     */
    LandingMenuEntity getLandingMenuData(String userId) throws Exception;

    /**
     * @return Recent Activity Entity
     * @throws Exception if an error happened
     */

    RecentActivityEntity getRecentActivities() throws Exception;

    /**
     * Returns the daily attendance entity for the given employee id.
     */
    DailyAttendanceEntity getAttendanceData(String empId) throws Exception;

    /**
     * Same return type as getAttendanceData, used for the navigation view of attendance.
     */
    DailyAttendanceEntity getNavigationAttendanceData(String empId) throws Exception;

    /**
     * @return Personal Info Entity
     * @throws Exception if an error happened
     */

    PersonalInfoEntity getPersonalInfoData() throws Exception;


    /**
     * @return Pay Slip Year List Entity
     * @throws Exception if an error happened
     */

    PaySlipYearListEntity getPayslipYearList() throws Exception;


    /**
     * @param year selected Year
     * @return Pay Slip Month List Entity
     * @throws Exception if an error happened
     */

    PaySlipMonthListEntity getPaySlipMonthList(String year) throws Exception;

    /**
     * @return MyCtcBreakUp Entity
     * @throws Exception if an error happened
     */

    MyCtcBreakUpEntity getMyCtcBreakUp() throws Exception;

    /**
     * @return pay slip entity
     * @throws Exception if an error happened
     */
    PaySlipDataEntity getPaySlipMonthData(String year, String month) throws Exception;

    /**
     * @return AttendanceSum entity
     * @throws Exception if an error happened
     */
    AttendanceSumEntity getAttenSumData(String userId) throws Exception;


    /**
     * Returns a ListReturnEntity, so the result needs no cast.
     */
    ListReturnEntity getSubordinateAttendenceData(String userId) throws Exception;

    /**
     * Returns the base Entity type, so callers must cast to the concrete type the implementation
     * produces.
     */
    Entity getSubordinateAttendenceDetail(String userId) throws Exception;
    

    /**
     * @return Update App Entity
     * @throws Exception if an error happened
     */

    Entity getUpdateAppData(String jsonObj) throws Exception;


    /**
     * @return LTA Entity
     * @throws Exception if an error happened
     */
    LTAEntity getLTAData() throws Exception;

    /**
     * @return Communication Claim Entity
     * @throws Exception if an error happened
     */

    CommClaimEntity getCommunicationlReimData() throws Exception;

    /**
     * @return vehicle Reimbursement Entity
     * @throws Exception if an error happened
     */

    VehicleReimbursementEntity getVehicleReimData() throws Exception;

    /**
     * @return claims Schedule Data Entity
     * @throws Exception if an error happened
     */
    ClaimsScheduleEntity getClaimsSchedule() throws Exception;

    /**
     * @return Medical Reimbursement Entity
     * @throws Exception if an error happened
     */
    MedicalReimbursementEntity getMedicalReimData() throws Exception;



    /**
     * Returns the base Entity, so callers cast the result.
     */
    Entity uploadReimbursement(String jsonString) throws Exception;


    /**
     * @return Upload Profile Image Entity
     * @throws Exception if an error happened
     */
    UploadProfileImageEntity uploadProfileImage(String filePath) throws Exception;

    /**
     * Unlike most methods here, this declares no checked exception. Implementations must handle
     * network and parse failures themselves.
     */
    Entity getTimeAttendanceData(String userId);

    /**
     * Takes no parameters and, like getTimeAttendanceData, declares no checked exception.
     */
    ListReturnEntity getDateTimeAttendenceData();


    SubmitAttendanceEntity submitAttendance(String jsonStr) throws Exception;

    Entity getAppRejAttendanceData(String userId) throws Exception;

    /**
     * reqType is passed as a String here, while login and changePassword take an int reqType.
     */
    Entity getAppRejDetData(String reqType, int targetPage) throws Exception;

    Entity getAppRejRequestData(String userId, String pin) throws Exception;

    AttendanceApproverEntity getApproverData(String userId) throws Exception;

    FocusUserDataEntity getFocusUserData() throws Exception;

    /**
     * Returns the base Entity, while submitOTData returns SubmitCOAEntity. Callers of this method
     * must cast.
     */
    Entity submitCOAData(String jsonStr) throws Exception;

    /**
     * OT submissions share the SubmitCOAEntity result type with COA submissions.
     */
    SubmitCOAEntity submitOTData(String jsonStr) throws Exception;

    Entity getAttendanceTimeData(String userId) throws Exception;

    SubmitRegularizationEntity submitRegularization(String jsonStr) throws Exception;

    MedReimDetailMainEntity getMedReimDetData(String requestId) throws Exception;

    Entity getTimeAttendanceSumData(String userId) throws Exception;

    Entity getTimeSubordinateAttenData(String userId)throws Exception;

    /**
     * Takes an int offset with the user id. The result is the base Entity, so callers cast it.
     */
    Entity getTimeAppRejAttendanceData(String userId, int offset) throws Exception;

    /**
     * Same parameters as getTimeAppRejAttendanceData. Callers also cast this result.
     */
    Entity getTimeAppRejRequestData(String userId, int offset) throws Exception;
}
