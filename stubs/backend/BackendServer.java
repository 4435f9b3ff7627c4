/*
 * Stand-in for the brokerage's account-opening backend, which cannot be had here: the REST server
 * behind util/RequestConfig.BASEURL (paths under /website/rest/, one per call of util/RequestFunc),
 * and the video service's URL_HTTP (/servlet/json) and VIDEO_SERVER_URL (/servlet/video/upload) of
 * res/xml/configuration.xml. A small HTTP server on 127.0.0.1 written from the app's callers; the
 * JSON shapes are those of the beans in com.example.zxjt108.info, the audit status codes those of
 * util/RequestCode. State is kept in memory per ID number; the SMS gateway is the console (and
 * smsCode(phone)).
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dzxjt.port=18108, then
 * point the app at it with -Dzxjt.server=http://127.0.0.1:18108; SMS codes appear on its console.
 * Settings: zxjt.videoType ("1" offline video, default; "2" two-person video). The staff's video
 * service is on port 8906; the newest app version is 1.0.
 *
 * Shapes no bean fixes, defined here: image/saveClientImageN takes content = {"idno","photoType"
 * ("1" front, "2" back),"photo" (Base64 JPEG/PNG)}; signAgreement's content form takes the JSON of the
 * four signRq_ fields; downCertification takes the Base64 of an X.509 SubjectPublicKeyInfo and the
 * trading password, and answers the Base64 DER certificate (extension 1.2.86.11.7.8: the ID number as
 * a DER PrintableString) and, as downRs_SignedInfo, the issuing CA's certificate.
 */
package backend;

