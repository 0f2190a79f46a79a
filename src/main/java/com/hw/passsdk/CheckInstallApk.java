/*
 * Reports whether a package with a given name is installed by listing the installed packages from
 * the PackageManager and comparing names exactly. WalletPassApi uses it with the wallet package
 * name before each service call.
 */
package com.hw.passsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class CheckInstallApk {
    private static final String TAG = "CheckInstallApk";
    public static final String WALLET_PACKAGE_NAME = "com.huawei.wallet";

    public static boolean isInstallWalletApk(final Context context, final String appPackageName) {
        Log.i(TAG, "isInstallWalletApk");
        final PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only, which is enough to read packageName.
        final List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                final String pn = pinfo.get(i).packageName;
                if (pn.equals(appPackageName)) {
                    Log.i(TAG, "isInstallWalletApk true");
                    return true;
                }
            }
        }
        Log.i(TAG, "isInstallWalletApk false");
        return false;
    }
}
