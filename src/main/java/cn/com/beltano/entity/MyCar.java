/*
 * Holds one vehicle listing as a serializable bean of 25 string fields: owner and listing ids, a
 * from and a to address split into province, city, district and detail, departure time, vehicle
 * number, type, length and load with their unit strings, remaining load, validity days, remarks,
 * contact name and phone, auth and guarantee money fields. Callers either build an empty instance
 * and fill it through setters, or pass every value at once to the positional constructor. Getters
 * hand the stored strings back unchanged, and toString prints them all. No method reads one field
 * to check another, so rules such as a length matching its unit are left to callers.
 */
package cn.com.beltano.entity;

import java.io.Serializable;

/**
 * 车源信息
 *
 */
public class MyCar implements Serializable{
	/**
	 * Fixed at 1, so Java serialization accepts streams written by any build of this class that
	 * keeps the same value; changing it makes previously serialized MyCar data fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every instance field starts as the empty string, so a bean made with the no-argument
	 * constructor returns "" rather than null from each getter until a setter replaces it.
	 */
	private String userId="";
	private String sourceId="";
	private String fromProvince="";
	private String fromCity="";
	private String fromDistrict="";
	private String fromDetailsAddress="";
	private String toProvince="";
	private String toCity="";
	private String toDistrict="";
	private String toDetailsAddress="";
	private String departureTime="";
	private String carNumber="";
	private String carType="";
	private String carLength="";
	private String lengthUnit="";
	private String carLoad="";
	private String weightUnit="";
	private String remainLoad="";
	private String effectiveDay="";
	private String remarks="";
	private String linkMan="";
	private String linkPhone="";
	private String auth="";
	private String guaranteeMoney="";
	private String guaranteeMoneyState="";
	
	/**
	 * Leaves every field at its empty-string default, for code that fills the object field by
	 * field through setters.
	 */
	public MyCar(){
		
	}
	
	/**
	 * Parameters are positional and all String, so two values passed in the wrong order, for
	 * example carLength and carLoad, still compile and are silently stored under each other's
	 * names. Keep callers in step with the assignment order below. A null argument replaces the
	 * empty-string default with null.
	 */
	public MyCar(String userId, String sourceId, String fromProvince, String fromCity, String fromDistrict,
			String fromDetailsAddress, String toProvince, String toCity, String toDistrict, String toDetailsAddress,
			String departureTime, String carNumber, String carType, String carLength, String lengthUnit,
			String carLoad, String weightUnit, String remainLoad, String effectiveDay, String remarks, String linkMan,
			String linkPhone ,String auth,String guaranteeMoney,String guaranteeMoneyState) {
		super();
		this.userId = userId;
		this.sourceId = sourceId;
		this.fromProvince = fromProvince;
		this.fromCity = fromCity;
		this.fromDistrict = fromDistrict;
		this.fromDetailsAddress = fromDetailsAddress;
		this.toProvince = toProvince;
		this.toCity = toCity;
		this.toDistrict = toDistrict;
		this.toDetailsAddress = toDetailsAddress;
		// The time is kept as the given text; nothing here parses it or checks its format.
		this.departureTime = departureTime;
		this.carNumber = carNumber;
		this.carType = carType;
		// Amounts and units live in separate fields, so a length of 9.6 has meaning only when read
		// together with lengthUnit, and likewise carLoad and remainLoad with weightUnit.
		this.carLength = carLength;
		this.lengthUnit = lengthUnit;
		this.carLoad = carLoad;
		this.weightUnit = weightUnit;
		this.remainLoad = remainLoad;
		this.effectiveDay = effectiveDay;
		this.remarks = remarks;
		this.linkMan = linkMan;
		this.linkPhone = linkPhone;
		this.auth = auth;
		this.guaranteeMoney = guaranteeMoney;
		this.guaranteeMoneyState = guaranteeMoneyState;
	}

	public String getAuth() {
		return auth;
	}

	public String getCarLength() {
		return carLength;
	}

	public String getCarLoad() {
		return carLoad;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getCarType() {
		return carType;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public String getEffectiveDay() {
		return effectiveDay;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getFromDetailsAddress() {
		return fromDetailsAddress;
	}

	public String getFromDistrict() {
		return fromDistrict;
	}

	public String getFromProvince() {
		return fromProvince;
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

	public String getRemainLoad() {
		return remainLoad;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getToCity() {
		return toCity;
	}

	public String getToDetailsAddress() {
		return toDetailsAddress;
	}

	public String getToDistrict() {
		return toDistrict;
	}

	public String getToProvince() {
		return toProvince;
	}

	public String getUserId() {
		return userId;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	/**
	 * Each setter stores its argument as is, including null or empty text, with no trimming or
	 * validation.
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}
	
	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}
	public void setCarLoad(String carLoad) {
		this.carLoad = carLoad;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public void setEffectiveDay(String effectiveDay) {
		this.effectiveDay = effectiveDay;
	}
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}
	public void setFromDetailsAddress(String fromDetailsAddress) {
		this.fromDetailsAddress = fromDetailsAddress;
	}
	public void setFromDistrict(String fromDistrict) {
		this.fromDistrict = fromDistrict;
	}
	public void setFromProvince(String fromProvince) {
		this.fromProvince = fromProvince;
	}
	public void setGuaranteeMoney(String guaranteeMoney) {
		this.guaranteeMoney = guaranteeMoney;
	}
	public void setGuaranteeMoneyState(String guaranteeMoneyState) {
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

	public void setRemainLoad(String remainLoad) {
		this.remainLoad = remainLoad;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public void setToDetailsAddress(String toDetailsAddress) {
		this.toDetailsAddress = toDetailsAddress;
	}

	public void setToDistrict(String toDistrict) {
		this.toDistrict = toDistrict;
	}

	public void setToProvince(String toProvince) {
		this.toProvince = toProvince;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	/**
	 * Builds one line listing all 25 fields in declaration order; a field holding null appears as
	 * the text null, because string concatenation renders null that way.
	 */
	@Override
	public String toString() {
		return "MyCar [userId=" + userId + ", sourceId=" + sourceId + ", fromProvince=" + fromProvince + ", fromCity="
				+ fromCity + ", fromDistrict=" + fromDistrict + ", fromDetailsAddress=" + fromDetailsAddress
				+ ", toProvince=" + toProvince + ", toCity=" + toCity + ", toDistrict=" + toDistrict
				+ ", toDetailsAddress=" + toDetailsAddress + ", departureTime=" + departureTime + ", carNumber="
				+ carNumber + ", carType=" + carType + ", carLength=" + carLength + ", lengthUnit=" + lengthUnit
				+ ", carLoad=" + carLoad + ", weightUnit=" + weightUnit + ", remainLoad=" + remainLoad
				+ ", effectiveDay=" + effectiveDay + ", remarks=" + remarks + ", linkMan=" + linkMan + ", linkPhone="
				+ linkPhone + ", auth=" + auth + ", guaranteeMoney=" + guaranteeMoney + ", guaranteeMoneyState="
				+ guaranteeMoneyState + "]";
	}

}
