/*
 * Holds one goods listing as a serializable bean of 27 string fields: owner and listing ids, a
 * from and a to address split into province, city, district and detail, send time, goods name,
 * type and weight with its unit, transport way, vehicle type and length with its unit, worth,
 * validity days, contact name and phone, remarks, auth and guarantee money fields. It has the same
 * shape as the vehicle listing bean, but its address fields are spelled fromDetailAddress and
 * toDetailAddress, without the s. That matters when copying between the two classes or binding
 * values by property name. Values come in through the positional constructor or setters and go out
 * through getters and toString without conversion.
 */
package cn.com.beltano.entity;

import java.io.Serializable;

public class MyGoods implements Serializable {
	/**
	 * Fixed at 1, so serialized MyGoods data stays readable only while this value is unchanged;
	 * the static getSerialversionuid below returns it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields default to the empty string, so getters on a fresh no-argument instance return ""
	 * instead of null. The one exception is weightUnit.
	 */
	private String userId="";
	private String sourceId="";
	private String fromProvince="";
	private String fromCity="";
	private String fromDistrict="";
	private String fromDetailAddress="";
	private String toProvince="";
	private String toCity="";
	private String toDistrict="";
	private String toDetailAddress="";
	private String sendTime="";
	private String goodsName="";
	private String goodsType="";
	private String goodsWeight="";
	/**
	 * Unlike every other field, this starts as null. On an instance built with the no-argument
	 * constructor, getWeightUnit returns null and toString prints weightUnit=null until
	 * setWeightUnit is called.
	 */
	private String weightUnit=null;
	private String transportWay="";
	private String carType="";
	private String carLength="";
	private String lengthUnit="";
	private String worth="";
	private String effectiveDay="";
	private String linkMan="";
	private String linkPhone="";
	private String remarks="";
	private String auth="";
	private String guaranteeMoney="";
	private String guaranteeMoneyState="";
	
	/**
	 * Keeps all field defaults, including the null weightUnit, for code that fills the bean
	 * through setters.
	 */
	public MyGoods(){
		
	}

	/**
	 * Takes 27 positional String arguments, so a swapped pair compiles and is stored under the
	 * wrong names. Its order also differs from the vehicle constructor: here remarks comes after
	 * linkPhone, while there it comes before linkMan, so code building both kinds of listing must
	 * not reuse one argument list. A null argument overwrites the default.
	 */
	public MyGoods(String userId, String sourceId, String fromProvince, String fromCity, String fromDistrict,
			String fromDetailAddress, String toProvince, String toCity, String toDistrict, String toDetailAddress,
			String sendTime, String goodsName, String goodsType, String goodsWeight, String weightUnit,
			String transportWay, String carType, String carLength, String lengthUnit, String worth, String effectiveDay,
			String linkMan, String linkPhone, String remarks, String auth, String guaranteeMoney,
			String guaranteeMoneyState) {
		super();
		this.userId = userId;
		this.sourceId = sourceId;
		this.fromProvince = fromProvince;
		this.fromCity = fromCity;
		this.fromDistrict = fromDistrict;
		this.fromDetailAddress = fromDetailAddress;
		this.toProvince = toProvince;
		this.toCity = toCity;
		this.toDistrict = toDistrict;
		this.toDetailAddress = toDetailAddress;
		this.sendTime = sendTime;
		this.goodsName = goodsName;
		this.goodsType = goodsType;
		// Weight is a free-text amount kept apart from its unit, so a goodsWeight of 20 is
		// meaningful only together with weightUnit. If the caller passes no unit, that field may
		// be null even though goodsWeight is "".
		this.goodsWeight = goodsWeight;
		this.weightUnit = weightUnit;
		this.transportWay = transportWay;
		this.carType = carType;
		this.carLength = carLength;
		this.lengthUnit = lengthUnit;
		this.worth = worth;
		this.effectiveDay = effectiveDay;
		this.linkMan = linkMan;
		this.linkPhone = linkPhone;
		this.remarks = remarks;
		this.auth = auth;
		this.guaranteeMoney = guaranteeMoney;
		this.guaranteeMoneyState = guaranteeMoneyState;
	}

