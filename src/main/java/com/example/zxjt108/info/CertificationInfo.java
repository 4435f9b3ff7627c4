/*
 * Gson target for the certificate reply. The CertificateBean object becomes a
 * CertificationInfoList holding the result fields and three strings whose Java names drop the
 * underscores of their JSON keys.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 证书信息请求返回实体
 */
public class CertificationInfo {
	@SerializedName("CertificateBean")
	private CertificationInfoList certificationInfoList;

	public CertificationInfoList getCertificationInfoBean() {
		return certificationInfoList;
	}

	public class CertificationInfoList extends BaseBean {
		/**
		 * The JSON keys keep their underscores, as in downRs_Ccertsn1. Only the SerializedName
		 * values must match the server, so the Java field names can change freely.
		 */
		@SerializedName("downRs_Ccertsn1")
		private String downRsCcertsn1;

		@SerializedName("downRs_Vcert1")
		private String downRsVcert1;

		@SerializedName("downRs_SignedInfo")
		private String downRsSignedInfo;

		public String getDownRsCcertsn1() {
			return downRsCcertsn1;
		}

		public void setDownRsCcertsn1(String downRsCcertsn1) {
			this.downRsCcertsn1 = downRsCcertsn1;
		}

		public String getDownRsVcert1() {
			return downRsVcert1;
		}

		public void setDownRsVcert1(String downRsVcert1) {
			this.downRsVcert1 = downRsVcert1;
		}

		public String getDownRsSignedInfo() {
			return downRsSignedInfo;
		}

		public void setDownRsSignedInfo(String downRsSignedInfo) {
			this.downRsSignedInfo = downRsSignedInfo;
		}
	}
}
