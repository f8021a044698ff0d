// Stand-in for the HR server: not part of the app. The time and attendance area.
package com.norvenex.stub;

/**
 * The time and attendance area of the stand-in server; its data is the "time" section of stubs/data.json.
 */
public class TimeApi extends StubApi {

    @Override
    protected void routes(StubServer server) {
    }
}
