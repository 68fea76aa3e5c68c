/*
 * Holds the action strings that tag broadcasts for finding cars, lines and goods, for the mine
 * page and for waybills.
 */
package cn.com.beltano.entity;

public class BroadcastReceiverManager {
    public static final String FIND_CARS_REQUEST = "cn.com.beltano.findCars";
    public static final String FIND_LINES_REQUEST = "cn.com.beltano.findLines";
    public static final String FIND_GOODS_REQUEST = "cn.com.beltano.findGoods";
    public static final String MINE_REQUEST = "cn.com.beltano.mine";
    public static final String MY_WAY_BILL_REQUEST = "cn.com.beltano.myWayBill";
}
