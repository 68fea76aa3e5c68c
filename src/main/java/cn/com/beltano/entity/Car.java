package cn.com.beltano.entity;

import java.io.Serializable;

/**
 * Carried between components as Serializable, so field types and the serialVersionUID must stay
 * compatible with existing instances.
 */
public class Car implements Serializable {
    /**
     * Changing this makes existing serialized Car objects fail to deserialize.
     */
    private static final long serialVersionUID = -173822079454584390L;
    
    /**
     * Every field starts as null, meaning "not set". The numeric fields are boxed types for the
     * same reason.
     */
    private String carID = null;
    // 车型
    private String carType = null;

    private String companyID = null;
    /********************************* 所有人相关信息 *******************************/
    // 所属用户ID
    private String userID = null;
    // 用户名
    private String userName = null;
    // 点单驾驶员
    private String driverRealName = null;
    // 一卡通号
    private String oneCarNum = null;
    // 我的帐号
    private String driverName = null;
    // 是否是会员卡
    private Integer isMemberCar = null;

    /**
     * An Integer flag like isMemberCar. Its values are not interpreted in this class.
     */
    private Integer isSocialCar = null;
    /********************************* 上面几个字段需要注册后分配得到 *******************************/

    // 一卡通车主联系方式
    private String ownerMobile = null;
    // 车主身份证号
    private String ownerIDCardNum = null;
    // 公司名称
    private String companyName = null;
    // 车上软件中的联系人电话号
    private String locationMobile = null;
    // 车主名字
    private String ownerName = null;

    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String createTime = null;
    private String status = null;

    /********************************* 车辆信息 *******************************/
    // 车牌号
    private String carNumber = null;
    // 停车地点
    private String oftenParkedPostion = null;
    // 主跑线路
    private String mainRoad = null;

    // 长度
    private Double carLength = null;
    /**
     * Unit for carLength; the number is stored without conversion.
     */
    private String lengthUnit = null;
    /**
     * Paired with weightUnit below; the number is not converted.
     */
    private Double loadWeight = null;
    // 载重单位
    private String weightUnit = null;
    // 可用车源数统计
    private String carSourceCount = null;
    // 成交数
    private Integer tradeCount = null;

    /**
     * An Integer here, while Driver uses a primitive boolean for the same name.
     */
    private Integer isDelete = null;
    // 车表面图片路径
    private String carSurfaceImg = null;
    // 行驶证图片路径
    private String travelLicImg = null;
    // 身份证图片路径
    private String driverIDCardImg = null;
    // 驾驶证图片路径
    private String driverLicImg = null;

    private String driverHeadImg = null;

    private String defaultDriver = null;
    
