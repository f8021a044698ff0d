package com.norvenex.norvenexESS;

/**
 * Fixed values shared across the app.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Server endpoints read by RestApiImpl. They live on the same host as the other
     * time-attendance services (hcmapp.hrportal.example) and beside the OT / COA approveOrReject
     * services of the same process.
     */
    public static final class Urls {

        private static final String HCMAPP_BASE_URL = "https://hcmapp.hrportal.example/rest/";

        /** Pending OT requests an approver can act on. */
        public static final String TIME_APPROVE_REJECT_ATTENDANCE_OT_URL =
                HCMAPP_BASE_URL + "otprocessservice/approvalList";

        /** Pending COA requests an approver can act on. */
        public static final String TIME_APPROVE_REJECT_ATTENDANCE_COA_URL =
                HCMAPP_BASE_URL + "coaprocessservice/approvalList";

        /** Details of one OT request. */
        public static final String TIME_APPROVE_REJECT_OT_DETAIL_URL =
                HCMAPP_BASE_URL + "otprocessservice/details";

        /** Details of one COA request. */
        public static final String TIMEAPPROVE_REJECT_COA_DETAIL_URL =
                HCMAPP_BASE_URL + "coaprocessservice/details";

        private Urls() {
        }
    }
}
