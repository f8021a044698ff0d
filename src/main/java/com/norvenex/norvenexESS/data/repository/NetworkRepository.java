/*
 * Implements INetworkRepository by forwarding calls to one of two collaborators: a RestApiImpl for
 * remote queries and submissions, and a DownloadManger for payslip downloads. Each constructor
 * creates only one of them and leaves the other null. An instance made with a Context and an
 * EntityMapper serves the REST methods, and one made with only a Context serves downloadPayslip.
 * Almost every method returns the REST result unchanged; getMyCtcBreakUp alone processes its
 * entity first. Several methods forward to RestApi methods with different names.
 */
package com.norvenex.norvenexESS.data.repository;

import android.content.Context;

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
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.mapper.EntityMapper;
import com.norvenex.norvenexESS.data.net.DownloadManger;
import com.norvenex.norvenexESS.data.net.RestApi;
import com.norvenex.norvenexESS.data.net.RestApiImpl;

public class NetworkRepository implements INetworkRepository {

    /**
     * Set only by the two-argument constructor and null otherwise, so each REST-forwarding method
     * needs an instance built that way.
     */
    private RestApi restApi;
    /**
     * Set only by the Context-only constructor and null otherwise.
     */
    private DownloadManger downloadManger;

    /**
     * The mapper is handed to RestApiImpl and kept nowhere else in this class.
     */
    public NetworkRepository(Context context, EntityMapper entityMapper) {
        this.restApi = new RestApiImpl(context, entityMapper);

    }

    /**
     * Builds an instance whose only working method is downloadPayslip, since restApi stays null.
     */
    public NetworkRepository(Context context) {
        this.downloadManger = new DownloadManger(context);
    }

    @Override
    public LoginEntity login(String request, int requestType) throws Exception {
        // Both arguments pass through unchanged; RestApi decides what requestType means.
        return this.restApi.login(request, requestType);
    }

    @Override
    public ResetPasswordEntity resetPassword(String request) throws Exception {
        return this.restApi.resetPassword(request);
    }

    @Override
    public ChangePasswordEntity changePassword(String request, int requestType) throws Exception {
        return this.restApi.changePassword(request, requestType);
    }

    @Override
    public FocusUserDataEntity getFocusUserData() throws Exception {
        return this.restApi.getFocusUserData();
    }

    @Override
    public PaySlipYearListEntity getPayslipYearList() throws Exception {
        return this.restApi.getPayslipYearList();
    }

    @Override
    public PaySlipMonthListEntity getPaySlipMonthList(String year) throws Exception {
        return this.restApi.getPaySlipMonthList(year);
    }

    @Override
    public PaySlipDataEntity getPaySlipMonthData(String year, String month) throws Exception {
        return this.restApi.getPaySlipMonthData(year, month);
    }

    @Override
    public LandingMenuEntity getLandingMenuData(String menu) throws Exception {
        return this.restApi.getLandingMenuData(menu);
    }

    @Override
    public MedicalReimbursementEntity getMedicalReimData() throws Exception {
        return this.restApi.getMedicalReimData();
    }

    @Override
    public MedReimDetailMainEntity getMedReimDetData(String menu) throws Exception {
        return this.restApi.getMedReimDetData(menu);
    }

    @Override
    public MyCtcBreakUpEntity getMyCtcBreakUp() throws Exception {
        // The REST result is changed in place before it is returned: extractCtcDetailsFromBlocks
        // runs first, then doSanity, both on the same object. A null result from RestApi fails at
        // the first call.
        MyCtcBreakUpEntity ctcBreakUpEntity = this.restApi.getMyCtcBreakUp();
        ctcBreakUpEntity.extractCtcDetailsFromBlocks();
        ctcBreakUpEntity.doSanity();
        return ctcBreakUpEntity;
    }

    @Override
    public PersonalInfoEntity getPersonalInfoData() throws Exception {
        return this.restApi.getPersonalInfoData();
    }

    @Override
    public void downloadPayslip(String url, String userName) {

        // Needs an instance built with the Context-only constructor; url and userName pass on
        // unchanged.
        downloadManger.downloadPayslip(url, userName);
    }

    @Override
    public UploadProfileImageEntity uploadProfileImage(String imagePath) throws Exception {
        return this.restApi.uploadProfileImage(imagePath);
    }

