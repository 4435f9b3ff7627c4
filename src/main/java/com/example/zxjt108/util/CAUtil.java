/*
 * Wraps a shared security engine for a certificate device. init binds the engine to a context and
 * factory ID, and each other engine call fetches it from WSecurityEngineManager. Most methods
 * catch WSecurityEngineException and hand back a fallback value instead of passing it on: false,
 * -1, 0, an empty string or the exception message. selectEdKey returns a seal image as Base64. It
 * reads the image from external storage when the card is mounted and the file exists, and
 * otherwise from the device's data store through getOTGPic.
 */
package com.example.zxjt108.util;

import android.content.Context;
import android.os.Environment;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInfo;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ConnectionDevice;
import cn.org.bjca.wsecx.outter.util.FileUtil;

/**
 * 文件名称：
 * CAUtil.java
 * <p/>
 * 功能说明：
 * ca设备调用
 */
public class CAUtil {

    /**
     * Assigned only by getOTGPic, which replaces it on every call; no other method reads it.
     */
    private static WSecXDataInterface wSecXDataInterface = null;
    /**
     * Data entry name read by getOTGPic; getStamp reads WSecurityEngineManager.PIC_NAME instead.
     */
    private static String PIC_NAME = "ESEAL";


    /**
     * Binding happens only here; the third argument to binder is always true.
     */
    public void init(Context context, String factoryID) throws WSecurityEngineException {
        WSecurityEngineManager.binder(context, factoryID, true);
    }


    /**
     * 判断是否登录
     *
     * @return true 已登录 false 未登录
     */
    public boolean isLogin() {
        // An engine exception is reported as not logged in, so callers can't tell failure from a
        // logged-out state.
        boolean isLogin = false;
        try {
            isLogin = WSecurityEngineManager.getWSecurityEngine().isLogin();

        } catch (WSecurityEngineException ex) {
            isLogin = false;
        }

        return isLogin;
    }

    public IWSecurityEngine getWSecurityEngine() throws WSecurityEngineException {
        return WSecurityEngineManager.getWSecurityEngine();
    }

    /**
     * 登录
     *
     * @param password 用户口令
     * @return 登录结果，异常时返回 -1
     */
    public int login(String password) {
        // The result is the engine's own login code; -1 is forced only when the engine throws.
        int returnValue = -1;

        try {
            returnValue = WSecurityEngineManager.getWSecurityEngine().login(password);
        } catch (WSecurityEngineException ex) {
            returnValue = -1;
        }
        return returnValue;
    }

