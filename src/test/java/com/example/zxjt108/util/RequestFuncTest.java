/*
 * Calls each RequestFunc endpoint against the Backend rule's server in the order the account flow
 * needs: lookups, login, photos, basic info, video, certificate issue and signing, trading
 * password and card binding. answer takes a call given a listener and an error listener and
 * returns the parsed bean, so each assertion reads one field from it. A RequestQueue listener
 * collects the URL of every finished request, and the last step scans them for the trading
 * password. The status helper reads the audit status, which moves from "10" after login to "1300"
 * after the card is bound.
 */
package com.example.zxjt108.util;

import static com.example.zxjt108.Backend.ID;
import static com.example.zxjt108.Backend.KEY;
import static com.example.zxjt108.Backend.PASSWORD;
import static com.example.zxjt108.Backend.PNG;
import static com.example.zxjt108.Backend.answer;
import static com.example.zxjt108.Backend.guard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.example.zxjt108.Backend;
import com.example.zxjt108.Backend.Call;
import com.example.zxjt108.info.BankingDeptInfo;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.BasicInfoImageBeanInfo;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.CertificationInfo;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.info.GetProvinceList;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.info.VersionAppBean;
import com.example.zxjt108.info.VideostaffInfoBean;
import com.example.zxjt108.request.RequestManager;

import cn.org.bjca.wsecx.soft.SoftWirelessImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;

/** Every RequestFunc call reaches the backend stand-in and parses into its bean. */
@RunWith(RobolectricTestRunner.class)
public class RequestFuncTest {
	@Rule
	public final Backend backend = new Backend();

	/**
	 * Fetches the current audit state for Backend.ID and returns only its status code.
	 */
	static String status() throws Exception {
		return answer((Call<RefreshStatusInfo>) (l, e) -> RequestFunc.getCurrentStatus(ID, l, e)).getAuditInfoBean().getAudit().getStatus();
	}

