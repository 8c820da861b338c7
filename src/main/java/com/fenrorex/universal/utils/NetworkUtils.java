/*
 * Formats a network interface's hardware address as colon-separated hex.
 */
package com.fenrorex.universal.utils;

import java.net.NetworkInterface;

public class NetworkUtils {

    /**
     * The hardware address of the named interface as "aa:bb:cc:dd:ee:ff", or "" when it has none.
     */
    public static String getMacAddress(String iface) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(iface);
            // An unknown interface name and an interface without a hardware address both give an
            // empty string.
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %02x keeps a leading zero and prints a negative byte as its unsigned value: byte
                // 10 gives 0a, byte -1 gives ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // The failure is only printed; the method then returns an empty string.
            e.printStackTrace();
        }
        return "";
    }
}
