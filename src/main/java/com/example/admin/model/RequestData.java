/*
 * Flat payload of string fields describing one payment, refund or pre-authorization request,
 * carried as the data part of RequestParam. Every value is a String, including amounts in fen and
 * 0/1 flags, so any numeric parsing or range check is left to whoever fills or reads the object.
 * Fields are public and assigned directly; the getters only return them.
 */
package com.example.admin.model;

public class RequestData {
	/**
	 * The merchant order number here and the origin fields below point back to an earlier order or
	 * pre-authorization, which follow-up requests refer to.
	 */
	public String merOrderId;//商户订单号
	public String orgCode;//机构号
	public String originMerOrderId;//原始商户订单号
	public String originAuthNo;//原始预授权号
	public String originOrderId;//原交易订单号

	public String memo;//备注
	/**
	 * Flag fields hold text codes such as "0" and "1" rather than booleans, so they must be
	 * compared as strings.
	 */
	public String isShowOrderInfo;//是否显示订单信息和退出 按钮
	public String isShowEVoucherPage;//是否展示电子券页，默认展示
	public String isSupportDebitCard;//是否支持借记卡(0:不支持 1:支持)
	public String isUseBankcard;//	是否使用银行卡(0:不使用 1:使用)


	public String sign;//直连要素签名
	public String payType;//支付方式(支持多种支付方式,中间用","分隔。不传或传空，商户未签约的支付方式会被自动过滤)

	public String amount;//交易总额，单位为分 例如￥17.13元，则结果为1713
	public String merOrderDesc;//商户订单描述 标记交易的描述信息。英文与数字。

	public String couponType;//优惠券类型 优惠券分为电子优惠券和实体优惠券两种它取值范围 “0“:实体优惠券 “1“:电子优惠券
	public String couponNo;//优惠券码 支付时传入优惠券码
	public String consumerEmail;//消费者邮箱
	public String consumerPhone;//消费者手机号
	public String operator;//操作员
	public String serialNum;//流水号 商户流水号
	public String billsMID;//账单商户号
	public String billsTID;// 账单终端号
	public String saleSlipFavorite;//是否授权保存顾客信息
	public String unsupportedCardType;// 不支持的优惠券码，(目前只用于电子优惠券券号查询)
	public String refundCode;// 退款码（即验证码），(目前只用于电子优惠券类的退款)
	public String refundChannel;// 退款码（即验证码）发送渠道, 取值:（1: 只把验证码发送到手机上 2:只把验证码发送到邮箱 3:把验证码发送到手机和邮箱) 5 : 手机 ，邮箱，微信
	public String finAmount;//代金券金额（单位为分，最大9位数）
	public String orderId;//银联订单号
	public String message;//提示信息
	public String needSignPic;//需要签名图片(0:不需要 1:需要，默认（配置时间内）

	/**
	 * Each getter returns its raw field with no conversion or default, so an unset field reads as
	 * null rather than an empty string. There are no setters; fields are written directly.
	 */
	public String getConsumerEmail() {
		return consumerEmail;
	}

	public String getBillsMID() {
		return billsMID;
	}

	public String getBillsTID() {
		return billsTID;
	}

	public String getAmount() {
		return amount;
	}

	public String getMerOrderId() {
		return merOrderId;
	}

	public String getMerOrderDesc() {
		return merOrderDesc;
	}

	public String getOperator() {
		return operator;
	}

	public String getConsumerPhone() {
		return consumerPhone;
	}

	public String getIsShowOrderInfo() {
		return isShowOrderInfo;
	}

	public String getPayType() {
		return payType;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getMemo() {
		return memo;
	}

	public String getIsShowEVoucherPage() {
		return isShowEVoucherPage;
	}

	public String getSaleSlipFavorite() {
		return saleSlipFavorite;
	}

	public String getCouponType() {
		return couponType;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getSign() {
		return sign;
	}

	public String getUnsupportedCardType() {
		return unsupportedCardType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getMessage() {
		return message;
	}

	public String getFinAmount() {
		return finAmount;
	}

	public String getOriginOrderId() {
		return originOrderId;
	}

	public String getOriginAuthNo() {
		return originAuthNo;
	}

	public String getOriginMerOrderId() {
		return originMerOrderId;
	}

	public String getIsUseBankcard() {
		return isUseBankcard;
	}

	public String getIsSupportDebitCard() {
		return isSupportDebitCard;
	}

	public String getNeedSignPic() {
		return needSignPic;
	}

	public String getRefundCode() {
		return refundCode;
	}

	public String getRefundChannel() {
		return refundChannel;
	}

}
