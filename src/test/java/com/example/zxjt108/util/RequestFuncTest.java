package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.thinkive.testOffline.video.requests.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.example.zxjt108.request.RequestManager;
import com.google.gson.Gson;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.invocation.http.ResponseCallBack;
import com.thinkive.adf.tools.ConfigStore;

import cn.passguard.PassGuardEdit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** Job 22: every RequestFunc call reaches the backend stand-in and parses into its bean; its error answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestFuncTest {
	static final String KEY = "abcdefghijklmnopqrstuvwxyz123456";
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	private static BackendServer server;

	interface Call<T> {
		void send(Response.Listener<T> listener, Response.ErrorListener errorListener) throws Exception;
	}

	@BeforeClass
	public static void startBackend() {
		server = BackendServer.start(0);
		System.setProperty("zxjt.server", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
		System.clearProperty("zxjt.server");
	}

	/** Sends one call through RequestFunc and waits on the main looper for its bean. */
	static <T> T await(Call<T> call) throws Exception {
		RequestManager.init(RuntimeEnvironment.getApplication());
		final AtomicReference<T> bean = new AtomicReference<T>();
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
		call.send(bean::set, error::set);
		for (int i = 0; i < 500 && bean.get() == null && error.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(null, error.get());
		assertNotNull("no answer", bean.get());
		return bean.get();
	}

	/** What the password-guard box gives for a typed password, with the app's cipher key. */
	static String guard(String password) {
		PassGuardEdit edit = new PassGuardEdit(RuntimeEnvironment.getApplication());
		edit.setCipherKey(KEY);
		edit.setText(password);
		return edit.getOutput1();
	}

	/** Sends the SMS code and logs in; returns the session cookie. */
	static String login(String idno, String phone) throws Exception {
		SendSmsBean sms = await((l, e) -> RequestFunc.sendPhoneNO(idno, phone, l, e));
		String cookie = sms.getSendSmsBean().getCookie();
		assertEquals("200", await((Call<ClientLoginBean>) (l, e) -> RequestFunc.clientLogin(cookie, idno,
				phone, "00", server.smsCode(phone), l, e)).getClientLoginBean().getResultCode());
		return cookie;
	}

	static String status(String idno) throws Exception {
		RefreshStatusInfo r = await((l, e) -> RequestFunc.getCurrentStatus(idno, l, e));
		return r.getAuditInfoBean().getAudit().getStatus();
	}

	static void photo(String cookie, String idno, String type, String base64) throws Exception {
		String json = new Gson().toJson(Map.of("idno", idno, "photoType", type, "photo", base64));
		assertEquals("200", await((Call<savaClientImageInfo>) (l, e) -> RequestFunc.saveClientImageN(cookie,
				json, l, e)).getclientInfo().getResultCode());
	}

	static void basicInfo(String cookie, String idno, String name, String pwd) throws Exception {
		String json = new Gson().toJson(Map.of("idno", idno, "idtype", "00", "custname", name, "edu", "3", "profession", "2",
				"passwordSrandNum", KEY, "trd_password", guard(pwd)));
		assertEquals("200", await((Call<ResultMessageInfo>) (l, e) -> RequestFunc.saveBasicInfoN(cookie, json, l, e))
				.geResultMesInfoBean().getResultCode());
	}

	/** The video through the offline video module's own upload (multipart, Base64 text). */
	static String video(String idno, byte[] file) {
		Parameter p = new Parameter();
		p.addParameter("file", Base64.getEncoder().encodeToString(file));
		p.addParameter("fileName", "openAccount.mp4");
		p.addParameter("idno", idno);
		final String[] answer = new String[1];
		new HttpRequest().uploadTo(ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL"), p, new ResponseCallBack() {
			public void handler(Object... args) {
				answer[0] = new String((byte[]) args[0]);
			}

			public boolean exception(int type, Object[] args) {
				return false;
			}
		});
		return answer[0];
	}

	@Test
	public void everyCallReachesTheBackendAndParsesIntoItsBean() throws Exception {
		String id = "110105199003071239", phone = "13800138000";
		assertTrue(await((Call<GetProvinceList>) RequestFunc::getProvince).geBankInfoBean().geBankBean()
				.getProvinceInfoList().get(0).getValue().equals("北京"));
		assertEquals("1101", await((Call<BankingDeptInfo>) (l, e) -> RequestFunc.getBankDept("北京", l, e))
				.getBankingDeptInfoBean().getDetailInfoList().get(0).getOrgid());
		assertEquals("200", await((Call<ResultMessageInfo>) (l, e) -> RequestFunc.ISHave("00", id, "1101", l, e))
				.geResultMesInfoBean().getResultCode());
		String cookie = login(id, phone);
		assertEquals("200", await((Call<SetOrgid>) (l, e) -> RequestFunc.setOrgId(cookie, id, "1101", l, e))
				.setOrgIdBean().getResultCode());
		assertEquals("10", status(id));

		photo(cookie, id, "1", PNG);
		photo(cookie, id, "2", PNG);
		assertEquals("200", await((Call<ResultMessageInfo>) (l, e) -> RequestFunc.getImageStatusN(cookie, id, l, e))
				.geResultMesInfoBean().getResultCode());
		assertEquals(PNG, await((Call<BasicInfoImageBeanInfo>) (l, e) -> RequestFunc.getClientImage(cookie,
				id, "1", l, e)).geBasicInfoBean().getPhoto());
		assertEquals("100", status(id));

		assertEquals("本科", await((Call<GetSelectInfo>) (l, e) -> RequestFunc.getEduOrPro("edu", l, e))
				.getCommonInfoBean().getInfoList().get(2).getValue());
		assertEquals("200", await((Call<BindCardResult>) (l, e) -> RequestFunc.checkedBusinessPwd(cookie, KEY, guard("147258"),
				l, e)).geResultMesInfoBean().getResultCode());
		basicInfo(cookie, id, "张三", "147258");
		BasicInfo.PersonInfo person = await((Call<BasicInfo>) (l, e) -> RequestFunc
				.getBasicInfo(id, l, e)).geBasicInfoBean().getPersonInfoDetail();
		assertEquals("张三/13800138000/1101/北京建国门营业部/男", person.getCustname() + "/" + person.getBindphonenum() + "/"
				+ person.getOrgid() + "/" + person.getDepartname() + "/" + person.getSex());
		assertEquals("110", status(id));

		assertEquals("1", await((Call<ResultMessageInfo>) RequestFunc::GetVideoType).geResultMesInfoBean().getMessageInfo());
		assertTrue(await((Call<ResultVideoMessage>) (l, e) -> RequestFunc.GetVideosMessage(cookie, "张三",
				l, e)).geResultMesInfoBean().getMessage().contains("张三"));
		assertTrue(await((Call<VideostaffInfoBean>) (l, e) -> RequestFunc.getVideostuff("1101", l, e))
				.getVideoInfoBean().getVideoStaffInfo().get(0).getIp().matches("127\\.0\\.0\\.1:\\d+"));
		assertTrue(video(id, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}).contains("200"));
		assertEquals("102", status(id));

		// certificate: password, application, issue for the client's key, signed agreement
		assertEquals("200", await((Call<CertificationInfo>) (l, e) -> RequestFunc.checkedPwd(cookie, "147258", l, e))
				.getCertificationInfoBean().getResultCode());
		assertNotNull(await((Call<CertificationInfo>) (l, e) -> RequestFunc.applyCertifivCation(cookie, l, e))
				.getCertificationInfoBean().getDownRsCcertsn1());
		String pub = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
		CertificationInfo.CertificationInfoList down = await((Call<CertificationInfo>) (l, e) -> RequestFunc.downCertifivCation(cookie,
				pub, "147258", l, e)).getCertificationInfoBean();
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(down.getDownRsVcert1())));
		cert.verify(cf.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(down.getDownRsSignedInfo()))).getPublicKey());
		assertTrue(new String(cert.getExtensionValue("1.2.86.11.7.8"), "ISO-8859-1").endsWith(id));
		assertEquals(down.getDownRsCcertsn1(), cert.getSerialNumber().toString(16));
		assertEquals("200", await((Call<CertificationInfo>) (l, e) -> RequestFunc.signAgreement(cookie, "开户协议", down.getDownRsVcert1(),
				"c2lnbg==", "c2lnbg==", l, e)).getCertificationInfoBean().getResultCode());

		assertEquals("200", await((Call<BindCardResult>) (l, e) -> RequestFunc.SaveBusinessPwd(cookie, KEY, guard("147258"), l, e))
				.geResultMesInfoBean().getResultCode());
		assertEquals("1252", status(id));
		GetBankCardInfo.UIPBankItem icbc = await((Call<GetBankCardInfo>) RequestFunc::getBankList).getBankInfoBean().getBankInfoList().get(0);
		assertEquals("200", await((Call<BindCardResult>) (l, e) -> RequestFunc.bindCard(cookie, KEY, guard("654321"), "true",
				"6222020200112233446", String.valueOf(icbc.getInterfaceBankId()), l, e)).geResultMesInfoBean().getResultCode());
		assertEquals("1300", status(id));
		assertEquals("1", await((Call<VersionAppBean>) (l, e) -> RequestFunc.CheckVerison("0.9", "21", l, e))
				.geResultMesInfoBean().getAreaMap().getState());
	}

	@Test
	public void loginErrors() throws Exception {
		String id = "11010519850615201X", phone = "13900139000";
		SendSmsBean sms = await((l, e) -> RequestFunc.sendPhoneNO(id, phone, l, e));
		String cookie = sms.getSendSmsBean().getCookie(), code = server.smsCode(phone);
		ClientLoginBean.ClientLoginBeanInfo r = await((Call<ClientLoginBean>) (l, e) -> RequestFunc.clientLogin(cookie, id, phone,
				"00", code.equals("0000") ? "1111" : "0000", l, e)).getClientLoginBean();
		assertEquals("101 验证码错误", r.getResultCode() + " " + r.getMessageInfo());
		r = await((Call<ClientLoginBean>) (l, e) -> RequestFunc.clientLogin("JSESSIONID=forged", id, phone,
				"00", code, l, e)).getClientLoginBean();
		assertEquals("104", r.getResultCode());
		// a call after login without a logged-in session
		assertEquals("104", await((Call<ResultMessageInfo>) (l, e) -> RequestFunc.saveBasicInfoN(cookie, "{}", l, e))
				.geResultMesInfoBean().getResultCode());
		// under 18: the birth date in the ID number
		String minor = "110105201601011236", phone2 = "13700137000";
		String cookie2 = await((Call<SendSmsBean>) (l, e) -> RequestFunc.sendPhoneNO(minor, phone2, l, e)).getSendSmsBean().getCookie();
		assertEquals("405", await((Call<ClientLoginBean>) (l, e) -> RequestFunc.clientLogin(cookie2, minor,
				phone2, "00", server.smsCode(phone2), l, e)).getClientLoginBean().getResultCode());
		assertEquals("103", await((Call<RefreshStatusInfo>) (l, e) -> RequestFunc.getCurrentStatus(minor, l, e)).getAuditInfoBean()
				.getResultCode());
	}

	@Test
	public void auditNamesFailedItemsAndInputRulesHold() throws Exception {
		String idno = "310104198808085554", phone = "13600136000";
		String cookie = login(idno, phone);
		// without a department no basic info is taken; a short password is refused
		assertEquals("请先选择营业部", await((Call<ResultMessageInfo>) (l, e) -> RequestFunc.saveBasicInfoN(cookie,
				new Gson().toJson(Map.of("idno", idno, "custname", "李四")), l, e)).geResultMesInfoBean().getMessageInfo());
		BindCardResult.ResultMesInfo pwd = await((Call<BindCardResult>) (l, e) -> RequestFunc.checkedBusinessPwd(cookie, KEY,
				guard("1234"), l, e)).geResultMesInfoBean();
		assertEquals("101 交易密码须为6位数字", pwd.getResultCode() + " " + pwd.getMessageInfo());

		await((Call<SetOrgid>) (l, e) -> RequestFunc.setOrgId(cookie, idno, "3101", l, e));
		photo(cookie, idno, "1", Base64.getEncoder().encodeToString("not an image".getBytes()));
		photo(cookie, idno, "2", PNG);
		basicInfo(cookie, idno, "李四", "258369");
		video(idno, new byte[0]);
		RefreshStatusInfo.UIPRefreshStatus audit = await((Call<RefreshStatusInfo>) (l, e) -> RequestFunc.getCurrentStatus(idno, l, e))
				.getAuditInfoBean();
		assertEquals("400", audit.getAudit().getStatus());
		assertEquals("custImg1 custVideo", audit.getItemCheckInfoList().get(0).getColumnName() + " "
				+ audit.getItemCheckInfoList().get(1).getColumnName());
		photo(cookie, idno, "1", PNG);
		assertEquals("custVideo", await((Call<RefreshStatusInfo>) (l, e) -> RequestFunc.getCurrentStatus(idno, l, e))
				.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName());
		video(idno, new byte[] {1, 2, 3});
		assertEquals("102", status(idno));

		// bank binding only at its step, then by the rules of the chosen bank
		assertEquals("当前开户进度不能绑定银行", bind(cookie, "1", "6222020200112233446", "654321"));
		await((Call<BindCardResult>) (l, e) -> RequestFunc.SaveBusinessPwd(cookie, KEY, guard("258369"), l, e));
		assertEquals("不支持该银行", bind(cookie, "99", "6222020200112233446", "654321"));
		assertEquals("工商银行卡号有误", bind(cookie, "1", "6222020200112233445", "654321"));
		assertEquals("银行卡密码须为6位数字", bind(cookie, "1", "6222020200112233446", "6543"));
		// the agreement needs the client's own certificate
		assertEquals("请先下载证书", await((Call<CertificationInfo>) (l, e) -> RequestFunc.signAgreement(cookie, "{}", l, e))
				.getCertificationInfoBean().getMessageInfo());
		assertEquals("1252", status(idno));
	}

	static String bind(String cookie, String bankId, String card, String pwd) throws Exception {
		return await((Call<BindCardResult>) (l, e) -> RequestFunc.bindCard(cookie, KEY, guard(pwd), "true", card, bankId, l, e))
				.geResultMesInfoBean().getMessageInfo();
	}
}