    @Override
    public UpdateInfoEntity getUpdateInfoData(String userid, String menu) throws Exception {
        return this.restApi.getUpdateInfoData(userid, menu);
    }

    @Override
    public ClaimsScheduleEntity getClaimsSchedule() throws Exception {
        return this.restApi.getClaimsSchedule();
    }

    @Override
    public Entity uploadReimburesment(String request) throws Exception {
        // The interface spelling differs from the RestApi method it forwards to.
        return this.restApi.uploadReimbursement(request);
    }

    @Override
    public CommClaimEntity getCommunicationReimData() throws Exception {
        // Forwards to getCommunicationlReimData, spelled as RestApi names it.
        return this.restApi.getCommunicationlReimData();
    }

    @Override
    public LTAEntity getLTAData() throws Exception {
        return this.restApi.getLTAData();
    }

    @Override
    public Entity submitAttendance(String request) throws Exception {
        return this.restApi.submitAttendance(request);
    }

    @Override
    public Entity submitRegularization(String request) throws Exception {
        return this.restApi.submitRegularization(request);
    }

    @Override
    public Entity getApproverData(String request) throws Exception {
        return this.restApi.getApproverData(request);
    }

    public VehicleReimbursementEntity getVehicleReimData() throws Exception {
        return this.restApi.getVehicleReimData();
    }

    public Entity getAttendanceData(String request) throws Exception {
        return this.restApi.getAttendanceData(request);
    }

    public Entity getNavigationAttendanceData(String request) throws Exception {
        return this.restApi.getNavigationAttendanceData(request);
    }

    @Override
    public AttendanceSumEntity getAttenSumData(String request) throws Exception {
        return this.restApi.getAttenSumData(request);
    }

    /**
     * No throws clause, matching the interface, so RestApi.getDateTimeAttendenceData can throw
     * only unchecked exceptions.
     */
    @Override
    public Entity getDateTimeAttendenceData() {
        return this.restApi.getDateTimeAttendenceData();
    }

    @Override
    public Entity getSubordinateAttendenceData(String request) throws Exception {
        return this.restApi.getSubordinateAttendenceData(request);
    }

    @Override
    public Entity getSubordinateAttendenceDetail(String request) throws Exception {
        return this.restApi.getSubordinateAttendenceDetail(request);
    }

    @Override
    public Entity getAppRejAttendanceData(String request) throws Exception {
        return this.restApi.getAppRejAttendanceData(request);
    }

    /**
     * Named submiOT here but forwards to RestApi.submitOTData; INetworkRepository doesn't declare
     * it.
     */
    public Entity submiOT (String request) throws Exception {
        return this.restApi.submitOTData(request);
    }

    @Override
    public Entity getAppRejRequestData(String requestId, String type) throws Exception {
        return this.restApi.getAppRejRequestData(requestId, type);
    }

    @Override
    public Entity getUpdateAppData (String request) throws Exception {
        return this.restApi.getUpdateAppData(request);
    }

    /**
     * Like getDateTimeAttendenceData, declares no checked exception.
     */
    @Override
    public Entity getTimeAttendanceData(String request) {
        return this.restApi.getTimeAttendanceData(request);
    }

    @Override
    public Entity submitCOA(String request) throws Exception {
        // Forwards to submitCOAData.
        return this.restApi.submitCOAData(request);
    }

    @Override
    public Entity getTimeAttenSumData(String request) throws Exception {
        // Forwards to the longer-named getTimeAttendanceSumData.
        return this.restApi.getTimeAttendanceSumData(request);
    }

    @Override
    public Entity getTimeAppRejRequestData(String requestId, int requestType) throws Exception {
        return this.restApi.getTimeAppRejRequestData(requestId, requestType);
    }

    @Override
    public Entity submitTimeAttendance(String request) throws Exception {
        // A submit method that forwards to RestApi.getTimeSubordinateAttenData, passing the
        // request string unchanged.
        return this.restApi.getTimeSubordinateAttenData(request);
    }

    @Override
    public Entity getAttendanceTimeData(String request) throws Exception {
        return this.restApi.getAttendanceTimeData(request);
    }

    @Override
    public Entity getTimeAppRejAttendanceData(String request, int requestType) throws Exception {
        return this.restApi.getTimeAppRejAttendanceData(request, requestType);
    }

    @Override
    public Entity getAppRejDetData(String requestId, int leaveType) throws Exception {
        return this.restApi.getAppRejDetData(requestId,leaveType);
    }
}
