/*
 * Forwards device binding, initialization and connection calls to the wsecx library's
 * WSecurityEnginePackage through static methods, letting WSecurityEngineException propagate to
 * callers. It also holds shared constants: implementation names, a USB permission action and two
 * message codes.
 */
package com.example.zxjt108.util;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;

import java.util.List;

public class WSecurityEngineManager {

    public static final String CARD_ID = "1.2.86.11.7.8";
    public static String PIC_NAME = "ESEAL";

    public static final String BLE = "LMWirelessImpl";
    public static final String SOFT = "SoftWirelessImpl";
    public static final String SD = "TjsdAdaptorImpl";
    public static final String ACTION_USB_PERMISSION = "com.synochip.demo.BJCAWLK";

    public static final int MESSAGE_INIT_IW_SECURITY_ENGINE = 0xA8001;
    public static final int MESSAGE_SECURITY_ENGINE_SYS_INFO = 0xA8002;

    /**
     * Passes the refresh flag straight through and returns the ConnectionDevice list as the
     * library gives it.
     */
    public static List<ConnectionDevice> binder(Context con, String id, boolean refresh) throws WSecurityEngineException {

        return WSecurityEnginePackage.binderDevice(con, id, refresh);
    }

    public static ConnectionDevice init(Context cx, final String factoryID, final ConnectionDevice con) throws WSecurityEngineException {
        return WSecurityEnginePackage.init(cx, factoryID, con);
    }

    public static IWSecurityEngine getWSecurityEngine() {
        return WSecurityEnginePackage.connectDevice();
    }

}