import com.example.zxjt108.util.IdCardUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
	static final String OK = "200", ERR = "101", NODATA = "103", NOPOWER = "104", MINOR = "405";
	static final String[] COLUMNS = {"custImg1", "custImg2"};
	static final String VIDEO_COLUMN = "custVideo";

	/** Reference data: province -> departments {orgid, name, city}. */
	static final String[][] DEPARTS = {
			{"北京", "1101", "北京建国门营业部", "北京"}, {"北京", "1102", "北京中关村营业部", "北京"},
			{"上海", "3101", "上海浦东营业部", "上海"}, {"江苏", "3201", "南京鼓楼营业部", "南京"},
			{"浙江", "3301", "杭州西湖营业部", "杭州"}, {"广东", "4401", "广州天河营业部", "广州"},
			{"广东", "4403", "深圳福田营业部", "深圳"}};
	/** staffId, orgid, name, status (0 idle), toid */
	static final String[][] STAFF = {
			{"S110101", "1101", "李见证", "0", "1001"}, {"S110102", "1101", "张见证", "1", "1002"},
			{"S310101", "3101", "王见证", "0", "3001"}, {"S440101", "4401", "陈见证", "0", "4001"}};
	static final Map<String, String[][]> SELECTS = new HashMap<String, String[][]>();
	static {
		SELECTS.put("edu", new String[][] {{"1", "博士"}, {"2", "硕士"}, {"3", "本科"}, {"4", "大专"}, {"5", "中专"},
				{"6", "高中"}, {"7", "初中及以下"}});
		SELECTS.put("profession", new String[][] {{"1", "党政机关工作人员"}, {"2", "企事业单位职工"}, {"3", "农民"},
				{"4", "个体工商户"}, {"5", "学生"}, {"6", "证券从业人员"}, {"7", "无业"}, {"8", "其他"}});
		SELECTS.put("industry", new String[][] {{"1", "金融业"}, {"2", "制造业"}, {"3", "信息技术"}, {"4", "批发零售"},
				{"5", "教育"}, {"6", "其他"}});
	}
	/** bankid, name, interfaceBankid, need_pwd (0 none, 1 card password, 2 phone-bank password), onestep_sign, card lengths */
	static final String[][] BANKS = {
			{"0102", "工商银行", "1", "1", "1", "19"}, {"0105", "建设银行", "2", "0", "0", "16,19"},
			{"0103", "农业银行", "3", "2", "1", "19"}, {"0308", "招商银行", "4", "1", "1", "16"},
			{"0104", "中国银行", "5", "0", "0", "19"}};

	static class Client {
		String idno, phone, orgid, trdPwd, videoName, created, updated;
		Map<String, Object> basic, bank, agreement;
		final Map<String, byte[]> photos = new HashMap<String, byte[]>();
		byte[] video, cert;
		List<String> failed; // audit result; null: not audited since the last change
		boolean agreed;
		BigInteger certSerial;
		long auditId;
	}

	static class Session {
		String id, idno, phone, code;
		long codeTime;
		boolean loggedIn;
	}

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Client> clients = new HashMap<String, Client>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> inbox = new HashMap<String, String>();
	private final KeyPair caKey;
	private final byte[] caCert;
	private long serials;

	private BackendServer(int port) throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048, random);
		caKey = kpg.generateKeyPair();
		X509ExtensionsGenerator ext = new X509ExtensionsGenerator();
		ext.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		caCert = certificate(BigInteger.ONE, "CN=开户证书CA,O=开户服务,C=CN", caKey.getPublic().getEncoded(), ext);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS gateway's inbox: the last code sent to that phone, null if none. */
	public synchronized String smsCode(String phone) {
		return inbox.get(phone);
	}

	public static void main(String[] args) {
		BackendServer server = start(Integer.getInteger("zxjt.port", 18108));
		System.out.println("backend stand-in at " + server.url() + " (run the app with -Dzxjt.server=" + server.url() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			synchronized (this) {
				if (path.startsWith("/website/rest/")) {
					answer = gson.toJson(rest(path.substring(14), p, session(ex, null)));
				} else if (path.equals("/servlet/json")) {
					answer = gson.toJson(servletJson(session(ex, p.get("jsessionid"))));
				} else if (path.equals("/servlet/video/upload")) {
					answer = gson.toJson(m("ResultMessage", upload(p)));
				} else {
					answer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = gson.toJson(m("ResultMessage", bean(ERR, "服务器错误：" + e)));
		}
		byte[] out = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Query (values as the app put them: '+' stays '+') and, for POST, the form or multipart body. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			decodeForm(q.replace("+", "%2B"), p);
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
				int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) {
					continue;
				}
				String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.ISO_8859_1), p);
		}
		return p;
	}

	private static void decodeForm(String s, Map<String, String> p) throws IOException {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The session named by the Cookie header, else by the posted value: "JSESSIONID=id", a bare id, or the video module's doubled name. */
	private Session session(HttpExchange ex, String posted) {
		String c = ex.getRequestHeaders().getFirst("Cookie");
		c = c == null ? posted : c;
		if (c == null) {
			return null;
		}
		int i = c.lastIndexOf("JSESSIONID=");
		c = i < 0 ? c : c.substring(i + 11);
		return sessions.get(c.split(";")[0].trim());
	}

	// ---------------------------------------------------------------- JSON helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	static Map<String, Object> bean(String code, String info, Object... kv) {
		Map<String, Object> map = m(kv);
		map.put("resultCode", code);
		map.put("messageInfo", info);
		return map;
	}

	static final Map<String, String> WRAPPER = new HashMap<String, String>();
	static {
		for (String[] w : new String[][] {{"sendSms/sendPhoneNo", "SendSmsBean"}, {"login/clientLogin", "ClientLoginBean"},
				{"login/checkVersion", "VersionAppBean"}, {"basicInfo/getBasicInfo", "BasicInfoBean"},
				{"auditInfo/getCurrentStatus", "AuditInfoBean"}, {"bankingDept/getAreaList", "BankingDeptBean"},
				{"bankingDept/getBranch", "BankingDeptBean"}, {"commonInfo/getSelect", "CommonInfoBean"},
				{"commonInfo/getVideoStaffN", "CommonInfoBean"}, {"commonInfo/getVideosMessage", "ResultVideosMessage"},
				{"image/getClientImage", "BasicInfoImageBean"}, {"bank/getBankListN", "BankBean"},
				{"certification/checkPassword", "CertificateBean"}, {"certification/applyCertification", "CertificateBean"},
				{"certification/downCertification", "CertificateBean"}, {"certification/signAgreement", "CertificateBean"}}) {
			WRAPPER.put(w[0], w[1]);
		}
	}

	// ---------------------------------------------------------------- REST calls

	private Map<String, Object> rest(String path, Map<String, String> p, Session s) {
		path = path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
		String wrapper = WRAPPER.containsKey(path) ? WRAPPER.get(path) : "ResultMessage";
		Map<String, Object> b;
		boolean open = Arrays.asList("login/isHave", "sendSms/sendPhoneNo", "login/clientLogin", "login/checkVersion",
				"basicInfo/getBasicInfo", "auditInfo/getCurrentStatus", "bankingDept/getAreaList", "bankingDept/getBranch",
				"commonInfo/getSelect", "commonInfo/getVideoType", "commonInfo/getVideoStaffN", "bank/getBankListN").contains(path);
		String idno = p.get("idno");
		if (!open && (s == null || !s.loggedIn)) {
			b = bean(NOPOWER, "会话已失效，请重新登录");
		} else if (!open && idno != null && !idno.equalsIgnoreCase(s.idno)) {
			b = bean(NOPOWER, "证件号码与登录用户不符");
		} else {
			try {
				b = call(path, p, s, open ? null : clients.get(s.idno));
			} catch (RuntimeException e) { // e.g. a content that is not JSON
				b = bean(ERR, "请求数据有误：" + e.getMessage());
			}
		}
		return b == null ? null : m(wrapper, b);
	}

	private Map<String, Object> call(String path, Map<String, String> p, Session s, Client c) {
		String idno = p.get("idno");
		switch (path) {
		case "login/isHave": {
			Client old = idno == null ? null : clients.get(idno.toUpperCase());
			if (!"00".equals(p.get("idType"))) {
				return bean(ERR, "仅支持身份证开户");
			} else if (depart(p.get("orgid")) == null) {
				return bean(NOPOWER, "请先选择营业部");
			} else if (old != null && old.bank != null) {
				return bean(ERR, "该证件已开户，无需重复开户");
			}
			return bean(OK, old == null ? "可以开户" : "该证件已有开户申请");
		}
		case "sendSms/sendPhoneNo": {
			String phone = p.get("phone_number"), check = checkId(idno);
			Client old = check == null ? clients.get(idno.toUpperCase()) : null;
			if (check != null) {
				return bean(ERR, check);
			} else if (phone == null || !phone.matches("1\\d{10}")) {
				return bean(ERR, "手机号码须为11位数字");
			} else if (old != null && !phone.equals(old.phone)) {
				return bean(ERR, "手机号码与开户申请预留的不一致");
			}
			Session n = new Session();
			n.id = new BigInteger(80, random).toString(16);
			n.idno = idno.toUpperCase();
			n.phone = phone;
			n.code = String.format("%04d", random.nextInt(10000));
			n.codeTime = System.currentTimeMillis();
			sessions.put(n.id, n);
			inbox.put(phone, n.code);
			System.out.println("[SMS " + phone + "] 您的开户验证码为" + n.code + "，5分钟内有效。");
			return bean(OK, "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), "Cookie", "JSESSIONID=" + n.id);
		}
		case "login/clientLogin": {
			if (s == null || idno == null || !idno.equalsIgnoreCase(s.idno) || !s.phone.equals(p.get("phone_number"))) {
				return bean(NOPOWER, "会话无效，请重新获取验证码");
			} else if (!"00".equals(p.get("idType"))) {
				return bean(ERR, "仅支持身份证开户");
			} else if (s.code == null || System.currentTimeMillis() - s.codeTime > 300000) {
				return bean(ERR, "验证码已失效，请重新获取");
			} else if (!s.code.equals(p.get("checkCode"))) {
				return bean(ERR, "验证码错误");
			}
			Calendar adult = Calendar.getInstance();
			adult.setTime(birthday(s.idno));
			adult.add(Calendar.YEAR, 18);
			if (adult.getTime().after(new Date())) {
				return bean(MINOR, "未满18周岁，不能在网上开户");
			}
			s.code = null;
			s.loggedIn = true;
			c = clients.get(s.idno);
			if (c == null) {
				c = new Client();
				c.idno = s.idno;
				c.created = now();
				c.auditId = ++serials;
				clients.put(c.idno, c);
			}
			c.phone = s.phone;
			touch(c);
			return bean(OK, "登录成功", "Cookie", "JSESSIONID=" + s.id);
		}
		case "login/setOrgid": {
			if (depart(p.get("orgid")) == null) {
				return bean(NOPOWER, "该营业部暂不可开户");
			}
			c.orgid = p.get("orgid");
			touch(c);
			return bean(OK, "营业部已保存");
		}
		case "login/checkVersion": {
			String newest = "1.0", v = p.get("versionid");
			if (!"21".equals(p.get("type")) || v == null || !v.matches("\\d+(\\.\\d+)*")) {
				return bean(ERR, "版本参数有误");
			}
			boolean older = compareVersions(v, newest) < 0;
			return bean(OK, older ? "有新版本" : "已是最新版本", "appVersion",
					m("state", older ? "1" : "0", "downloadUrl", older ? url() + "/download/app-" + newest + ".apk" : ""));
		}
		case "basicInfo/getBasicInfo": {
			c = idno == null ? null : clients.get(idno.toUpperCase());
			return c == null ? bean(NODATA, "无此客户信息") : bean(OK, "", "personInfo", person(c));
		}
		case "basicInfo/saveBasicInfoNEW": {
			Map<String, Object> info = gson.fromJson(p.get("content"), new TypeToken<Map<String, Object>>() {}.getType());
			String pwd = info == null ? null : decrypt(str(info.get("trd_password")), str(info.get("passwordSrandNum")));
			if (info == null || !c.idno.equalsIgnoreCase(str(info.get("idno")))) {
				return bean(NOPOWER, "证件号码与登录用户不符");
			} else if (c.orgid == null) {
				return bean(ERR, "请先选择营业部");
			} else if (str(info.get("custname")).trim().isEmpty()) {
				return bean(ERR, "请填写姓名");
			} else if (value("edu", str(info.get("edu"))) == null || value("profession", str(info.get("profession"))) == null) {
				return bean(ERR, "请选择学历和职业");
			} else if (pwd == null || !pwd.matches("\\d{6}")) {
				return bean(ERR, "交易密码须为6位数字");
			}
			info.remove("trd_password");
			info.remove("passwordSrandNum");
			c.basic = info;
			c.trdPwd = pwd;
			c.failed = null;
			touch(c);
			return bean(OK, "基本信息已保存");
		}
		case "basicInfo/checkTrdpassword":
		case "basicInfo/saveTrdpassword": {
			String pwd = decrypt(p.get("trd_password"), p.get("passwordSrandNum"));
			if (pwd == null || !pwd.matches("\\d{6}")) {
				return bean(ERR, "交易密码须为6位数字");
			} else if (path.contains("check")) {
				return bean(OK, "密码可用");
			}
			c.trdPwd = pwd;
			c.agreed = c.agreed || "102".equals(status(c));
			touch(c);
			return bean(OK, "交易密码已保存");
		}
		case "auditInfo/getCurrentStatus": {
			c = idno == null ? null : clients.get(idno.toUpperCase());
			if (c == null) {
				return bean(NODATA, "无此客户的开户申请");
			}
			String status = status(c);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (String column : "400".equals(status) ? c.failed : new ArrayList<String>()) {
				items.add(m("columnName", column, "checkInfo", column.equals(VIDEO_COLUMN) ? "视频文件为空" : "照片无法识别"));
			}
			return bean(OK, "", "audit", m("status", status, "auditid", String.valueOf(c.auditId), "idno", c.idno,
					"createtime", c.created, "updatetime", c.updated), "itemCheckInfoList", items,
					"custname", c.basic == null ? null : c.basic.get("custname"), "orgid", c.orgid);
		}
		case "bankingDept/getAreaList": {
			List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
			for (String[] d : DEPARTS) {
				if (!areas.contains(m("value", d[0]))) {
					areas.add(m("value", d[0]));
				}
			}
			return bean(OK, "", "bankingDept", m("areaList", areas));
		}
		case "bankingDept/getBranch": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] d : DEPARTS) {
				if (d[0].equals(p.get("area"))) {
					list.add(m("orgid", d[1], "departname", d[2]));
				}
			}
			return list.isEmpty() ? bean(NODATA, "该省暂无营业部") : bean(OK, "", "branchList", list);
		}
		case "commonInfo/getSelect": {
			String[][] rows = SELECTS.get(p.get("type"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] r : rows == null ? new String[0][] : rows) {
				list.add(m("id", r[0], "value", r[1]));
			}
			return rows == null ? bean(NODATA, "无此选项类别") : bean(OK, "", "selectList", list);
		}
		case "commonInfo/getVideoType":
			return bean(OK, System.getProperty("zxjt.videoType", "1"));
		case "commonInfo/getVideoStaffN": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String host = "127.0.0.1:8906";
			for (String[] f : STAFF) {
				if (f[1].equals(p.get("orgid"))) {
					list.add(m("staffId", f[0], "orgid", f[1], "ip", host, "status", Integer.parseInt(f[3]), "relayServer", host,
							"staffName", f[2], "toid", Integer.parseInt(f[4])));
				}
			}
			return list.isEmpty() ? bean(NODATA, "该营业部暂无视频见证人员") : bean(OK, "", "videostaffList", list);
		}
		case "commonInfo/getVideosMessage": {
			String name = c.basic == null ? null : str(c.basic.get("custname"));
			if (name == null || !name.equals(p.get("userName"))) {
				return bean(ERR, "客户姓名与基本资料不符");
			}
			String text = "本人" + name + "，身份证号码" + c.idno + "，自愿在" + depart(c.orgid)[2]
					+ "开立证券账户，已阅读并理解开户协议，知晓证券投资风险。";
			int shortest = Math.max(5, text.length() / 6);
			return bean(OK, "", "context", text, "shortesttime", String.valueOf(shortest), "longtime", String.valueOf(shortest + 15));
		}
		case "image/saveClientImageN": {
			Map<String, String> img = gson.fromJson(p.get("content"), new TypeToken<Map<String, String>>() {}.getType());
			byte[] photo = img == null ? null : base64(img.get("photo"));
			if (img == null || !c.idno.equalsIgnoreCase(img.get("idno"))) {
				return bean(NOPOWER, "证件号码与登录用户不符");
			} else if (!"1".equals(img.get("photoType")) && !"2".equals(img.get("photoType"))) {
				return bean(ERR, "照片类型有误");
			} else if (photo == null || photo.length == 0) {
				return bean(ERR, "照片数据有误");
			}
			c.photos.put(img.get("photoType"), photo);
			c.failed = null;
			touch(c);
			return bean(OK, "照片已保存");
		}
		case "image/getClientImage": {
			byte[] photo = c.photos.get(p.get("photoType"));
			return photo == null ? bean(NODATA, "无此照片")
					: bean(OK, "", "photo", Base64.getEncoder().encodeToString(photo), "photoType", p.get("photoType"));
		}
		case "image/getImageStatusNEW": {
			String missing = (c.photos.containsKey("1") ? "" : "身份证正面照片 ") + (c.photos.containsKey("2") ? "" : "身份证反面照片");
			return missing.isEmpty() ? bean(OK, "身份证照片已上传") : bean(NODATA, "尚未上传：" + missing.trim());
		}
		case "bank/getBankListN": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] k : BANKS) {
				list.add(m("bankid", k[0], "bankname", k[1], "interfaceBankid", Integer.parseInt(k[2]), "need_pwd",
						Integer.parseInt(k[3]), "onestep_sign", k[4]));
			}
			return bean(OK, "", "banksList", list);
		}
		case "bank/openThreefund": {
			String[] bank = null;
			for (String[] k : BANKS) {
				bank = k[2].equals(p.get("interfaceBankid")) ? k : bank;
			}
			String card = p.get("bankcardnum") == null ? "" : p.get("bankcardnum");
			if (!"1252".equals(status(c))) {
				return bean(ERR, "当前开户进度不能绑定银行");
			} else if (bank == null) {
				return bean(ERR, "不支持该银行");
			} else if (!card.matches("\\d+") || !Arrays.asList(bank[5].split(",")).contains(String.valueOf(card.length())) || !luhn(card)) {
				return bean(ERR, bank[1] + "卡号有误");
			}
			String pwd = decrypt(p.get("bankCardPwd"), p.get("passwordSrandNum"));
			if (!"0".equals(bank[3]) && (pwd == null || !pwd.matches("1".equals(bank[3]) ? "\\d{6}" : "\\d{6,8}"))) {
				return bean(ERR, "1".equals(bank[3]) ? "银行卡密码须为6位数字" : "电话银行密码须为6至8位数字");
			}
			c.bank = m("bankid", bank[0], "bankname", bank[1], "bankcardnum", card, "signed", "true".equals(p.get("bankstatus")));
			touch(c);
			return bean(OK, "银行绑定成功");
		}
		case "certification/checkPassword":
			return c.trdPwd == null ? bean(NODATA, "请先设置交易密码")
					: c.trdPwd.equals(p.get("cer_password")) ? bean(OK, "密码正确") : bean(ERR, "密码错误");
		case "certification/applyCertification":
			if (c.trdPwd == null) {
				return bean(NODATA, "请先设置交易密码");
			}
			c.certSerial = new BigInteger(63, random).add(BigInteger.valueOf(2));
			return bean(OK, "证书申请已受理", "downRs_Ccertsn1", c.certSerial.toString(16));
		case "certification/downCertification": {
			byte[] key = base64(p.get("downRq_Vdownpubkey"));
			if (c.certSerial == null) {
				return bean(ERR, "请先申请证书");
			} else if (c.trdPwd == null || !c.trdPwd.equals(p.get("downRq_Password"))) {
				return bean(ERR, "密码错误");
			}
			X509ExtensionsGenerator ext = new X509ExtensionsGenerator();
			ext.addExtension(new DERObjectIdentifier("1.2.86.11.7.8"), false, new DERPrintableString(c.idno));
			ext.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
			try {
				c.cert = certificate(c.certSerial, "CN=" + (c.basic == null ? c.idno : c.basic.get("custname")) + ",SERIALNUMBER="
						+ c.idno + ",C=CN", key, ext);
			} catch (Exception e) {
				return bean(ERR, "公钥格式有误");
			}
			return bean(OK, "证书已签发", "downRs_Ccertsn1", c.certSerial.toString(16), "downRs_Vcert1",
					Base64.getEncoder().encodeToString(c.cert), "downRs_SignedInfo", Base64.getEncoder().encodeToString(caCert));
		}
		case "certification/signAgreement": {
			Map<String, String> a = new HashMap<String, String>(p);
			if (p.get("content") != null) {
				a = gson.fromJson(p.get("content"), new TypeToken<Map<String, String>>() {}.getType());
			}
			byte[] cert = base64(a.get("signRq_Certificate"));
			if (c.cert == null) {
				return bean(ERR, "请先下载证书");
			} else if (!Arrays.equals(cert, c.cert)) {
				return bean(ERR, "证书与本人证书不符");
			} else if (str(a.get("signRq_AgreementContent")).isEmpty() || str(a.get("signRq_SignData")).isEmpty()) {
				return bean(ERR, "协议内容或签名为空");
			}
			c.agreement = new HashMap<String, Object>(a);
			c.agreement.put("signtime", now());
			touch(c);
			return bean(OK, "协议已签署", "downRs_Ccertsn1", c.certSerial.toString(16));
		}
		default:
			return null;
		}
	}

	/** URL_HTTP: answers error_no and error_info (and the audit status) for the logged-in client of the session. */
	private Map<String, Object> servletJson(Session s) {
		Client c = s == null || !s.loggedIn ? null : clients.get(s.idno);
		if (c == null) {
			return m("error_no", -999, "error_info", "用户未登录或会话已失效");
		}
		return m("error_no", 0, "error_info", "", "results", Arrays.asList(m("idno", c.idno, "status", status(c))));
	}

	/** The video upload: multipart file (Base64 text), fileName, idno. */
	private Map<String, Object> upload(Map<String, String> p) {
		Client c = p.get("idno") == null ? null : clients.get(p.get("idno").toUpperCase());
		byte[] video = base64(p.get("file"));
		if (c == null) {
			return m("resultCode", 103, "messageInfo", "无此客户的开户申请");
		} else if (c.basic == null) {
			return m("resultCode", 101, "messageInfo", "请先完成基本资料");
		} else if (video == null) {
			return m("resultCode", 101, "messageInfo", "视频文件有误");
		}
		c.video = video;
		c.videoName = p.get("fileName");
		c.failed = null;
		touch(c);
		return m("resultCode", 200, "messageInfo", "视频上传成功");
	}

	// ---------------------------------------------------------------- rules

	/** The audit status from what the client has done (codes of util/RequestCode). */
	private String status(Client c) {
		if (c.photos.size() < 2) {
			return "10";
		} else if (c.basic == null) {
			return "100";
		} else if (c.video == null) {
			return "110";
		}
		if (c.failed == null) { // the audit: the photos must decode as images, the video must not be empty
			c.failed = new ArrayList<String>();
			for (int i = 0; i < 2; i++) {
				try {
					if (ImageIO.read(new ByteArrayInputStream(c.photos.get(String.valueOf(i + 1)))) == null) {
						c.failed.add(COLUMNS[i]);
					}
				} catch (IOException e) {
					c.failed.add(COLUMNS[i]);
				}
			}
			if (c.video.length == 0) {
				c.failed.add(VIDEO_COLUMN);
			}
			c.auditId = ++serials;
		}
		return !c.failed.isEmpty() ? "400" : !c.agreed ? "102" : c.bank == null ? "1252" : "1300";
	}

	private Map<String, Object> person(Client c) {
		String[] d = depart(c.orgid);
		Map<String, Object> info = c.basic == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(c.basic);
		info.putAll(m("idno", c.idno, "idtype", "00", "bindphonenum", c.phone, "orgid", c.orgid, "departname", d == null ? null : d[2],
				"departcity", d == null ? null : d[3], "sex", Character.getNumericValue(c.idno.charAt(16)) % 2 == 1 ? "男" : "女",
				"birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday(c.idno))));
		info.remove("systemType");
		return info;
	}

	static String[] depart(String orgid) {
		for (String[] d : DEPARTS) {
			if (d[1].equals(orgid)) {
				return d;
			}
		}
		return null;
	}

	static String value(String type, String id) {
		for (String[] r : SELECTS.get(type)) {
			if (r[0].equals(id)) {
				return r[1];
			}
		}
		return null;
	}

	/** null for a valid 18-digit resident ID number, else the message (the app's own rule). */
	static String checkId(String id) {
		try {
			String check = IdCardUtil.IDCardValidate(id);
			return check.isEmpty() ? null : check;
		} catch (ParseException e) {
			return "身份证生日无效";
		}
	}

	static Date birthday(String id) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(id.substring(6, 14));
			return d.after(new Date()) ? null : d;
		} catch (Exception e) {
			return null;
		}
	}

	static boolean luhn(String card) {
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			int d = card.charAt(card.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** A password from the password-guard edit box, decrypted with the key sent as passwordSrandNum; null if it does not decrypt. */
	static String decrypt(String cipher, String key) {
		byte[] data = base64(cipher);
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding"); // the scheme of the stand-in cn.passguard.PassGuardEdit
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
			return new String(aes.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Base64 as the app sends it (a '+' may have arrived as a space); null if it does not decode. */
	static byte[] base64(String s) {
		try {
			return s == null ? null : Base64.getMimeDecoder().decode(s.trim().replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void touch(Client c) {
		c.updated = now();
	}

	/** An X.509 v3 certificate for the given SubjectPublicKeyInfo, signed by the stand-in's CA key. */
	private byte[] certificate(BigInteger serial, String subject, byte[] publicKeyInfo, X509ExtensionsGenerator ext) throws Exception {
		AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
		g.setSerialNumber(new DERInteger(serial));
		g.setSignature(alg);
		g.setIssuer(new X509Name("CN=开户证书CA,O=开户服务,C=CN"));
		g.setSubject(new X509Name(subject));
		g.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
		g.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
		g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(publicKeyInfo)));
		g.setExtensions(ext.generate());
		TBSCertificateStructure tbs = g.generateTBSCertificate();
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(caKey.getPrivate());
		sig.update(tbs.getDEREncoded());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(alg);
		v.add(new DERBitString(sig.sign()));
		return new DERSequence(v).getDEREncoded();
	}
}
