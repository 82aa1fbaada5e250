/*
 * Stand-in server routes for the anydoor panel (app list, blue messages, toggle, config, banner); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class AnydoorPanelRoutes {

    private AnydoorPanelRoutes() {
    }

    static void install(HttpServer server) {
    }
}
