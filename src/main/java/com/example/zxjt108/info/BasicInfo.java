/*
 * Gson target for the basic-information reply. The BasicInfoBean object becomes a BasicInfoList,
 * which adds a nested personInfo object to the result code and message inherited from BaseBean.
 * PersonInfo holds the customer's profile fields, each kept as the string the server sends, with a
 * getter and a setter per field.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 基本信息
 */
public class BasicInfo {
	@SerializedName("BasicInfoBean")
	private BasicInfoList	BasicInfoBean;

	/**
	 * Returns null when the reply has no BasicInfoBean key, so check it before calling
	 * getPersonInfoDetail.
	 */
	public BasicInfoList geBasicInfoBean() {
		return BasicInfoBean;
	}

	public class BasicInfoList extends BaseBean {
		@SerializedName("personInfo")
		private PersonInfo		personInfo	= new PersonInfo();

		/**
		 * Returns the stored object itself, so calling setters on it changes the parsed reply held
		 * by this bean.
		 */
		public PersonInfo getPersonInfoDetail() {
			return personInfo;
		}
	}

	/**
	 * Each field maps one-to-one to the JSON key in its annotation. A Java field can be renamed
	 * freely, but changing a SerializedName value stops that key from being read. Keys such as
	 * native_place and homeaddresstwo keep the server's spelling.
	 */
	public class PersonInfo {
		@SerializedName("departcity")
		private String	 departcity;
		@SerializedName("orgid")
		private String	 orgid;
		@SerializedName("departname")
		private String	 departname;
		@SerializedName("profession")
		private String	 profession;
		@SerializedName("departmanager")
		private String	 departmanager;
		@SerializedName("bindphonenum")
		private String	 bindphonenum;
		@SerializedName("idtype")
		private String	 idtype;
		@SerializedName("idno")
		private String	 idno;
		@SerializedName("zipcodetwo")
		private String	 zipcodetwo;
		@SerializedName("levName")
		private String	 levName;
		@SerializedName("edu")
		private String	 edu;
		/**
		 * lev and levName arrive as separate keys and nothing here keeps them in step, so setting
		 * one leaves the other unchanged.
		 */
		@SerializedName("lev")
		private String	 lev;
		@SerializedName("sex")
		private String	 sex;
		@SerializedName("custname")
		private String	 custname;
		@SerializedName("native_place")
		private String	 native_place;
		@SerializedName("homeaddresstwo")
		private String	 homeaddresstwo;
		/**
		 * score and birthday are strings too, so any numeric comparison or date handling needs
		 * explicit parsing by the caller. A key missing from the reply leaves its field null.
		 */
		@SerializedName("score")
		private String	 score;
		@SerializedName("industry")
		private String	 industry;
		@SerializedName("birthday")
		private String	 birthday;
		@SerializedName("usertype")
		private String	 usertype;

		public String getZipcodetwo() {
			return zipcodetwo;
		}

		/**
		 * Setters only change this in-memory object; nothing in this class sends a changed value
		 * anywhere.
		 */
		public void setZipcodetwo(String zipcodetwo) {
			this.zipcodetwo = zipcodetwo;
		}

		public String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getProfession() {
			return profession;
		}

		public void setProfession(String profession) {
			this.profession = profession;
		}

		public String getOrgid() {
			return orgid;
		}

		public void setOrgid(String orgid) {
			this.orgid = orgid;
		}

		public String getNative_place() {
			return native_place;
		}

		public void setNative_place(String native_place) {
			this.native_place = native_place;
		}

		public String getLevName() {
			return levName;
		}

		public void setLevName(String levName) {
			this.levName = levName;
		}

		public String getLev() {
			return lev;
		}

		public void setLev(String lev) {
			this.lev = lev;
		}

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getIdtype() {
			return idtype;
		}

		public void setIdtype(String idtype) {
			this.idtype = idtype;
		}

		public String getIdno() {
			return idno;
		}

		public void setIdno(String idno) {
			this.idno = idno;
		}

		public String getHomeaddresstwo() {
			return homeaddresstwo;
		}

		public void setHomeaddresstwo(String homeaddresstwo) {
			this.homeaddresstwo = homeaddresstwo;
		}

		public String getEdu() {
			return edu;
		}

		public void setEdu(String edu) {
			this.edu = edu;
		}

		public String getDepartname() {
			return departname;
		}

		public void setDepartname(String departname) {
			this.departname = departname;
		}

		public String getDepartmanager() {
			return departmanager;
		}

		public void setDepartmanager(String departmanager) {
			this.departmanager = departmanager;
		}

		public String getDepartcity() {
			return departcity;
		}

		public void setDepartcity(String departcity) {
			this.departcity = departcity;
		}

		public String getCustname() {
			return custname;
		}

		public void setCustname(String custname) {
			this.custname = custname;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getBindphonenum() {
			return bindphonenum;
		}

		public void setBindphonenum(String bindphonenum) {
			this.bindphonenum = bindphonenum;
		}
	}
}
