/*
 * Maps the device's active network to an int code: 2 for Wi-Fi, 1 for mobile, -1 when there is no
 * usable network, and -2 for anything else, including a missing connectivity service. HttpUtils
 * sends requests only for codes 1 and 2.
 */
package com.evlevio.wappay.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static int getNetworkType(Context cxt) {
        ConnectivityManager connectivity = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            // 获取当前活动的网络信息
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // An active network that reports itself not available counts as -1, the same as having
            // no active network.
            if (info == null || !info.isAvailable()) {
                return -1;// 当前没有网络！
            }
            else {
                // 判断当前网络类型
                if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
                    // WIFI网络
                    return 2;// WIFI网络
                }
                else if ("MOBILE".equalsIgnoreCase(info.getTypeName())) {
                    // 移动网络
                    return 1;// 移动网络
                }
                else if (info.getTypeName().contains("MOBILE") || info.getTypeName().contains("mobile")) {
                    // Matches type names that contain "MOBILE" or "mobile" without being exactly
                    // that word. A mixed-case name such as "Mobile_x" fails both contains checks
                    // and falls through to -2.
                    return 1;// 移动网络
                }
                else {
                    return -2;
                }
            }
        }
        return -2;
    }

}
