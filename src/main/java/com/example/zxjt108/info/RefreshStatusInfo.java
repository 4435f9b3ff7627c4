/*
 * Gson target for the audit-status refresh reply. AuditInfoBean becomes a UIPRefreshStatus, which
 * adds four things to the result fields: an audit record, a list of ItemCheckInfoList entries, a
 * customer name and an orgid. The audit record carries update and create times, a status, an
 * auditid and an idno, all as strings. Each list entry carries only a columnName.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审核状态的刷新返回实体
 */
public class RefreshStatusInfo {
	@SerializedName("AuditInfoBean")
	private UIPRefreshStatus AuditInfoBean;

	public UIPRefreshStatus getAuditInfoBean() {

		return AuditInfoBean;
	}

	public class UIPRefreshStatus extends BaseBean {

		@SerializedName("audit")
		private UIPRefreshStatusItem audit;

		/**
		 * This field has no default, so it is null when the reply lacks itemCheckInfoList; check
		 * it before iterating.
		 */
		@SerializedName("itemCheckInfoList")
		private List<ItemCheckInfoList> itemCheckInfoList;

		@SerializedName("custname")
		private String custname;

		public List<ItemCheckInfoList> getItemCheckInfoList() {
			return itemCheckInfoList;
		}

		@SerializedName("orgid")
		private String orgid;

		public String getOrgid() {
			return orgid;
		}

		public String getCustname() {
			return custname;
		}

		public UIPRefreshStatusItem getAudit() {
			return audit;
		}

	}

	public class UIPRefreshStatusItem {
		@SerializedName("updatetime")
		private String updatetime;// 更新时间

		@SerializedName("createtime")
		private String createtime;// 创建时间

		/**
		 * The status is a string, so compare it by value with equals rather than ==.
		 */
		@SerializedName("status")
		private String status; // 状态

		@SerializedName("auditid")
		private String auditid; // 流水号

		public String getIdno() {
			return idno;
		}

		@SerializedName("idno")
		private String idno; // 身份证号码

		public String getAuditid() {
			return auditid;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public String getStatus() {
			return status;
		}
	}

	public class ItemCheckInfoList {
		public String getColumnName() {
			return columnName;
		}

		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		@SerializedName("columnName")
		private String columnName;
	}
}
