/*
 * Stand-in server routes for the game centre (GC, WLT, YZT); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class GameCenterRoutes {

    private GameCenterRoutes() {
    }

    static void install(HttpServer server) {
    }
}
