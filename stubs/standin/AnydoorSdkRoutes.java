/*
 * Stand-in server routes for the anydoor SDK (plugin list, personal centre, messages); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class AnydoorSdkRoutes {

    private AnydoorSdkRoutes() {
    }

    static void install(HttpServer server) {
    }
}
