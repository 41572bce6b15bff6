/*
 * Finds an IP address for this device by walking every network interface and each of its
 * addresses, and returning the first one that is not loopback.
 */
package com.zalvavex.payment.utils;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PayTools {
	/**
	 * 获取本机的ip地址
	 * @return
	 */
	public static String getLocalIpAddress(){ 
        try { 
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    // The first match in enumeration order wins, so the result may be an IPv4 or
                    // an IPv6 address.
                    if (!inetAddress.isLoopbackAddress() ) { 
                        return inetAddress.getHostAddress().toString(); 
                    } 
                } 
            } 
        } catch (SocketException e) { 
            Log.e("PayelexMobile", e.toString()); 
        } 
        // Null is returned when no non-loopback address exists or when listing interfaces throws,
        // which is logged first.
        return null; 
	}
}