    /**
     * The path is appended to the fixed prefix /storage/sdcard1, e.g. "/seal.png" gives
     * "/storage/sdcard1/seal.png". Both the unmounted case and the missing-file case fall back to
     * getOTGPic.
     */
    public static String selectEdKey(String path) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String file_path = "/storage/sdcard1" + path;
        String res = "";
        //sd卡中存在印章图片
        if (sdCardExist) {
            if (FileUtil.isExist(file_path)) {
                byte[] sdfilePic = FileUtil.getBytesByFile(file_path);
                res = Base64.encode(sdfilePic);
            }
            //sd卡中不存在印章图片，则从OTG中获取
            else {
                res = getOTGPic();
            }
        } else {
            res = getOTGPic();
        }
        return res;
    }

    /**
     * 从OTG卡获取印章图片，读取不到时返回默认图片
     *
     * @return Base64 编码的图片数据
     */
    private static String getOTGPic() {
        // The data interface is loaded again on every call and kept in the static field.
        wSecXDataInterface = WSecurityEngineManager.getWSecurityEngine().loadWSecXDataInterface();
        byte[] fileData = wSecXDataInterface.readData(PIC_NAME);
        // A null read yields the built-in default image, so a missing entry never makes this
        // return null.
        return null != fileData ? Base64.encode(fileData) : "R0lGODlhVAA8AMQAAP//////AP8A//8AAAD//wD/AAAA/wAAABYWFx0dHllZW2hoaqGho5GRk4ODhbCwsnh4efDw8ePj5MrKy729vk5PUBARES4vLz4/P0VGRtbX1zc3NygoKCMjIwoKCv///yH5BAEAAB8ALAAAAABUADwAAAX/4CeOX3RNZKqubOu+cEtZaGzfeJ42nkRGAJ1wqIMcIqLHxaMgOp8tiKWEsWA2TahWC+lUPAjKw+LbmomRTAcCiHQY5zi0spDbh4xN8G6OOOA4EhllfFoaCRYWDzgKi4VaEwkLEh4QNw4OLBMVjh8SCzWPKhoWmZSZMRQLex8KG0gfFBcWSBEKHVmiJBKSIjMUMREVhBMeCZZJPX4PCJ1bAKwrAB0dIw2KMRDOC1jIHw4efhoKCTgPqy8OCLArXxojGRy0Lw3eHwAI3IQVFwwUEaUuIQjnYoIFD+9YVMhFKQPCBhgApRjH7gMDBAgkfuCwoc4CDjcaJLhQwQWACx/t/7kQWSEDxiUJRwCoEEoEh2O7PPT4gKCBDQr5aLhwgKHVThgdNvC7AECDB40fIKAawcBCLhEXfTqYB8MgBDouTKAoBnUFMwfUmvCIGatCNAAJQKZQIwJnjAsblERTUU8EJZ8vMGBIiutDB7kiImxgC2ADthQT3l2s6EIDhQ0YOFAglGKSXw9TWczIOFgBWRIK7Cm+kBTYigtZJDRgsDcFhAZjEpUBICHIBG8RKr3o0PNDAwSuELDSO0KCUg4QNoBWMcPHxURFNVmakeDBngXCHXQCMD1KAlTBNyQALKJf8w4OKpQz/nhEhQ0Wi88oK0IDkMwd7IFWBhd8sAA7wdWhif9VJCTg2EAZTMBABiNE4kBw3mTAVQmKTIBBQsGVxIJiHGCQQBAMXBDBAglIoJpw0jiYAgI0PADBBRdkAMhWPkFwlCflfbNOBTExMFILGQjGgU8TdPCOfA+wB6SUJLjE2UXZAdRABxJMMMsiAIloX2GGQcBAJ5/Ew0KSDsTFgGKuuQKBa5/xt4AFdH7gFJkXFHUBjRXAAg5bQE4BlI0kNAARfiqQE4GDHDiQwVQtDZJTWeo4AwAHF0DXSgJISMAAWwhQ2ChCGWwwqkwZaJCPCj7KxgE3sJGwADUpRHAAVDMoOIKjHjTAImckVFXTCBE8QMltiSpAHlTqwNEMgRxEA0H/AtX88NRE3iVKAyU3EdugqSwwsKQzNI0BS5cKIJBJmx9omOcHY2TX3LYuHKqnB0KV2y8LOTbAzmXxFohVInA8CkcCHhzLC1ROOaNCBK9GlVEKbSRmgZgrOCUVahDoKmUEsNz4wRUIqQBNCpTMmwI/Ihz3rzUSKNYBZSk4sKREbkhQgXIsJMDAAhiAh/MKBolL1TwPJOAOdYNdoDQJVzhAiAYc/OyyL8gFiEHKMFAAtgoSFMeMP2PvokFtGCPn6771UWfMOwo0HIO6ABfFjCUPpJ2DQQqE5snRP8CiwYExKGCwCltFcBEyfROKgwOwHcsHA5bfI/RFvkZOhCt66JIvegKz2OP5EBuQJHpYEGAwr0GZ20AclavHAPsQ+PhdOwxObW3DAlftHoMEMwv/CCmxGy8H8srrUrbkzcvxfPSPTJM89VtcAD32ZnBwPfdPRAj+HQr4Pv4TjZwvxwISqw+Fme6fwQB/8ePRfv1DPEA//jloQDv/OpDAvEIAADs=";
    }

    public int resetUserPassword(String password, String newPassword) {

        // 0 is both the start value and the result when the engine throws.
        int returnValue = 0;

        try {
            // Changes the user PIN through the device PIN interface; the int result is the
            // engine's code.
            returnValue = WSecurityEngineManager.getWSecurityEngine().loadWSecXDevicePinInterface().modifyUserPin(password, newPassword);
        } catch (WSecurityEngineException ex) {
            returnValue = 0;
        }

        return returnValue;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID ，否则返回空字串
     */
    public String getDeviceId() {
        // An empty string marks failure, unlike the getters below, which return the exception
        // message.
        String returnValue = "";
        try {
            returnValue = WSecurityEngineManager.getWSecurityEngine().getDeviceInfo(BJCAWirelessInfo.DeviceInfo.DEVICEID);

        } catch (WSecurityEngineException ex) {
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * @return 设备显示名称, 失败返回异常信息
     */
    public String getDeviceShowName() {
        String returnValue = "";
        try {

            // KEY_SIGN selects the signing certificate, and null is passed as the first getCert
            // argument. The subject name of that certificate is the result.
            String cert = WSecurityEngineManager.getWSecurityEngine().loadWSecXAppInterface().getCert(null, BJCAWirelessInterface.KEY_SIGN);
            returnValue = (String) WSecurityEngineManager.getWSecurityEngine().loadWSecXAppInterface().getCertInfo(cert, BJCAWirelessInfo.CertInfo.BCA_GET_CERT_SUBJECT_NAME);
        } catch (WSecurityEngineException ex) {
            // Failure returns the message text, which has the same type as a real name.
            returnValue = ex.getMessage();
        }

        return returnValue;
    }

    /**
     * @return 证书扩展项 1.2.86.11.7.8 的内容, 失败返回异常信息
     */
    public String getID() {
        String returnValue = "";
        try {
            String cert = WSecurityEngineManager.getWSecurityEngine().loadWSecXAppInterface().getCert(null, BJCAWirelessInterface.KEY_SIGN);
            // Extension bytes are decoded with the platform default charset; a null result leaves
            // the empty string.
            byte[] extendInfo = WSecurityEngineManager.getWSecurityEngine().loadWSecXAppInterface().getExtCertInfo(cert, "1.2.86.11.7.8");//获取证书的扩展项信息
            if (extendInfo != null)
                returnValue = new String(extendInfo);
        } catch (WSecurityEngineException ex) {
            returnValue = ex.getMessage();
        }

        return returnValue;
    }

    /**
     * @return 用户印章图片, 未读取到返回 null, 失败返回异常信息
     */
    public String getStamp() {
        String returnValue = "";
        try {
            // The bytes are turned into a String directly, with no Base64 step, unlike getOTGPic.
            byte[] readData = WSecurityEngineManager.getWSecurityEngine().loadWSecXDataInterface().readData(WSecurityEngineManager.PIC_NAME);
            if (readData != null)
                returnValue = new String(readData);
            else
                returnValue = null;
        } catch (WSecurityEngineException ex) {
            returnValue = ex.getMessage();
        }

        return returnValue;
    }

    /**
     * @return 返回设备信息对象
     */
    public ConnectionDevice getBinderDevice() {
        // Comes from WSecurityEnginePackage, not from the engine that the other methods use.
        return WSecurityEnginePackage.getBinderDevice();
    }
}
