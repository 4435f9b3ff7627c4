/*
 * Keeps the user's profile fields, department, install flag and cookie as entries in one private
 * SharedPreferences file named "108", through paired static getters and setters. Each getter reads
 * the file through getSharedPreferences and returns null when a string key was never written, so
 * callers must handle null before anything is saved. Each setter writes one key and calls commit,
 * which writes synchronously on the calling thread; its boolean result is ignored. The constants
 * hold key names, not values.
 */
package com.example.zxjt108.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    /**
     * Some key strings differ from their constant names. For example, id_addresss maps to
     * "id_address" and user_orderId maps to "user_orderid".
     */
    private static final String departcity="departcity";
    private static final String id_addresss="id_address";
    private static final String user_city="user_city";

    private static final String install_flag = "install_flag";
    private static final String user_orderId ="user_orderid";
    private static final String user_bird ="user_bird";
    private static final String user_idtypekey="user_idtypekey";
    private static final String user_idtypevalue="user_idtypevalue";
    private static final String user_idno="user_idno";
    private static final String user_phone="user_phone";
    private static final String user_name="user_name";
    /**
     * Key for the stored cookie string; getCookie returns null until setCookie has run.
     */
    private static final String cookie = "cookie";
    private static final String departname = "departname";
    public static String getDepartcity(Context pContext){
        return getSharedPreferences(pContext).getString(departcity,null);
    }
    public static void SetDepartcity(Context pContext,String detcity){
        getSharedPreferences(pContext).edit().putString(departcity, detcity).commit();
    }
    public static String getIDAddress(Context pContext){
        return getSharedPreferences(pContext).getString(id_addresss,null);
    }
    public static void SetIDAddress(Context pContext,String idadress){
        getSharedPreferences(pContext).edit().putString(id_addresss, idadress).commit();
    }
    public static String getUserCity(Context pContext){
        return getSharedPreferences(pContext).getString(user_city,null);
    }
    public static void setUserCity(Context pContext,String usercity){
        getSharedPreferences(pContext).edit().putString(user_city, usercity).commit();
    }
    /**
     * Reads under a key chosen by the caller. Because it shares the "108" file, a key equal to one
     * of the constants above, such as "cookie", reads that entry instead.
     */
    public static String getUserSavePwdState(Context pContext,String key){
        return getSharedPreferences(pContext).getString(key,null);
    }
    /**
     * The arguments come value first, then key, the reverse of the putString call. A key that
     * matches a constant overwrites that entry.
     */
    public static void setUserSavePwdState(Context pContext,String usersavePwdState,String key){
        getSharedPreferences(pContext).edit().putString(key, usersavePwdState).commit();
    }
    /**
     * Returns false when the flag was never set.
     */
    public static boolean getInstallFlag(Context pContext){
        return getSharedPreferences(pContext).getBoolean(install_flag, false);
    }
    /**
     * Only ever writes true; no method in this class sets the flag back to false.
     */
    public static void setInstallFlag(Context pContext){
        getSharedPreferences(pContext).edit().putBoolean(install_flag, true).commit();
    }
    public static String getUserOrderId(Context pContext){
        return getSharedPreferences(pContext).getString(user_orderId,null);
    }
    public static void setUserOrderId(Context pContext,String userorderId){
        getSharedPreferences(pContext).edit().putString(user_orderId, userorderId).commit();
    }
    public static String getUserBird(Context pContext){
        return getSharedPreferences(pContext).getString(user_bird,null);
    }
    public static void setUserBird(Context pContext,String userbird){
        getSharedPreferences(pContext).edit().putString(user_bird, userbird).commit();
    }
    public static String getUserIdTypeKey(Context pContext){
        return getSharedPreferences(pContext).getString(user_idtypekey,null);
    }
    public static void setUserIdTypeKey(Context pContext,String userIdtypekey){
        getSharedPreferences(pContext).edit().putString(user_idtypekey, userIdtypekey).commit();
    }
    public static String getUserIdTypeValue(Context pContext){
        return getSharedPreferences(pContext).getString(user_idtypevalue,null);
    }
    public static void setUserIdTypeValue(Context pContext,String userIdtypevalue){
        getSharedPreferences(pContext).edit().putString(user_idtypevalue, userIdtypevalue).commit();
    }
    public static String getUserIdNo(Context pContext){
        return getSharedPreferences(pContext).getString(user_idno,null);
    }
    public static void setUserIdNo(Context pContext,String useridno){
        getSharedPreferences(pContext).edit().putString(user_idno, useridno).commit();
    }
    public static String getUserPhone(Context pContext){
        return getSharedPreferences(pContext).getString(user_phone,null);
    }
    public static void setUserPhone(Context pContext,String userphone){
        getSharedPreferences(pContext).edit().putString(user_phone, userphone).commit();
    }
    public static String getUserName(Context pContext){
        return getSharedPreferences(pContext).getString(user_name,null);
    }
    public static void setUserName(Context pContext,String username){
        getSharedPreferences(pContext).edit().putString(user_name, username).commit();
    }
    public static String getDepartname(Context pContext){
        return getSharedPreferences(pContext).getString(departname,null);
    }
    public static void setDepartname(Context pContext,String detname){
        getSharedPreferences(pContext).edit().putString(departname, detname).commit();
    }
    public static String getCookie(Context pContext){
        return getSharedPreferences(pContext).getString(cookie,null);
    }
    public static void setCookie(Context pContext,String cookieString){
        getSharedPreferences(pContext).edit().putString(cookie, cookieString).commit();
    }
    /**
     * Every accessor goes through here, so renaming "108" would leave previously saved values
     * unreachable by these methods. MODE_PRIVATE limits the file to the calling app.
     */
    private static SharedPreferences getSharedPreferences(Context pContext){
        return pContext.getSharedPreferences("108",Context.MODE_PRIVATE);
    }
}
