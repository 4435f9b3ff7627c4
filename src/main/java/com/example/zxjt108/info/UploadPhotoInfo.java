/*
 * Holds one photo for upload, its photoType, and an upload state of NORMAL, UPLOADED or UPLOADING.
 * The object can be passed between Android components as a Parcelable. writeToParcel and CREATOR
 * write and read the same three values in the same order.
 */
package com.example.zxjt108.info;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class UploadPhotoInfo implements Parcelable {
	/** 一般状态 */
	public static final int			 NORMAL			 = 0;
	/** 已上传 */
	public static final int			 UPLOADED		 = 1;
	/** 上传中 */
	public static final int			 UPLOADING		 = 2;
	private int						photoType;
	private Bitmap					photo;
	/**
	 * Starts as NORMAL. setUploadStatus accepts any int, so callers pass one of the three
	 * constants.
	 */
	private int						uploadStatus	  = NORMAL;

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoType);
		// The bitmap goes between the two ints, so createFromParcel must read it in that position.
		// photo must be non-null here, or this call throws NullPointerException.
		photo.writeToParcel(dest, 0);
		dest.writeInt(uploadStatus);
	}

	public static final Parcelable.Creator<UploadPhotoInfo> CREATOR = new Creator<UploadPhotoInfo>() {
		@Override
		public UploadPhotoInfo createFromParcel(Parcel in) {
			UploadPhotoInfo upi = new UploadPhotoInfo();
			upi.setPhotoType(in.readInt());
			upi.setPhoto(Bitmap.CREATOR.createFromParcel(in));
			upi.setUploadStatus(in.readInt());
			return upi;
		}

		@Override
		public UploadPhotoInfo[] newArray(int size) {
			return new UploadPhotoInfo[size];
		}
	};
}
