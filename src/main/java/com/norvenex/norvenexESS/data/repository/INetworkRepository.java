/*
 * Declares the remote operations of the data layer: login and password changes, payslips,
 * reimbursement claims, profile data and attendance submission and approval. Most methods take a
 * request string or a few ids and return a parsed entity, either a specific type or the general
 * Entity. Every method but three declares throws Exception. downloadPayslip, getTimeAttendanceData
 * and getDateTimeAttendenceData declare none, so their implementations can't throw checked
 * exceptions. NetworkRepository forwards each call to a REST client or a download manager.
 */
package com.norvenex.norvenexESS.data.repository;

import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.LoginEntity;
import com.norvenex.norvenexESS.data.entities.MedReimDetailMainEntity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;

public interface INetworkRepository extends Repository {

    /**
     * NetworkRepository passes both arguments to RestApi.login unchanged, so the meaning of
     * requestType is decided there.
     */
    LoginEntity login(String request, int requestType) throws Exception;

    ResetPasswordEntity resetPassword(String request) throws Exception;

    ChangePasswordEntity changePassword(String request, int requestType) throws Exception;

    FocusUserDataEntity getFocusUserData() throws Exception;

    PaySlipYearListEntity getPayslipYearList() throws Exception;

    PaySlipMonthListEntity getPaySlipMonthList(String year) throws Exception;

    /**
     * Year and month are strings, passed through unchanged by NetworkRepository.
     */
    PaySlipDataEntity getPaySlipMonthData(String year, String month) throws Exception;

    LandingMenuEntity getLandingMenuData(String menu) throws Exception;

    MedicalReimbursementEntity getMedicalReimData() throws Exception;

    MedReimDetailMainEntity getMedReimDetData(String menu) throws Exception;

    MyCtcBreakUpEntity getMyCtcBreakUp() throws Exception;

    /**
     * Returns nothing and throws no checked exception; NetworkRepository sends it to its download
     * manager instead of the REST client.
     */
    void downloadPayslip(String url, String userName);

    UploadProfileImageEntity uploadProfileImage(String imagePath) throws Exception;

    UpdateInfoEntity getUpdateInfoData (String userid, String menu) throws Exception;

    ClaimsScheduleEntity getClaimsSchedule() throws Exception;

    /**
     * Spelled as declared; NetworkRepository forwards it to RestApi.uploadReimbursement.
     */
    Entity uploadReimburesment (String request) throws Exception;

    CommClaimEntity getCommunicationReimData() throws Exception;

    LTAEntity getLTAData() throws Exception;

    Entity submitAttendance(String request) throws Exception;

    Entity submitRegularization(String request) throws Exception;

    Entity getApproverData(String request) throws Exception;

    AttendanceSumEntity getAttenSumData(String request) throws Exception;

    /**
     * Declares no throws clause, like getDateTimeAttendenceData and downloadPayslip.
     */
    Entity getTimeAttendanceData(String request);

    Entity getDateTimeAttendenceData();

    Entity getAttendanceTimeData(String request) throws Exception;

    Entity getUpdateAppData (String request) throws Exception;

    Entity submitCOA(String request) throws Exception;

    Entity getSubordinateAttendenceData(String request)throws Exception;

    Entity getSubordinateAttendenceDetail(String request)throws Exception;

    Entity getAppRejAttendanceData(String request)throws Exception;

    /**
     * type is a String here, while the similar getTimeAppRejRequestData takes an int requestType.
     */
    Entity getAppRejRequestData(String requestId, String type)throws Exception;

    Entity getTimeAttenSumData(String request)throws Exception;

    Entity getTimeAppRejRequestData(String requestId, int requestType)throws Exception;

    /**
     * NetworkRepository answers this with RestApi.getTimeSubordinateAttenData.
     */
    Entity submitTimeAttendance(String request)throws Exception;
    Entity getTimeAppRejAttendanceData(String request, int requestType)throws Exception;

    Entity getAppRejDetData(String requestId, int leaveType) throws Exception;

}
