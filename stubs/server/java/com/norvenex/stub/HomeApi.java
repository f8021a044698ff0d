// Stand-in for the HR server: not part of the app. The home sections (focus, calendar), personal info, profile picture, payslips, CTC breakup, IT computation area.
package com.norvenex.stub;

/**
 * The home sections (focus, calendar), personal info, profile picture, payslips, CTC breakup, IT computation area of the stand-in server; its data is the "home" section of stubs/data.json.
 */
public class HomeApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
    }
}
