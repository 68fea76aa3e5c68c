/*
 * Holds one transport line offer as a flat record of string fields. It covers the origin and
 * destination address parts, the transport way and time range, light and heavy prices with their
 * units, a lowest price, contact details, an auth value, and a run of optional services that each
 * pair a flag field with a cost field. Every field starts as the empty string, so an instance
 * built with the no-arg constructor returns "" rather than null from every getter until something
 * is set. The all-args constructor and the setters store whatever they receive, null included. The
 * class is Serializable, and toString renders every field in declaration order.
 */
package cn.com.beltano.entity;

import java.io.Serializable;

/**
 * Does no parsing or validation of its own: numbers, units and flags all stay as the strings the
 * caller supplied, and nothing ties one field to another.
 */
public class MyLine implements Serializable{

	/**
	 * Java serialization compares this fixed value with the one in a serialized stream. Keeping it
	 * at 1L lets compatible changes, such as adding a field, still read older streams. Changing it
	 * makes those older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The "" initialisers only take effect for the no-arg constructor and for fields a caller
	 * never sets. The all-args constructor overwrites every one of them, even with null.
	 */
	private String userId = "";
	private String sourceId = "";
	private String fromProvince = "";
	private String fromCity = "";
	private String fromDistrict = "";
	private String fromAddress = "";
	private String toProvince = "";
	private String toCity = "";
	private String toDistrict = "";
	private String toAddress = "";
	private String transportWay = "";
	/**
	 * Minimum and maximum time are separate strings plus a unit. Nothing here checks that they are
	 * numeric or that min is not greater than max, so a pair like "5" and "2" is stored as given.
	 */
	private String transportTimeMin = "";
	private String transportTimeMax = "";
	private String transportTimeUnit = "";
	/**
	 * Each price has its own unit field, so a price read without its unit is ambiguous. For
	 * example, lightPrice "3" only means something together with lightPriceUnit.
	 */
	private String lightPrice = "";
	private String lightPriceUnit = "";
	private String heavyPrice = "";
	private String heavyPriceUnit = "";
	/**
	 * lowestPrice is stored on its own and is not compared with lightPrice or heavyPrice anywhere
	 * in this class.
	 */
	private String lowestPrice = "";
	/**
	 * The four link fields are independent contact values. Any of them may stay "" while the
	 * others are filled.
	 */
	private String linkMan = "";
	private String linkPhone = "";
	private String linkTel = "";
	private String linkQQ = "";
	/**
	 * auth is a plain string like the rest; this class attaches no checks or meaning to its value.
	 */
	private String auth = "";
	/**
	 * From here to the end, fields come in pairs: a service field followed by its Cost field. The
	 * class does not link them, so setting deliveryDoorCost leaves deliveryDoor unchanged, and
	 * code that reads a cost should also read its flag.
	 */
	private String deliveryDoor = "";
	private String deliveryDoorCost = "";
	private String collectionPay = "";
	private String collectionPayCost = "";
	private String doorReceive = "";
	private String doorReceiveCost = "";
	private String packageService = "";
	private String packageServiceCost = "";
	private String fuelSurcharge = "";
	private String fuelSurchargeCost = "";
	private String returnReceipt = "";
	private String returnReceiptCost = "";
	private String smsNotification = "";
	private String smsNotificationCost = "";
	/**
	 * valueInsured and valueInsuredCost follow the same flag-and-cost pairing as the service
	 * fields above and below.
	 */
	private String valueInsured = "";
	private String valueInsuredCost = "";
	private String productionFee = "";
	private String productionFeeCost = "";
	private String notificationShip = "";
	private String notificationShipCost = "";
	private String unpackingGoods = "";
	private String unpackingGoodsCost = "";
	
	
	/**
	 * Leaves all 46 fields at "", which gives callers an object whose getters never return null
	 * until a setter stores null.
	 */
	public MyLine() {
		
	}
	
