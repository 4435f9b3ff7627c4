/*
 * Holds the REST endpoint addresses as string constants: one absolute BASEURL and many relative
 * paths, grouped by their first segment (login, basicInfo, bank, certification, image and others).
 * Each path has no leading slash, so appending one to BASEURL gives a full address with a single
 * separator.
 */
package com.example.zxjt108.util;

public class RequestConfig {
    /**
     * Ends with a slash. For example, BASEURL + CHECKVERSION ends in
     * /rest/login/checkVersion.json, with no doubled slash.
     */
    public static final String BASEURL = "https://account.broker.example/website/rest/";
    public static final String CHECKVERSION = "login/checkVersion.json";
    public static final String CLIENTLOGIN = "login/clientLogin.json";
    public static final String ISHAVE = "login/isHave.json";
    public static final String SETORGID = "login/setOrgid.json";
    public static final String GETBASICINFO = "basicInfo/getBasicInfo.json";
    public static final String SAVEBASICINFON = "basicInfo/saveBasicInfoN.json";
    public static final String GETBANKLISTN = "bank/getBankListN.json";//获取银行列表
    public static final String GETBRANCH = "bankingDept/getBranch.json";//获取银行网点
    public static final String GETPROVINCELIST = "bankingDept/getAreaList.json";//获取省份信息

    /**
     * From here the paths keep the same relative form, but their prefixes vary between bank,
     * commonInfo, image, sendSms, basicInfo, certification and auditInfo.
     */
    public static final String OPENTHREEFUND = "bank/openThreefund.json";
    public static final String GETSELECT = "commonInfo/getSelect.json";
    public static final String GETVIDEOTYPE = "commonInfo/getVideoType.json";
    public static final String GETVIDEOSTAFFN = "commonInfo/getVideoStaffN.json";
    public static final String VIDEOMESSAGE = "commonInfo/getVideosMessage.json";
    public static final String SAVECLIENTIMAGEN = "image/saveClientImageN.json";
    public static final String GETCLIENTIMAGE = "image/getClientImage.json";
    public static final String SENDPHONENO = "sendSms/sendPhoneNo.json";
    public static final String SAVETRDPWD = "basicInfo/saveTrdpassword.json";
    public static final String CHECKTRDPWD = "basicInfo/checkTrdpassword.json";
    public static final String CHECKPWD = "certification/checkPassword.json";//查询银行存管系统登录密码是否正确
    public static final String APPLYCERTIFICATION = "certification/applyCertification.json";//银行客户申请电子证书
    public static final String DOWNCERTIFICATION = "certification/downCertification.json";//银行客户电子证书下载申请
    public static final String SIGNAGREEMENT = "certification/signAgreement.json";//签约协议提交
    public static final String GETCURRENTSTATUS = "auditInfo/getCurrentStatus.json";//查询审核结果信息
    public static final String GETIMAGESTATUSN = "image/getImageStatusN.json";//获取影像状态
    /**
     * Sits beside GETIMAGESTATUSN and differs only in its last segment, so the two name separate
     * endpoints.
     */
    public static final String GETIMAGESTATUSNEW = "image/getImageStatusNEW.json";

    /**
     * The NEW variants stand alongside SAVEBASICINFON and SAVECLIENTIMAGEN as distinct paths, so
     * which constant is used decides which endpoint is called.
     */
    public static final String SAVEBASICINFONNEW = "basicInfo/saveBasicInfoNEW.json";
    public static final String SAVECLIENTIMAGENEW = "image/saveClientImageNEW.json";
}
