// Stand-in for the HR server: not part of the app. The leave area.
package com.norvenex.stub;

/**
 * The leave area of the stand-in server; its data is the "leave" section of stubs/data.json.
 */
public class LeaveApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
    }
}
