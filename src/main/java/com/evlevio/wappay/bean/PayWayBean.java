/*
 * Carries one payment method as plain string fields (names, codes, parent entry, path, app name,
 * timestamps and string flags), plus an int display order and a client-side isSelected flag.
 * PayWayAdapter reads privName for the row text and isSelected for the radio icon. compareTo
 * orders beans by showSeq, so sorting a list of them yields ascending display order. Every field
 * is a bare get/set pair with no checks, so any of the strings may be null.
 */
package com.evlevio.wappay.bean;

import java.io.Serializable;

public class PayWayBean implements Serializable,Comparable<Object>{

	/**
	 * Fixed serialization id, so Java serialization does not compute one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/** 客户端支付方式编码 */
	private String privId;

	/** 客户端支付方式编码 */
	private String privCode;

	/** 客户端支付方式名称 */
	private String privName;

	/** 客户端支付方式类型：付款方式， */
	private String privType;

	/** 父级目录 */
	private String parentPriv;

	/** 父级目录 */
	private String parentPrivName;

	/** 显示顺序 */
	private int showSeq;

	/** 上级权限路径 */
	private String privPath;

	/** 所属应用名称 */
	private String appName;

	/** 创建时间 */
	private String createTime;

	/** 修改时间 */
	private String updateTime;

	/** 栏目描述 */
	private String remark;

	/**
	 * These flags are kept as strings rather than booleans, and no method here interprets their
	 * values.
	 */
	private String isValid;

	private String isTransactionType;

	private String isDefault;

	/**
	 * Changed only through setSelected; PayWayAdapter reads it to choose the selected or
	 * unselected radio drawable.
	 */
	private boolean isSelected;

	public String getAppName() {
		return appName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getIsTransactionType() {
		return isTransactionType;
	}

	public String getIsValid() {
		return isValid;
	}

	public String getParentPriv() {
		return parentPriv;
	}

	public String getParentPrivName() {
		return parentPrivName;
	}

	public String getPrivCode() {
		return privCode;
	}

	public String getPrivId() {
		return privId;
	}

	public String getPrivName() {
		return privName;
	}

	public String getPrivPath() {
		return privPath;
	}

	public String getPrivType() {
		return privType;
	}

	public String getRemark() {
		return remark;
	}

	public int getShowSeq() {
		return showSeq;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Named isSelected rather than getIsSelected to pair with setSelected, unlike the string
	 * flags, which use getIs and setIs.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsTransactionType(String isTransactionType) {
		this.isTransactionType = isTransactionType;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public void setParentPriv(String parentPriv) {
		this.parentPriv = parentPriv;
	}

	public void setParentPrivName(String parentPrivName) {
		this.parentPrivName = parentPrivName;
	}

	public void setPrivCode(String privCode) {
		this.privCode = privCode;
	}

	public void setPrivId(String privId) {
		this.privId = privId;
	}

	public void setPrivName(String privName) {
		this.privName = privName;
	}

	public void setPrivPath(String privPath) {
		this.privPath = privPath;
	}

	public void setPrivType(String privType) {
		this.privType = privType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setShowSeq(int showSeq) {
		this.showSeq = showSeq;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Ascending by showSeq: a bean with showSeq 2 compared to one with 5 returns 2 - 5 = -3, so it
	 * sorts first, and equal values give 0. The argument is cast to PayWayBean, so any other type
	 * throws ClassCastException and null throws NullPointerException.
	 */
	@Override
	public int compareTo(Object another) {

		return this.showSeq - ((PayWayBean)another).showSeq;
	}

	/**
	 * Prints every field, including isSelected, in an order that differs from the field
	 * declarations.
	 */
	@Override
	public String toString() {
		return "PayWayBean [privId=" + privId + ", privCode=" + privCode + ", privName="
				+ privName + ", privType=" + privType + ", parentPriv="
				+ parentPriv + ", showSeq=" + showSeq + ", appName=" + appName
				+ ", remark=" + remark + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", isValid=" + isValid
				+ ", parentPrivName=" + parentPrivName
				+ ", isTransactionType=" + isTransactionType + ", privPath="
				+ privPath + ", isDefault=" + isDefault + ", isSelected="
				+ isSelected + "]";
	}


}
