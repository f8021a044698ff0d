// Stand-in for the HR server: not part of the app. The attendance area.
package com.norvenex.stub;

/**
 * The attendance area of the stand-in server; its data is the "attendance" section of stubs/data.json.
 */
public class AttendanceApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
    }
}
