package cn.com.beltano.entity;

/**
 * Plain data holder. Unlike Car, isDelete is a primitive that defaults to false, so "unset" and
 * "not deleted" look the same.
 */
public class Driver {
    private String driverID = null;
    private String userID = null;
    private String driverName = null;
    private String driverHeadImg = null;
    private String driverMobile = null;
    private String idCardNum = null;
    private String idCardIMG = null;
    private String driverLicImg = null;
    private boolean isDelete = false;
    private String createTime = null;
    private String status = null;
    private String updateTime = null;
    
    public Driver(){
        
    }
    
    /**
     * All fields are positional and most are adjacent Strings, so swapped arguments still compile.
     * The order must match the parameter list exactly.
     */
    public Driver(String driverID, String userID, String driverName, String driverHeadImg,
            String driverMobile, String idCardNum, String idCardIMG, String driverLicImg,
            boolean isDelete, String createTime, String status, String updateTime){
        this.driverID = driverID;
        this.userID = userID;
        this.driverName = driverName;
        this.driverHeadImg = driverHeadImg;
        this.driverMobile = driverMobile;
        this.idCardNum = idCardNum;
        this.idCardIMG = idCardIMG;
        this.driverLicImg = driverLicImg;
        this.isDelete = isDelete;
        this.createTime = createTime;
        this.status = status;
        this.updateTime = updateTime;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime(){
        return createTime;
    }

    /**
     * @return the driverHeadImg
     */
    public String getDriverHeadImg(){
        return driverHeadImg;
    }

    /**
     * @return the driverID
     */
    public String getDriverID(){
        return driverID;
    }

    /**
     * @return the driverLicImg
     */
    public String getDriverLicImg(){
        return driverLicImg;
    }

    /**
     * @return the driverMobile
     */
    public String getDriverMobile(){
        return driverMobile;
    }

    /**
     * @return the driverName
     */
    public String getDriverName(){
        return driverName;
    }

    /**
     * @return the idCardIMG
     */
    public String getIdCardIMG(){
        return idCardIMG;
    }

    /**
     * @return the idCardNum
     */
    public String getIdCardNum(){
        return idCardNum;
    }

    /**
     * @return the status
     */
    public String getStatus(){
        return status;
    }

    /**
     * @return the updateTime
     */
    public String getUpdateTime(){
        return updateTime;
    }

    /**
     * @return the userID
     */
    public String getUserID(){
        return userID;
    }

    /**
     * @return the isDelete
     */
    public boolean isDelete(){
        // Together with setDelete, this exposes the bean property as "delete", not "isDelete".
        return isDelete;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }

    /**
     * @param isDelete the isDelete to set
     */
    public void setDelete(boolean isDelete){
        // The name lacks "Is", pairing with isDelete() as a boolean property.
        this.isDelete = isDelete;
    }

    /**
     * @param driverHeadImg the driverHeadImg to set
     */
    public void setDriverHeadImg(String driverHeadImg){
        this.driverHeadImg = driverHeadImg;
    }

    /**
     * @param driverID the driverID to set
     */
    public void setDriverID(String driverID){
        this.driverID = driverID;
    }

    /**
     * @param driverLicImg the driverLicImg to set
     */
    public void setDriverLicImg(String driverLicImg){
        this.driverLicImg = driverLicImg;
    }

    /**
     * @param driverMobile the driverMobile to set
     */
    public void setDriverMobile(String driverMobile){
        this.driverMobile = driverMobile;
    }

    /**
     * @param driverName the driverName to set
     */
    public void setDriverName(String driverName){
        this.driverName = driverName;
    }

    /**
     * @param idCardIMG the idCardIMG to set
     */
    public void setIdCardIMG(String idCardIMG){
        this.idCardIMG = idCardIMG;
    }

    /**
     * @param idCardNum the idCardNum to set
     */
    public void setIdCardNum(String idCardNum){
        this.idCardNum = idCardNum;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status){
        this.status = status;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(String updateTime){
        this.updateTime = updateTime;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID){
        this.userID = userID;
    }

    @Override
    public String toString(){
        // Lists every field in declaration order. Unset fields print as "null".
        return "Driver [driverID=" + driverID + ", userID=" + userID + ", driverName=" + driverName + ", driverHeadImg=" + driverHeadImg
                + ", driverMobile=" + driverMobile + ", idCardNum=" + idCardNum + ", idCardIMG=" + idCardIMG + ", driverLicImg="
                + driverLicImg + ", isDelete=" + isDelete + ", createTime=" + createTime + ", status=" + status + ", updateTime="
                + updateTime + "]";
    }
    
    
}