	/**
	 * Static accessor for the serialization id; it always returns the constant 1 and reads no
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAuth() {
		return auth;
	}

	public String getCarLength() {
		return carLength;
	}

	public String getCarType() {
		return carType;
	}

	public String getEffectiveDay() {
		return effectiveDay;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getFromDetailAddress() {
		return fromDetailAddress;
	}

	public String getFromDistrict() {
		return fromDistrict;
	}

	public String getFromProvince() {
		return fromProvince;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public String getGuaranteeMoney() {
		return guaranteeMoney;
	}
	
	public String getGuaranteeMoneyState() {
		return guaranteeMoneyState;
	}

	public String getLengthUnit() {
		return lengthUnit;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getToCity() {
		return toCity;
	}

	public String getToDetailAddress() {
		return toDetailAddress;
	}

	public String getToDistrict() {
		return toDistrict;
	}

	public String getToProvince() {
		return toProvince;
	}

	public String getTransportWay() {
		return transportWay;
	}

	public String getUserId() {
		return userId;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public String getWorth() {
		return worth;
	}

	/**
	 * Each setter stores its argument unchanged, with no trimming, validation or null check, so a
	 * later getter returns exactly what was set here.
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setEffectiveDay(String effectiveDay) {
		this.effectiveDay = effectiveDay;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setFromDetailAddress(String fromDetailAddress) {
		this.fromDetailAddress = fromDetailAddress;
	}

	public void setFromDistrict(String fromDistrict) {
		this.fromDistrict = fromDistrict;
	}

	public void setFromProvince(String fromProvince) {
		this.fromProvince = fromProvince;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public void setGuaranteeMoney(String guaranteeMoney) {
		this.guaranteeMoney = guaranteeMoney;
	}
	
	public void setGuaranteeMoneyState(String guaranteeMoneyState){
		this.guaranteeMoneyState = guaranteeMoneyState;
	}

	public void setLengthUnit(String lengthUnit) {
		this.lengthUnit = lengthUnit;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public void setToDetailAddress(String toDetailAddress) {
		this.toDetailAddress = toDetailAddress;
	}

	public void setToDistrict(String toDistrict) {
		this.toDistrict = toDistrict;
	}

	public void setToProvince(String toProvince) {
		this.toProvince = toProvince;
	}

	public void setTransportWay(String transportWay) {
		this.transportWay = transportWay;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	/**
	 * Lists all 27 fields in declaration order on one line. Any field holding null, such as the
	 * default weightUnit, prints as the text null.
	 */
	@Override
	public String toString() {
		return "MyGoods [userId=" + userId + ", sourceId=" + sourceId + ", fromProvince=" + fromProvince + ", fromCity="
				+ fromCity + ", fromDistrict=" + fromDistrict + ", fromDetailAddress=" + fromDetailAddress
				+ ", toProvince=" + toProvince + ", toCity=" + toCity + ", toDistrict=" + toDistrict
				+ ", toDetailAddress=" + toDetailAddress + ", sendTime=" + sendTime + ", goodsName=" + goodsName
				+ ", goodsType=" + goodsType + ", goodsWeight=" + goodsWeight + ", weightUnit=" + weightUnit
				+ ", transportWay=" + transportWay + ", carType=" + carType + ", carLength=" + carLength
				+ ", lengthUnit=" + lengthUnit + ", worth=" + worth + ", effectiveDay=" + effectiveDay + ", linkMan="
				+ linkMan + ", linkPhone=" + linkPhone + ", remarks=" + remarks + ", auth=" + auth + ", guaranteeMoney="
				+ guaranteeMoney + ", guaranteeMoneyState=" + guaranteeMoneyState + "]";
	}

	
	
}
