/*
 * Wraps each server endpoint the app calls in one static method that builds a single request and
 * queues it, so no method returns a result; the parsed reply arrives later through the listener,
 * or a failure through the error listener. Each method gathers its arguments into a map, turns an
 * endpoint path into a full URL with RequestUtil.setUrl, and builds a GsonRequest that parses the
 * reply into the given info class. Two patterns appear: GET requests whose arguments go into the
 * URL map, and requests built with the map-taking GsonRequest constructor, where setUrl gets null
 * and the map travels with the request instead. Methods that take a cookie attach it with
 * setSendCookie before queueing; the others send none.
 */
package com.example.zxjt108.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.example.zxjt108.info.BankingDeptInfo;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.BasicInfoImageBeanInfo;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.CertificationInfo;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.info.GetProvinceList;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.info.VersionAppBean;
import com.example.zxjt108.info.VideostaffInfoBean;
import com.example.zxjt108.info.savaClientImageInfo;
import com.example.zxjt108.request.GsonRequest;
import com.example.zxjt108.request.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestFunc {
    /**
     * Sends the identity number as the only URL parameter and attaches no cookie; the reply is
     * parsed into BasicInfo.
     */
    public static void getBasicInfo(String idno, Response.Listener<BasicInfo> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getBasicParams = new HashMap<String, Object>();
        getBasicParams.put("idno", idno);
        // setUrl combines the endpoint path with the parameter map; other methods in this class
        // pass null here when they have no URL parameters.
        String url = RequestUtil.setUrl("basicInfo/getBasicInfo.json", getBasicParams);
        // Request.Method.GET selects the constructor that takes an explicit method, and
        // BasicInfo.class tells GsonRequest which type to parse the reply body into.
        GsonRequest<BasicInfo> request = new GsonRequest<BasicInfo>(Request.Method.GET, url, BasicInfo.class, listener, errorListener);
        // Queueing is the last step: the method returns at once, and the result comes later
        // through listener or errorListener.
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Puts both the identity number and the phone number into the URL query of a GET, with no
     * cookie; the reply is parsed into SendSmsBean.
     */
    public static void sendPhoneNO(String idno, String phone_number, Response.Listener<SendSmsBean> listener, Response.ErrorListener errorListener) {
        Map<String, Object> sendMesParams = new HashMap<String, Object>();
        sendMesParams.put("idno", idno);
        sendMesParams.put("phone_number", phone_number);
        String url = RequestUtil.setUrl("sendSms/sendPhoneNo.json", sendMesParams);
        GsonRequest<SendSmsBean> request = new GsonRequest<SendSmsBean>(Request.Method.GET, url, SendSmsBean.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Builds a GET with four URL parameters. The cookie is the only argument kept out of the map
     * and is attached to the request separately.
     */
    public static void clientLogin(String cookie, String idno, String phone_number, String idType, String checkCode, Response.Listener<ClientLoginBean> listener, Response.ErrorListener errorListener) {
        Map<String, Object> clientLoginParams = new HashMap<String, Object>();
        clientLoginParams.put("idno", idno);
        clientLoginParams.put("phone_number", phone_number);
        clientLoginParams.put("idType", idType);
        clientLoginParams.put("checkCode", checkCode);
        String url = RequestUtil.setUrl("login/clientLogin.json", clientLoginParams);
        GsonRequest<ClientLoginBean> request = new GsonRequest<ClientLoginBean>(Request.Method.GET, url, ClientLoginBean.class, listener, errorListener);
        // The cookie is set after construction and before the request is added, because Volley may
        // dispatch a request as soon as it is on the queue.
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * GET with idno in the URL and no cookie; the reply is parsed into RefreshStatusInfo.
     */
    public static void getCurrentStatus(String idno, Response.Listener<RefreshStatusInfo> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getCurrentStatusParams = new HashMap<String, Object>();
        getCurrentStatusParams.put("idno", idno);
        String url = RequestUtil.setUrl("auditInfo/getCurrentStatus.json", getCurrentStatusParams);
        GsonRequest<RefreshStatusInfo> request = new GsonRequest<RefreshStatusInfo>(Request.Method.GET, url, RefreshStatusInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Takes no arguments, so setUrl receives null instead of a parameter map.
     */
    public static void getProvince(Response.Listener<GetProvinceList> listener, Response.ErrorListener errorListener) {
        String url = RequestUtil.setUrl("bankingDept/getAreaList.json", null);
        GsonRequest<GetProvinceList> request = new GsonRequest<GetProvinceList>(Request.Method.GET, url, GetProvinceList.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * The only method here that declares a checked exception, which can come only from the encode
     * call below.
     */
    public static void getBankDept(String area, Response.Listener<BankingDeptInfo> listener, Response.ErrorListener errorListener) throws UnsupportedEncodingException {
        // Percent-encodes area as UTF-8 before it goes into the map, so a space becomes '+' and
        // '&' becomes '%26' rather than splitting the query. Java requires every platform to
        // support UTF-8, so the declared UnsupportedEncodingException is not expected in practice.
        String str = URLEncoder.encode(area, "utf-8");
        Map<String, Object> getCurrentStatusParams = new HashMap<String, Object>();
        getCurrentStatusParams.put("area", str);
        String url = RequestUtil.setUrl("bankingDept/getBranch.json", getCurrentStatusParams);
        GsonRequest<BankingDeptInfo> request = new GsonRequest<BankingDeptInfo>(Request.Method.GET, url, BankingDeptInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Sends the caller's type string unchanged as the "type" URL parameter, with no cookie; the
     * reply for that type is parsed into GetSelectInfo.
     */
    public static void getEduOrPro(String type, Response.Listener<GetSelectInfo> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getCurrentStatusParams = new HashMap<String, Object>();
        getCurrentStatusParams.put("type", type);
        String url = RequestUtil.setUrl("commonInfo/getSelect.json", getCurrentStatusParams);
        GsonRequest<GetSelectInfo> request = new GsonRequest<GetSelectInfo>(Request.Method.GET, url, GetSelectInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Sends the caller's JSON string as the single "content" entry of the map given to the
     * map-taking GsonRequest constructor, so the payload is not built into the URL. The cookie is
     * attached.
     */
    public static void saveBasicInfoN(String cookie, String json, Response.Listener<ResultMessageInfo> listener, Response.ErrorListener errorListener) {
        // The map is String to String here, unlike the String to Object URL maps, because it is
        // handed to the map-taking constructor.
        Map<String, String> saveBasicInfoNParams = new HashMap<String, String>();
        saveBasicInfoNParams.put("content", json);
        String url = RequestUtil.setUrl("basicInfo/saveBasicInfoNEW.json", null);
        GsonRequest<ResultMessageInfo> request = new GsonRequest<ResultMessageInfo>(url, saveBasicInfoNParams, ResultMessageInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * GET with idno and orgid in the URL plus the cookie; the reply is parsed into SetOrgid.
     */
    public static void setOrgId(String cookie, String idno, String orgid, Response.Listener<SetOrgid> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getDepartParams = new HashMap<String, Object>();
        getDepartParams.put("idno", idno);
        getDepartParams.put("orgid", orgid);
        String url = RequestUtil.setUrl("login/setOrgid.json", getDepartParams);
        GsonRequest<SetOrgid> request = new GsonRequest<SetOrgid>(Request.Method.GET, url, SetOrgid.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * The type argument is sent under the key "photoType", so the wire name differs from the Java
     * argument name.
     */
    public static void getClientImage(String cookie, String idno, String type, Response.Listener<BasicInfoImageBeanInfo> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getClientImageParams = new HashMap<String, Object>();
        getClientImageParams.put("idno", idno);
        getClientImageParams.put("photoType", type);
        String url = RequestUtil.setUrl("image/getClientImage.json", getClientImageParams);
        GsonRequest<BasicInfoImageBeanInfo> request = new GsonRequest<BasicInfoImageBeanInfo>(Request.Method.GET, url, BasicInfoImageBeanInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Follows the same pattern as saveBasicInfoN: the JSON goes in a "content" map entry rather
     * than the URL, and the cookie is attached. Only the endpoint and the reply class differ.
     */
    public static void saveClientImageN(String cookie, String json, Response.Listener<savaClientImageInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> saveClientImageNParams = new HashMap<String, String>();
        saveClientImageNParams.put("content", json);
        String url = RequestUtil.setUrl("image/saveClientImageN.json", null);
        GsonRequest<savaClientImageInfo> request = new GsonRequest<savaClientImageInfo>(url, saveClientImageNParams, savaClientImageInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * GET with idno in the URL and the cookie attached; the reply is parsed into
     * ResultMessageInfo, the same class saveBasicInfoN uses.
     */
    public static void getImageStatusN(String cookie, String idno, Response.Listener<ResultMessageInfo> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getImageStatusNParams = new HashMap<String, Object>();
        getImageStatusNParams.put("idno", idno);
        String url = RequestUtil.setUrl("image/getImageStatusNEW.json", getImageStatusNParams);
        GsonRequest<ResultMessageInfo> request = new GsonRequest<ResultMessageInfo>(Request.Method.GET, url, ResultMessageInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);

    }

    /**
     * Sends orgid as a URL parameter with no cookie; the reply is parsed into VideostaffInfoBean.
     */
    public static void getVideostuff(String orgid, Response.Listener<VideostaffInfoBean> listener, Response.ErrorListener errorListener) {
        Map<String, Object> getVideoStuffParams = new HashMap<String, Object>();
        getVideoStuffParams.put("orgid", orgid);
        String url = RequestUtil.setUrl("commonInfo/getVideoStaffN.json", getVideoStuffParams);
        GsonRequest<VideostaffInfoBean> request = new GsonRequest<VideostaffInfoBean>(Request.Method.GET, url, VideostaffInfoBean.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Passes the password in the map under "cer_password" rather than in the URL, and attaches the
     * cookie.
     */
    public static void checkedPwd(String cookie, String pwd, Response.Listener<CertificationInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("cer_password", pwd);
        String url = RequestUtil.setUrl("certification/checkPassword.json", null);
        GsonRequest<CertificationInfo> request = new GsonRequest<CertificationInfo>(url, checkParams, CertificationInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Takes no parameters beyond the cookie, so setUrl gets null and the GET carries only the
     * cookie.
     */
    public static void applyCertifivCation(String cookie, Response.Listener<CertificationInfo> listener, Response.ErrorListener errorListener) {
        String url = RequestUtil.setUrl("certification/applyCertification.json", null);
        GsonRequest<CertificationInfo> request = new GsonRequest<CertificationInfo>(Request.Method.GET, url, CertificationInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Sends the public key and the password in the map under the keys downRq_Vdownpubkey and
     * downRq_Password, with the cookie attached.
     */
    public static void downCertifivCation(String cookie, String pubKey, String pwd, Response.Listener<CertificationInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> downParams = new HashMap<String, String>();
        downParams.put("downRq_Vdownpubkey", pubKey);
        downParams.put("downRq_Password", pwd);
        String url = RequestUtil.setUrl("certification/downCertification.json", null);
        GsonRequest<CertificationInfo> request = new GsonRequest<CertificationInfo>(url, downParams, CertificationInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * In this overload, the whole agreement payload arrives as one JSON string and is sent under
     * "content".
     */
    public static void signAgreement(String cookie, String json, Response.Listener<CertificationInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> agreeParams = new HashMap<String, String>();
        agreeParams.put("content", json);
        String url = RequestUtil.setUrl("certification/signAgreement.json", null);
        GsonRequest<CertificationInfo> request = new GsonRequest<CertificationInfo>(url, agreeParams, CertificationInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * This overload targets the same endpoint but sends four separate map entries instead of one
     * content string, so the overload a caller picks decides the shape of the body the server
     * receives.
     */
    public static void signAgreement(String cookie, String signRq_AgreementContent, String signRq_Certificate, String signRq_ClientSignData, String signRq_SignData, Response.Listener<CertificationInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> agreeParams = new HashMap<String, String>();
        agreeParams.put("signRq_AgreementContent", signRq_AgreementContent);
        agreeParams.put("signRq_Certificate", signRq_Certificate);
        agreeParams.put("signRq_ClientSignData", signRq_ClientSignData);
        agreeParams.put("signRq_SignData", signRq_SignData);
        String url = RequestUtil.setUrl("certification/signAgreement.json", null);
        GsonRequest<CertificationInfo> request = new GsonRequest<CertificationInfo>(url, agreeParams, CertificationInfo.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Takes no parameters and sends no cookie; the reply is parsed into GetBankCardInfo.
     */
    public static void getBankList(Response.Listener<GetBankCardInfo> listener, Response.ErrorListener errorListener) {
        String url = RequestUtil.setUrl("bank/getBankListN.json", null);
        GsonRequest<GetBankCardInfo> request = new GsonRequest<GetBankCardInfo>(Request.Method.GET, url, GetBankCardInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Unlike checkedBusinessPwd and SaveBusinessPwd, this method puts every value, including
     * bankCardPwd and passwordSrandNum, into the URL map of a GET. bankId is sent under the key
     * "interfaceBankid".
     */
    public static void bindCard(String cookie, String passwordSrandNum, String bankCardPwd, String bankstatus, String bankcardnum, String bankId, Response.Listener<BindCardResult> listener, Response.ErrorListener errorListener) {
        Map<String, Object> bindCardParams = new HashMap<String, Object>();
        bindCardParams.put("passwordSrandNum", passwordSrandNum);
        bindCardParams.put("bankCardPwd", bankCardPwd);
        bindCardParams.put("bankstatus", bankstatus);
        bindCardParams.put("bankcardnum", bankcardnum);
        bindCardParams.put("interfaceBankid", bankId);
        String url = RequestUtil.setUrl("bank/openThreefund.json", bindCardParams);
        GsonRequest<BindCardResult> request = new GsonRequest<BindCardResult>(Request.Method.GET, url, BindCardResult.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Sends passwordSrandNum and the trading password under "trd_password" in the map rather than
     * the URL, with the cookie attached; the reply is parsed into BindCardResult.
     */
    public static void checkedBusinessPwd(String cookie, String passwordSrandNum, String trdpassword, Response.Listener<BindCardResult> listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("passwordSrandNum", passwordSrandNum);
        checkParams.put("trd_password", trdpassword);
        String url = RequestUtil.setUrl("basicInfo/checkTrdpassword.json", null);
        GsonRequest<BindCardResult> request = new GsonRequest<BindCardResult>(url, checkParams, BindCardResult.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Builds the same two entries as checkedBusinessPwd; the only difference is the endpoint path.
     */
    public static void SaveBusinessPwd(String cookie, String passwordSrandNum, String trdpassword, Response.Listener<BindCardResult> listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("passwordSrandNum", passwordSrandNum);
        checkParams.put("trd_password", trdpassword);
        String url = RequestUtil.setUrl("basicInfo/saveTrdpassword.json", null);
        GsonRequest<BindCardResult> request = new GsonRequest<BindCardResult>(url, checkParams, BindCardResult.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * Sends userName in the map with the cookie; the reply is parsed into ResultVideoMessage.
     */
    public static void GetVideosMessage(String cookie, String userName, Response.Listener<ResultVideoMessage> listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("userName", userName);
        String url = RequestUtil.setUrl("commonInfo/getVideosMessage.json", null);
        GsonRequest<ResultVideoMessage> request = new GsonRequest<ResultVideoMessage>(url, checkParams,ResultVideoMessage.class, listener, errorListener);
        request.setSendCookie(cookie);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Sends versionid and type in the map and attaches no cookie, so it does not depend on any
     * stored cookie.
     */
    public static void CheckVerison(String versionid, String type, Response.Listener<VersionAppBean>listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("versionid", versionid);
        checkParams.put("type", type);
        String url = RequestUtil.setUrl("login/checkVersion.json", null);
        GsonRequest<VersionAppBean> request = new GsonRequest<VersionAppBean>(url, checkParams, VersionAppBean.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * Takes no parameters and sends no cookie; the reply is parsed into ResultMessageInfo.
     */
    public static void GetVideoType(Response.Listener<ResultMessageInfo> listener, Response.ErrorListener errorListener) {
        String url = RequestUtil.setUrl("commonInfo/getVideoType.json", null);
        GsonRequest<ResultMessageInfo> request = new GsonRequest<ResultMessageInfo>(Request.Method.GET, url, ResultMessageInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * Sends idType, idno and orgid in the map rather than the URL, with no cookie. setOrgId, by
     * contrast, puts idno and orgid in the URL and does send a cookie.
     */
    public static void ISHave(String idType,String idno,String orgid,  Response.Listener<ResultMessageInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> checkParams = new HashMap<String, String>();
        checkParams.put("idType", idType);
        checkParams.put("idno", idno);
        checkParams.put("orgid", orgid);
        String url = RequestUtil.setUrl("login/isHave.json", null);
        GsonRequest<ResultMessageInfo> request = new GsonRequest<ResultMessageInfo>(url, checkParams,
                ResultMessageInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

}
