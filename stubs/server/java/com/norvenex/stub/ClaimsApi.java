// Stand-in for the HR server: not part of the app. The medical, vehicle, communication and LTA claims area.
package com.norvenex.stub;

/**
 * The medical, vehicle, communication and LTA claims area of the stand-in server; its data is the "claims" section of stubs/data.json.
 */
public class ClaimsApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
    }
}
