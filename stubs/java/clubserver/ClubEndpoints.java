/*
 * Stand-in (part of the web service replacement): the endpoints of adminMobile/CSSLiveV1/ that
 * the app's startup and screens call, answered from the seed tables of stubs/data/.
 */
package clubserver;

import java.util.Map;

final class ClubEndpoints {

    static final String BASE = "adminMobile/CSSLiveV1/";

    private ClubEndpoints() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
    }
}
