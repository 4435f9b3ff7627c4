/*
 * Holds the two parameter key names, funcNo and funcid.
 */
package com.android.thinkive.testOffline.video.constants;

public class Function {
    public static final String FUNC_NO = "funcNo";
    
    public static final String FUNC_ID = "funcid";
}