	/**
	 * Takes all 46 fields in exactly the order they are declared. Because every parameter is a
	 * String, the compiler cannot catch two swapped arguments, such as fromCity and fromDistrict,
	 * so a caller must match positions by hand. Passing null for any argument replaces that
	 * field's "" default with null.
	 */
	public MyLine(String userId, String sourceId, String fromProvince,
			String fromCity, String fromDistrict, String fromAddress,
			String toProvince, String toCity, String toDistrict,
			String toAddress, String transportWay, String transportTimeMin,
			String transportTimeMax, String transportTimeUnit,
			String lightPrice, String lightPriceUnit, String heavyPrice,
			String heavyPriceUnit, String lowestPrice, String linkMan,
			String linkPhone, String linkTel, String linkQQ, String auth,
			String deliveryDoor, String deliveryDoorCost,
			String collectionPay, String collectionPayCost,
			String doorReceive, String doorReceiveCost,
			String packageService, String packageServiceCost,
			String fuelSurcharge, String fuelSurchargeCost,
			String returnReceipt, String returnReceiptCost,
			String smsNotification, String smsNotificationCost,
			String valueInsured, String valueInsuredCost, String productionFee,
			String productionFeeCost, String notificationShip,
			String notificationShipCost, String unpackingGoods,
			String unpackingGoodsCost) {
		// Only calls Object's constructor, which the compiler would insert anyway.
		super();
		this.userId = userId;
		this.sourceId = sourceId;
		this.fromProvince = fromProvince;
		this.fromCity = fromCity;
		this.fromDistrict = fromDistrict;
		this.fromAddress = fromAddress;
		this.toProvince = toProvince;
		this.toCity = toCity;
		this.toDistrict = toDistrict;
		this.toAddress = toAddress;
		this.transportWay = transportWay;
		this.transportTimeMin = transportTimeMin;
		this.transportTimeMax = transportTimeMax;
		this.transportTimeUnit = transportTimeUnit;
		this.lightPrice = lightPrice;
		this.lightPriceUnit = lightPriceUnit;
		this.heavyPrice = heavyPrice;
		this.heavyPriceUnit = heavyPriceUnit;
		this.lowestPrice = lowestPrice;
		this.linkMan = linkMan;
		this.linkPhone = linkPhone;
		this.linkTel = linkTel;
		this.linkQQ = linkQQ;
		this.auth = auth;
		this.deliveryDoor = deliveryDoor;
		this.deliveryDoorCost = deliveryDoorCost;
		this.collectionPay = collectionPay;
		this.collectionPayCost = collectionPayCost;
		this.doorReceive = doorReceive;
		this.doorReceiveCost = doorReceiveCost;
		this.packageService = packageService;
		this.packageServiceCost = packageServiceCost;
		this.fuelSurcharge = fuelSurcharge;
		this.fuelSurchargeCost = fuelSurchargeCost;
		this.returnReceipt = returnReceipt;
		this.returnReceiptCost = returnReceiptCost;
		this.smsNotification = smsNotification;
		this.smsNotificationCost = smsNotificationCost;
		this.valueInsured = valueInsured;
		this.valueInsuredCost = valueInsuredCost;
		this.productionFee = productionFee;
		this.productionFeeCost = productionFeeCost;
		this.notificationShip = notificationShip;
		this.notificationShipCost = notificationShipCost;
		this.unpackingGoods = unpackingGoods;
		this.unpackingGoodsCost = unpackingGoodsCost;
	}



