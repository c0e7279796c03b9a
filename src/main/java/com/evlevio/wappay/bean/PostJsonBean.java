/*
 * Holds the fields of one payment transaction request, all as strings: type and subtype, amount,
 * currency, merchant and order ids, time, front and back pages, channel, access and business
 * types, plus signing method, certificate id, encoding and signature. Nothing here builds, signs
 * or checks any value. A caller fills the bean either through the all-field constructor or through
 * the setters, then reads the fields back by getter. Because the class is Serializable, instances
 * can travel through Java serialization, and toString prints every field.
 */
package com.evlevio.wappay.bean;

import java.io.Serializable;

public class PostJsonBean implements Serializable {
	/**
	 * Fixed serialization id, so Java serialization does not derive one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	// 交易类型
	private String txnType;

	// 通知地址
	private String frontUrl;

	// 交易币种
	private String currencyCode;

	// 通道类型
	private String channelType;

	/**
	 * 特约商户号 商户在翼支付渠道的商户号
	 */
	private String merId;

	// 交易子类
	private String txnSubType;

	// 交易金额单位精确到分
	private String txnAmt;

	// 版本号
	private String version;

	// 签名方法
	private String signMethod;

	// 回调页面
	private String backUrl;

	// 公钥CERTIFICATE的SN
	private String certId;

	// 编码
	private String encoding;

	// 参数说明
	private String reqReserved;

	// 业务类型
	private String bizType;

	// 签名
	private String signature;

	// 交易订单号
	private String orderId;

	// 交易时间
	private String txnTime;

	// 接入类型
	private String accessType;

	/**
	 * Leaves every field null, for callers that fill the bean through setters.
	 */
	public PostJsonBean() {

	}

	/**
	 * All eighteen parameters are Strings, given in the same order as the field declarations. The
	 * compiler therefore cannot catch two arguments passed in swapped positions, so call sites
	 * must keep this exact order.
	 */
	public PostJsonBean(String txnType, String frontUrl, String currencyCode,
			String channelType, String merId, String txnSubType,
			String txnAmt, String version, String signMethod, String backUrl,
			String certId, String encoding, String reqReserved, 
			String bizType, String signature, String orderId,
			String txnTime, String accessType) {
		// Explicit call to Object's constructor, adding nothing to what Java does implicitly.
		super();
		this.txnType = txnType;
		this.frontUrl = frontUrl;
		this.currencyCode = currencyCode;
		this.channelType = channelType;
		// merId and every other value are stored exactly as given, with no null, length or format
		// checks.
		this.merId = merId;
		this.txnSubType = txnSubType;
		// The amount stays the caller's string; it is never parsed or range-checked here.
		this.txnAmt = txnAmt;
		this.version = version;
		this.signMethod = signMethod;
		this.backUrl = backUrl;
		this.certId = certId;
		this.encoding = encoding;
		this.reqReserved = reqReserved;
		this.bizType = bizType;
		this.signature = signature;
		this.orderId = orderId;
		this.txnTime = txnTime;
		this.accessType = accessType;

	}

	public String getAccessType() {
		return accessType;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public String getBizType() {
		return bizType;
	}

	public String getCertId() {
		return certId;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getFrontUrl() {
		return frontUrl;
	}

	public String getMerId() {
		return merId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getReqReserved() {
		return reqReserved;
	}

	public String getSignMethod() {
		return signMethod;
	}

	public String getSignature() {
		return signature;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public String getTxnSubType() {
		return txnSubType;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public String getTxnType() {
		return txnType;
	}

	public String getVersion() {
		return version;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFrontUrl(String frontUrl) {
		this.frontUrl = frontUrl;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReqReserved(String reqReserved) {
		this.reqReserved = reqReserved;
	}

	public void setSignMethod(String signMethod) {
		this.signMethod = signMethod;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public void setTxnSubType(String txnSubType) {
		this.txnSubType = txnSubType;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Follows the field declaration order, and the signature and certId appear in full in the
	 * output.
	 */
	@Override
	public String toString() {
		
		return "PostJsonBean [txnType=" + txnType
				+ ", frontUrl=" + frontUrl +", currencyCode=" + currencyCode+", channelType=" + channelType
				+ ", merId=" + merId + ", txnSubType=" + txnSubType + ", txnAmt="
				+ txnAmt + ", version=" + version+", signMethod=" + signMethod+", backUrl=" + backUrl+", certId=" + certId
				+ ", encoding=" + encoding + ", reqReserved=" + reqReserved + ", bizType=" + bizType + ", signature="
				+ signature + ", orderId=" + orderId + ", txnTime=" + txnTime + ", accessType=" + accessType + "]";
	}

}
