/*
 * Stand-in for the loan plug-in helper's com.iloan.pluginHelpler.SendInfoToH5Listener: receives
 * what a dispatched plug-in sends back to the H5 page.
 */
package com.iloan.pluginHelpler;

public interface SendInfoToH5Listener {
    void sendInfoToH5(String info);
}