    private String updateTime = null;
    
	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		// Static access to the serialization ID; the getter does not change it.
		return serialVersionUID;
	}
	/**
	 * @return the carID
	 */
	public String getCarID() {
		return carID;
	}
	/**
	 * @return the carLength
	 */
	public Double getCarLength() {
		// May return null; unboxing it into a double throws NullPointerException.
		return carLength;
	}
	/**
	 * @return the carNumber
	 */
	public String getCarNumber() {
		return carNumber;
	}
	/**
	 * @return the carSourceCount
	 */
	public String getCarSourceCount() {
		return carSourceCount;
	}
	/**
	 * @return the carSurfaceImg
	 */
	public String getCarSurfaceImg() {
		return carSurfaceImg;
	}
	/**
	 * @return the carType
	 */
	public String getCarType() {
		return carType;
	}
	/**
	 * @return the companyID
	 */
	public String getCompanyID() {
		return companyID;
	}
	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}
	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * @return the defaultDriver
	 */
	public String getDefaultDriver() {
		return defaultDriver;
	}
	/**
	 * @return the driverHeadImg
	 */
	public String getDriverHeadImg() {
		return driverHeadImg;
	}
	/**
	 * @return the driverIDCardImg
	 */
	public String getDriverIDCardImg() {
		return driverIDCardImg;
	}
	/**
	 * @return the driverLicImg
	 */
	public String getDriverLicImg() {
		return driverLicImg;
	}
	/**
	 * @return the driverName
	 */
	public String getDriverName() {
		return driverName;
	}
	/**
	 * @return the driverRealName
	 */
	public String getDriverRealName() {
		return driverRealName;
	}
	/**
	 * @return the isDelete
	 */
	public Integer getIsDelete() {
		// Null when never set, so compare it with equals rather than unboxing it.
		return isDelete;
	}
	/**
	 * @return the isMemberCar
	 */
	public Integer getIsMemberCar() {
		// May be null like isSocialCar; callers must check before unboxing.
		return isMemberCar;
	}
	/**
	 * @return the isSocialCar
	 */
	public Integer getIsSocialCar() {
		return isSocialCar;
	}
	/**
	 * @return the lengthUnit
	 */
	public String getLengthUnit() {
		return lengthUnit;
	}
	/**
	 * @return the loadWeight
	 */
	public Double getLoadWeight() {
		// Read together with getWeightUnit; the value alone has no unit.
		return loadWeight;
	}
	/**
	 * @return the locationMobile
	 */
	public String getLocationMobile() {
		return locationMobile;
	}
	/**
	 * @return the mainRoad
	 */
	public String getMainRoad() {
		return mainRoad;
	}
	/**
	 * @return the oftenParkedPostion
	 */
	public String getOftenParkedPostion() {
		return oftenParkedPostion;
	}
	/**
	 * @return the oneCarNum
	 */
	public String getOneCarNum() {
		return oneCarNum;
	}
	/**
	 * @return the ownerIDCardNum
	 */
	public String getOwnerIDCardNum() {
		return ownerIDCardNum;
	}
	/**
	 * @return the ownerMobile
	 */
	public String getOwnerMobile() {
		return ownerMobile;
	}
	/**
	 * @return the ownerName
	 */
	public String getOwnerName() {
		return ownerName;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the tradeCount
	 */
	public Integer getTradeCount() {
		// Boxed, so an unset count is null, not 0.
		return tradeCount;
	}
	/**
	 * @return the travelLicImg
	 */
	public String getTravelLicImg() {
		return travelLicImg;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @return the weightUnit
	 */
	public String getWeightUnit() {
		return weightUnit;
	}
	/**
	 * @param carID the carID to set
	 */
	public void setCarID(String carID) {
		this.carID = carID;
	}
    /**
     * @param carLength the carLength to set
     */
    public void setCarLength(Double carLength) {
        // Accepts null, which puts the length back to unset.
        this.carLength = carLength;
    }
	/**
	 * @param carNumber the carNumber to set
	 */
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	/**
	 * @param carSourceCount the carSourceCount to set
	 */
	public void setCarSourceCount(String carSourceCount) {
		this.carSourceCount = carSourceCount;
	}
	/**
	 * @param carSurfaceImg the carSurfaceImg to set
	 */
	public void setCarSurfaceImg(String carSurfaceImg) {
		this.carSurfaceImg = carSurfaceImg;
	}
	/**
	 * @param carType the carType to set
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}
	/**
	 * @param companyID the companyID to set
	 */
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * @param defaultDriver the defaultDriver to set
	 */
	public void setDefaultDriver(String defaultDriver) {
		this.defaultDriver = defaultDriver;
	}
	/**
	 * @param driverHeadImg the driverHeadImg to set
	 */
	public void setDriverHeadImg(String driverHeadImg) {
		this.driverHeadImg = driverHeadImg;
	}
	/**
	 * @param driverIDCardImg the driverIDCardImg to set
	 */
	public void setDriverIDCardImg(String driverIDCardImg) {
		this.driverIDCardImg = driverIDCardImg;
	}
	/**
	 * @param driverLicImg the driverLicImg to set
	 */
	public void setDriverLicImg(String driverLicImg) {
		this.driverLicImg = driverLicImg;
	}
	/**
	 * @param driverName the driverName to set
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	/**
	 * @param driverRealName the driverRealName to set
	 */
	public void setDriverRealName(String driverRealName) {
		this.driverRealName = driverRealName;
	}
	/**
	 * @param isDelete the isDelete to set
	 */
	public void setIsDelete(Integer isDelete) {
		// Accepts null, which cannot happen with Driver's boolean flag.
		this.isDelete = isDelete;
	}
	/**
	 * @param isMemberCar the isMemberCar to set
	 */
	public void setIsMemberCar(Integer isMemberCar) {
		this.isMemberCar = isMemberCar;
	}
	/**
	 * @param isSocialCar the isSocialCar to set
	 */
	public void setIsSocialCar(Integer isSocialCar) {
		this.isSocialCar = isSocialCar;
	}
    /**
     * @param lengthUnit the lengthUnit to set
     */
    public void setLengthUnit(String lengthUnit) {
        this.lengthUnit = lengthUnit;
    }
    /**
     * @param loadWeight the loadWeight to set
     */
    public void setLoadWeight(Double loadWeight) {
        this.loadWeight = loadWeight;
    }
	/**
	 * @param locationMobile the locationMobile to set
	 */
	public void setLocationMobile(String locationMobile) {
		this.locationMobile = locationMobile;
	}
	/**
	 * @param mainRoad the mainRoad to set
	 */
	public void setMainRoad(String mainRoad) {
		this.mainRoad = mainRoad;
	}
	/**
	 * @param oftenParkedPostion the oftenParkedPostion to set
	 */
	public void setOftenParkedPostion(String oftenParkedPostion) {
		this.oftenParkedPostion = oftenParkedPostion;
	}
	/**
	 * @param oneCarNum the oneCarNum to set
	 */
	public void setOneCarNum(String oneCarNum) {
		this.oneCarNum = oneCarNum;
	}
	/**
	 * @param ownerIDCardNum the ownerIDCardNum to set
	 */
	public void setOwnerIDCardNum(String ownerIDCardNum) {
		this.ownerIDCardNum = ownerIDCardNum;
	}
	/**
	 * @param ownerMobile the ownerMobile to set
	 */
	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}
	/**
	 * @param ownerName the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @param tradeCount the tradeCount to set
	 */
	public void setTradeCount(Integer tradeCount) {
		this.tradeCount = tradeCount;
	}
	/**
	 * @param travelLicImg the travelLicImg to set
	 */
	public void setTravelLicImg(String travelLicImg) {
		this.travelLicImg = travelLicImg;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
    /**
     * @param weightUnit the weightUnit to set
     */
    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
