/*
 * Stand-in server routes for the anydoor H5 container (ads, buoys, offline-cache manifest); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class AnydoorH5Routes {

    private AnydoorH5Routes() {
    }

    static void install(HttpServer server) {
    }
}
