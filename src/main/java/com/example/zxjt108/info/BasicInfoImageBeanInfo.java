/*
 * Gson target for the image reply. BasicInfoImageBean becomes a BasicInfoImage that carries the
 * result fields plus a photo string and its photoType, both read-only here.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class BasicInfoImageBeanInfo {
	@SerializedName("BasicInfoImageBean")
	private BasicInfoImage	BasicInfoBean;

	public BasicInfoImage geBasicInfoBean() {
		return BasicInfoBean;
	}

	public class BasicInfoImage extends BaseBean {
		@SerializedName("photo")
		private String	photo;
		@SerializedName("photoType")
		private String	photoType;

		public String getPhoto() {
			return photo;
		}

		public String getphotoType() {
			return photoType;
		}
	}

}
