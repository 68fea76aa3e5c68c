/*
 * Holds distinct integer codes that tell which kind of condition or choice is meant, such as car
 * type, length or load, goods weight, the find pages, driver or period unit. The first nine run
 * from 1001 to 1009, and the rest continue at 10010 to 10018, so the two groups do not form one
 * contiguous range.
 */
package cn.com.beltano.entity;

public class ConditionType {
    public static final int TYPE_CAR_TYPE = 1001;
    public static final int TYPE_CAR_LENGTH = 1002;
    public static final int TYPE_CAR_LOAD = 1003;
    public static final int TYPE_GOOD_WEIGHT = 1004;
    public static final int TYPE_FIND_CARS = 1005;
    public static final int TYPE_FIND_GOODS = 1006;
    public static final int TYPE_FIND_LINES = 1007;
    public static final int TYPE_MINE = 1008;
    public static final int TYPE_TRANSPORT_WAY = 1009;

    public static final int TYPE_GOODS_TYPE = 10010;
    public static final int TYPE_CARS_NUMBER = 10011;
    public static final int TYPE_MIN_EFFECTIVE_DAY = 10012;
    public static final int TYPE_MAX_EFFECTIVE_DAY = 10013;
    public static final int TYPE_NUMBER_HEAD = 10014;
    public static final int TYPE_DRIVER = 10015;
    public static final int TYPE_CAR_FROM = 10016;
    public static final int TYPE_FREQUENCY_UNIT = 10017;
    public static final int TYPE_PERIOD_UNIT = 10018;
}
