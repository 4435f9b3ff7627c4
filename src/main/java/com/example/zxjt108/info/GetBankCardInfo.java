/*
 * Gson target for the bank list reply. BankBean becomes a UIPBankList, and its banksList array is
 * parsed into UIPBankItem entries. Each entry has a bank ID, a name, an interface bank ID, a
 * password flag and onestep_sign.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * UIP银行信息列表
 */
public class GetBankCardInfo {
	@SerializedName("BankBean")
	private UIPBankList BankInfoBean;

	public UIPBankList getBankInfoBean() {
		return BankInfoBean;
	}

	public class UIPBankList extends BaseBean {
		@SerializedName("banksList")
		private ArrayList<UIPBankItem> bankInfoList = new ArrayList<>();

		public ArrayList<UIPBankItem> getBankInfoList() {
			return bankInfoList;
		}
	}

	/**
	 * 银行ID，名称等信息
	 */
	public class UIPBankItem {
		@SerializedName("bankid")
		private String bankid; // 中心行ID

		@SerializedName("bankname")
		private String bankname; // 中心行名称

		/**
		 * interfaceBankid is an int while bankid is a string. The field types must match what the
		 * server sends for those keys.
		 */
		@SerializedName("interfaceBankid")
		private int interfaceBankid;// 接口银行ID

		/**
		 * need_pwd is an int, not a boolean, so callers compare getNeedPsw with a number. A
		 * missing key leaves it at 0.
		 */
		@SerializedName("need_pwd")
		private int need_pwd; // 是否需要密码

		@SerializedName("onestep_sign")
		private String onestep_sign;

		public String getOnestep_sign() {
			return onestep_sign;
		}

		public void setOnestep_sign(String onestep_sign) {
			this.onestep_sign = onestep_sign;
		}

		public String getBankId() {
			return bankid;
		}

		public String getBankName() {
			return bankname;
		}

		public int getInterfaceBankId() {
			return interfaceBankid;
		}

		public int getNeedPsw() {
			return need_pwd;
		}
	}
}