	@Test
	public void everyCallReachesTheBackendAndParsesIntoItsBean() throws Exception {
		// The queue must exist before a finished listener can be attached to it.
		RequestManager.init(RuntimeEnvironment.getApplication());
		// A thread-safe list, so additions as requests finish and the final read do not race.
		List<String> urls = new CopyOnWriteArrayList<String>();
		RequestQueue.RequestFinishedListener<Object> sent = r -> urls.add(r.getUrl());
		RequestManager.getRequestQueue().addRequestFinishedListener(sent);
		// The cast gives the method reference the Call type that answer expects.
		assertEquals("北京", answer((Call<GetProvinceList>) RequestFunc::getProvince).geBankInfoBean().geBankBean()
				.getProvinceInfoList().get(0).getValue());
		assertEquals("1101", answer((Call<BankingDeptInfo>) (l, e) -> RequestFunc.getBankDept("北京", l, e))
				.getBankingDeptInfoBean().getDetailInfoList().get(0).getOrgid());
		assertEquals("200", answer((Call<ResultMessageInfo>) (l, e) -> RequestFunc.ISHave("00", ID, "1101", l, e))
				.geResultMesInfoBean().getResultCode());
		// login returns the session cookie that every later call sends.
		String cookie = backend.login(); // sendPhoneNO, clientLogin, setOrgId
		assertEquals("10", status());

		// Two photos are uploaded before the image status is requested.
		Backend.photo(cookie, "1", PNG); // saveClientImageN
		Backend.photo(cookie, "2", PNG);
		assertEquals("200", answer((Call<ResultMessageInfo>) (l, e) -> RequestFunc.getImageStatusN(cookie, ID, l, e))
				.geResultMesInfoBean().getResultCode());
		assertEquals(PNG, answer((Call<BasicInfoImageBeanInfo>) (l, e) -> RequestFunc.getClientImage(cookie,
				ID, "1", l, e)).geBasicInfoBean().getPhoto());

		assertEquals("本科", answer((Call<GetSelectInfo>) (l, e) -> RequestFunc.getEduOrPro("edu", l, e))
				.getCommonInfoBean().getInfoList().get(2).getValue());
		// guard(PASSWORD) is the password in the form the password box produces, sent together
		// with KEY.
		assertEquals("200", answer((Call<BindCardResult>) (l, e) -> RequestFunc.checkedBusinessPwd(cookie, KEY, guard(PASSWORD),
				l, e)).geResultMesInfoBean().getResultCode());
		Backend.basicInfo(cookie); // saveBasicInfoN
		BasicInfo.PersonInfo person = answer((Call<BasicInfo>) (l, e) -> RequestFunc
				.getBasicInfo(ID, l, e)).geBasicInfoBean().getPersonInfoDetail();
		assertEquals("张三/13800138000/1101/北京建国门营业部/男", person.getCustname() + "/" + person.getBindphonenum() + "/"
				+ person.getOrgid() + "/" + person.getDepartname() + "/" + person.getSex());

		assertEquals("1", answer((Call<ResultMessageInfo>) RequestFunc::GetVideoType).geResultMesInfoBean().getMessageInfo());
		assertTrue(answer((Call<ResultVideoMessage>) (l, e) -> RequestFunc.GetVideosMessage(cookie, "张三",
				l, e)).geResultMesInfoBean().getMessage().contains("张三"));
		assertTrue(answer((Call<VideostaffInfoBean>) (l, e) -> RequestFunc.getVideostuff("1101", l, e))
				.getVideoInfoBean().getVideoStaffInfo().get(0).getIp().matches("127\\.0\\.0\\.1:\\d+"));
		assertTrue(Backend.video(Backend.VIDEO).contains("200"));

		// certificate: password, application, the short agreement form before the certificate, issue, signed agreement
		assertEquals("200", answer((Call<CertificationInfo>) (l, e) -> RequestFunc.checkedPwd(cookie, PASSWORD, l, e))
				.getCertificationInfoBean().getResultCode());
		// Applying issues a serial number before the certificate itself can be downloaded.
		assertNotNull(answer((Call<CertificationInfo>) (l, e) -> RequestFunc.applyCertifivCation(cookie, l, e))
				.getCertificationInfoBean().getDownRsCcertsn1());
		// Signing before the certificate is downloaded is refused with a message in place of a
		// success code.
		assertEquals("请先下载证书", answer((Call<CertificationInfo>) (l, e) -> RequestFunc.signAgreement(cookie, "{}", l, e))
				.getCertificationInfoBean().getMessageInfo());
		// A fresh RSA key pair; its public key goes to the server, which issues the certificate
		// for it.
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String pub = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
		CertificationInfo.CertificationInfoList down = answer((Call<CertificationInfo>) (l, e) -> RequestFunc.downCertifivCation(cookie,
				pub, PASSWORD, l, e)).getCertificationInfoBean();
		byte[] cert = Base64.getDecoder().decode(down.getDownRsVcert1());
		// The test fails with an exception if the issued bytes are not an X.509 certificate.
		CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
		// the device encrypts to the issued certificate's RSA key
		SoftWirelessImpl device = new SoftWirelessImpl();
		device.setEnv(RuntimeEnvironment.getApplication());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
		// Decrypting with the matching private key gives back the original bytes only if the
		// device encrypted with the certificate's public key.
		assertArrayEquals("密钥".getBytes("UTF-8"), rsa.doFinal(device.pubKeyEncryption(cert, "密钥".getBytes("UTF-8"))));
		assertEquals("200", answer((Call<CertificationInfo>) (l, e) -> RequestFunc.signAgreement(cookie, "开户协议", down.getDownRsVcert1(),
				"c2lnbg==", "c2lnbg==", l, e)).getCertificationInfoBean().getResultCode());

		Backend.tradingPassword(cookie); // SaveBusinessPwd
		// The first bank in the list supplies the interface bank ID used to bind the card.
		GetBankCardInfo.UIPBankItem icbc = answer((Call<GetBankCardInfo>) RequestFunc::getBankList).getBankInfoBean().getBankInfoList().get(0);
		assertEquals("200", answer((Call<BindCardResult>) (l, e) -> RequestFunc.bindCard(cookie, KEY, guard("654321"), "true",
				"6222020200112233446", String.valueOf(icbc.getInterfaceBankId()), l, e)).geResultMesInfoBean().getResultCode());
		// After the card is bound, the audit status has moved from "10" to "1300".
		assertEquals("1300", status());
		assertEquals("1", answer((Call<VersionAppBean>) (l, e) -> RequestFunc.CheckVerison("0.9", "21", l, e))
				.geResultMesInfoBean().getAreaMap().getState());
		// the trading password, plain or from the password box, goes in request bodies, never in a URL
		RequestManager.getRequestQueue().removeRequestFinishedListener(sent);
		// The plain password and its guarded form are both searched for in every collected URL.
		assertFalse(urls.toString(), urls.toString().contains(PASSWORD) || urls.toString().contains(guard(PASSWORD)));
	}
}