	/**
	 * Getters appear in alphabetical order, not declaration order. Each returns the stored String
	 * reference directly; Strings are immutable, so callers cannot change the object through them.
	 */
	public String getAuth() {
		return auth;
	}
	public String getCollectionPay() {
		return collectionPay;
	}
	public String getCollectionPayCost() {
		return collectionPayCost;
	}
	public String getDeliveryDoor() {
		return deliveryDoor;
	}
	public String getDeliveryDoorCost() {
		return deliveryDoorCost;
	}
	public String getDoorReceive() {
		return doorReceive;
	}
	public String getDoorReceiveCost() {
		return doorReceiveCost;
	}
	public String getFromAddress() {
		return fromAddress;
	}
	public String getFromCity() {
		return fromCity;
	}
	public String getFromDistrict() {
		return fromDistrict;
	}
	public String getFromProvince() {
		return fromProvince;
	}
	public String getFuelSurcharge() {
		return fuelSurcharge;
	}
	public String getFuelSurchargeCost() {
		return fuelSurchargeCost;
	}
	public String getHeavyPrice() {
		return heavyPrice;
	}
	public String getHeavyPriceUnit() {
		return heavyPriceUnit;
	}
	public String getLightPrice() {
		return lightPrice;
	}
	public String getLightPriceUnit() {
		return lightPriceUnit;
	}
	public String getLinkMan() {
		return linkMan;
	}
	public String getLinkPhone() {
		return linkPhone;
	}
	public String getLinkQQ() {
		return linkQQ;
	}
	public String getLinkTel() {
		return linkTel;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public String getNotificationShip() {
		return notificationShip;
	}
	public String getNotificationShipCost() {
		return notificationShipCost;
	}
	public String getPackageService() {
		return packageService;
	}
	public String getPackageServiceCost() {
		return packageServiceCost;
	}
	public String getProductionFee() {
		return productionFee;
	}
	public String getProductionFeeCost() {
		return productionFeeCost;
	}
	public String getReturnReceipt() {
		return returnReceipt;
	}
	public String getReturnReceiptCost() {
		return returnReceiptCost;
	}
	public String getSmsNotification() {
		return smsNotification;
	}
	public String getSmsNotificationCost() {
		return smsNotificationCost;
	}
	public String getSourceId() {
		return sourceId;
	}
	public String getToAddress() {
		return toAddress;
	}
	public String getToCity() {
		return toCity;
	}
	public String getToDistrict() {
		return toDistrict;
	}
	public String getToProvince() {
		return toProvince;
	}
	public String getTransportTimeMax() {
		return transportTimeMax;
	}
	public String getTransportTimeMin() {
		return transportTimeMin;
	}
	public String getTransportTimeUnit() {
		return transportTimeUnit;
	}
	public String getTransportWay() {
		return transportWay;
	}
	public String getUnpackingGoods() {
		return unpackingGoods;
	}
	public String getUnpackingGoodsCost() {
		return unpackingGoodsCost;
	}
	public String getUserId() {
		return userId;
	}
	public String getValueInsured() {
		return valueInsured;
	}

	/**
	 * Last getter; the setters below follow the same alphabetical order.
	 */
	public String getValueInsuredCost() {
		return valueInsuredCost;
	}

	/**
	 * Setters assign without checks. A null argument is stored as null, which removes the non-null
	 * guarantee the "" defaults give.
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCollectionPay(String collectionPay) {
		this.collectionPay = collectionPay;
	}

	public void setCollectionPayCost(String collectionPayCost) {
		this.collectionPayCost = collectionPayCost;
	}

	public void setDeliveryDoor(String deliveryDoor) {
		this.deliveryDoor = deliveryDoor;
	}

	public void setDeliveryDoorCost(String deliveryDoorCost) {
		this.deliveryDoorCost = deliveryDoorCost;
	}

	public void setDoorReceive(String doorReceive) {
		this.doorReceive = doorReceive;
	}

	public void setDoorReceiveCost(String doorReceiveCost) {
		this.doorReceiveCost = doorReceiveCost;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setFromDistrict(String fromDistrict) {
		this.fromDistrict = fromDistrict;
	}

	public void setFromProvince(String fromProvince) {
		this.fromProvince = fromProvince;
	}

	public void setFuelSurcharge(String fuelSurcharge) {
		this.fuelSurcharge = fuelSurcharge;
	}

	public void setFuelSurchargeCost(String fuelSurchargeCost) {
		this.fuelSurchargeCost = fuelSurchargeCost;
	}

	public void setHeavyPrice(String heavyPrice) {
		this.heavyPrice = heavyPrice;
	}

	public void setHeavyPriceUnit(String heavyPriceUnit) {
		this.heavyPriceUnit = heavyPriceUnit;
	}

	public void setLightPrice(String lightPrice) {
		this.lightPrice = lightPrice;
	}

	public void setLightPriceUnit(String lightPriceUnit) {
		this.lightPriceUnit = lightPriceUnit;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public void setLinkQQ(String linkQQ) {
		this.linkQQ = linkQQ;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setNotificationShip(String notificationShip) {
		this.notificationShip = notificationShip;
	}

	public void setNotificationShipCost(String notificationShipCost) {
		this.notificationShipCost = notificationShipCost;
	}

	public void setPackageService(String packageService) {
		this.packageService = packageService;
	}

	public void setPackageServiceCost(String packageServiceCost) {
		this.packageServiceCost = packageServiceCost;
	}

	public void setProductionFee(String productionFee) {
		this.productionFee = productionFee;
	}

	public void setProductionFeeCost(String productionFeeCost) {
		this.productionFeeCost = productionFeeCost;
	}

	public void setReturnReceipt(String returnReceipt) {
		this.returnReceipt = returnReceipt;
	}

	public void setReturnReceiptCost(String returnReceiptCost) {
		this.returnReceiptCost = returnReceiptCost;
	}

	public void setSmsNotification(String smsNotification) {
		this.smsNotification = smsNotification;
	}

	public void setSmsNotificationCost(String smsNotificationCost) {
		this.smsNotificationCost = smsNotificationCost;
	}

	/**
	 * sourceId and userId are plain strings here; no format or uniqueness is enforced by this
	 * class.
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public void setToDistrict(String toDistrict) {
		this.toDistrict = toDistrict;
	}

	public void setToProvince(String toProvince) {
		this.toProvince = toProvince;
	}

	public void setTransportTimeMax(String transportTimeMax) {
		this.transportTimeMax = transportTimeMax;
	}

	public void setTransportTimeMin(String transportTimeMin) {
		this.transportTimeMin = transportTimeMin;
	}

	public void setTransportTimeUnit(String transportTimeUnit) {
		this.transportTimeUnit = transportTimeUnit;
	}

	public void setTransportWay(String transportWay) {
		this.transportWay = transportWay;
	}

	public void setUnpackingGoods(String unpackingGoods) {
		this.unpackingGoods = unpackingGoods;
	}

	public void setUnpackingGoodsCost(String unpackingGoodsCost) {
		this.unpackingGoodsCost = unpackingGoodsCost;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValueInsured(String valueInsured) {
		this.valueInsured = valueInsured;
	}

	public void setValueInsuredCost(String valueInsuredCost) {
		this.valueInsuredCost = valueInsuredCost;
	}

	/**
	 * Overrides Object.toString so logs show field values instead of a class name and hash.
	 */
	@Override
	public String toString() {
		// Concatenates every field as name=value, separated by ", ", inside "MyLine [...]". An
		// unset field shows nothing after "=", for example "MyLine [userId=, sourceId=, ...". A
		// null field prints the text null. Contact fields such as linkPhone and linkQQ are
		// included in the output.
		return "MyLine [userId=" + userId + ", sourceId=" + sourceId
				+ ", fromProvince=" + fromProvince + ", fromCity=" + fromCity
				+ ", fromDistrict=" + fromDistrict + ", fromAddress="
				+ fromAddress + ", toProvince=" + toProvince + ", toCity="
				+ toCity + ", toDistrict=" + toDistrict + ", toAddress="
				+ toAddress + ", transportWay=" + transportWay
				+ ", transportTimeMin=" + transportTimeMin
				+ ", transportTimeMax=" + transportTimeMax
				+ ", transportTimeUnit=" + transportTimeUnit + ", lightPrice="
				+ lightPrice + ", lightPriceUnit=" + lightPriceUnit
				+ ", heavyPrice=" + heavyPrice + ", heavyPriceUnit="
				+ heavyPriceUnit + ", lowestPrice=" + lowestPrice + ", linkMan="
				+ linkMan + ", linkPhone=" + linkPhone + ", linkTel=" + linkTel
				+ ", linkQQ=" + linkQQ + ", auth=" + auth + ", deliveryDoor="
				+ deliveryDoor + ", deliveryDoorCost=" + deliveryDoorCost
				+ ", collectionPay=" + collectionPay + ", collectionPayCost="
				+ collectionPayCost + ", doorReceive=" + doorReceive
				+ ", doorReceiveCost=" + doorReceiveCost + ", packageService="
				+ packageService + ", packageServiceCost=" + packageServiceCost
				+ ", fuelSurcharge=" + fuelSurcharge + ", fuelSurchargeCost="
				+ fuelSurchargeCost + ", returnReceipt=" + returnReceipt
				+ ", returnReceiptCost=" + returnReceiptCost
				+ ", smsNotification=" + smsNotification
				+ ", smsNotificationCost=" + smsNotificationCost
				+ ", valueInsured=" + valueInsured + ", valueInsuredCost="
				+ valueInsuredCost + ", productionFee=" + productionFee
				+ ", productionFeeCost=" + productionFeeCost
				+ ", notificationShip=" + notificationShip
				+ ", notificationShipCost=" + notificationShipCost
				+ ", unpackingGoods=" + unpackingGoods
				+ ", unpackingGoodsCost=" + unpackingGoodsCost + "]";
	}
	
}
