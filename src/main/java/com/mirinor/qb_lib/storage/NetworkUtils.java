/*
 * Collects device network details for reports: a local IPv4 address, and an operator group taken
 * from the SIM operator code.
 */
package com.mirinor.qb_lib.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 类描述：上报用的设备网络信息
 */
public class NetworkUtils {

    /** 设备第一个非回环 IPv4 地址，没有时返回 "" */
    public static String getIp(Context context) {
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback; any exception, such as a null interface list, gives "".
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /** 运营商：1 移动，2 联通，3 电信，0 未知 */
    public static int getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // Checked before the switch, because a string switch on null would throw; an absent
        // TelephonyManager also ends here with 0.
        if (op == null) {
            return 0;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            // Any code not listed falls here and returns 0.
            default:
                return 0;
        }
    }
}
