/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.install.IInstallCallBack (method
 * names as the app spells them).
 */
package com.pingan.oneplug.anydoor.install;

public interface IInstallCallBack {
    void onPacakgeInstalled(String packageName);

    void onPackageInstallFail(String packageName, String reason);
}
