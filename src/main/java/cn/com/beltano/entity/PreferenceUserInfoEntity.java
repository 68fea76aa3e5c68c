/*
 * Collects the string key names used for user account and profile values, for example login state,
 * contact details, points, role and timestamps. Each key is a public static final constant, so
 * callers can write PreferenceUserInfoEntity.PHONE instead of repeating the literal "phone". The
 * class holds no state and has no methods.
 */
package cn.com.beltano.entity;

/**
 * Each constant is a key, not the value stored under it. All the literals here are distinct, and a
 * new constant needs a new string to avoid sharing a slot with an existing one. Changing an
 * existing literal means lookups using the constant no longer find values written under the old
 * string.
 */
public class PreferenceUserInfoEntity {

	/** 标识用户是否首次登录 */
	public static final String IS_FIRST_LOGIN = "is_first_login";
	/** 用户名 */
	public static final String LOGIN_USER_NAME = "login_user_name";
	/** 密码 */
	public static final String LOGIN_PASSWORD = "login_password";
	/** 是否已登录 */
	public static final String IS_lOGIN = "is_login";
	/** 是否已经完成了完善信息 */
	public static final String IS_COMPLETE_INFO = "is_complete_info";
	/** 用户昵称 */
	public static final String NAME = "name";
	/** 涉及用户属性有: 负责人 */
	public static final String LEGAL_PERSON = "legal_person";
	/** 用户手机号码 */
	public static final String PHONE = "phone";
	/** 积分 */
	public static final String POINT = "point";
	/** 联系电话号码 */
	public static final String CONTACT_TELEPHONE = "contact_telephone";
	/** 联系地址 */
	public static final String CONTACT_ADDRESS = "contact_address";
	/** 联系Q Q */
	public static final String CONTACT_QQ = "contact_qq";
	/** 联系电子邮件 */
	public static final String CONTACT_EMAIL = "contact_email";
	/** 身份证 */
	public static final String IDCARD_NUM = "idcard_num";
	/** 营业执照号码 */
	public static final String BUSINESS_LICENCE_NUM = "business_licence_num";
	/** 公司地址 */
	public static final String COMPANY_ADDRESS = "company_address";
	/** 公司名称 */
	public static final String COMPANY_NAME = "company_name";
	/** 是否是刚登录进来的 */
	public static final String IS_GO_LOGIN = "is_go_login";
	/** 身份证 */
	public static final String IDCARD_IMG = "idcard_img";
	/** 营业执照 */
	public static final String BUSINESS_LICENCE_IMG = "business_licence_img";
	/** 密码 */
	public static final String PASSWORD = "password";
	/** 用户名 */
	public static final String USERNAME = "user_name";
	/** 注册方式 */
	public static final String REGISTER_WAY = "register_way";
	/** 用户身份 */
	public static final String ROLE_ID = "role_id";
	/** 保证金 */
	public static final String GUARANTEE_MONEY = "guarantee_money";
	/** 普通积分 */
	public static final String ORDINARY_POINT = "ordinary_point";
	/** 集体积分 */
	public static final String POINT_LEVEL = "point_level";
	/** 集体红包积分 */
	public static final String RED_PACKET = "red_packet";
	/** 普通红包积分 */
	public static final String ORDINARY_POINT_LEVEL = "ordinary_point_level";
	/** 交易订单数 */
	public static final String TRADE_ORDER_COUNT = "trade_order_count";
	/** 网点余额 */
	public static final String WEB_BALANCE = "web_balance";
	/** 标识是后台登录 */
	public static final String IS_AFTER_lOGIN = "is_after_login";
	/** IP 地址 */
	public static final String IP = "ip";
	/** 最后一次登录的时间 */
	public static final String LAST_LOGIN = "last_login";
	/** 用户状态 */
	public static final String STATUS = "status";
	/** 用户 ID */
	public static final String USER_ID = "user_id";
	/**
	 * HEAD_PHOTO_URL is the key name "head_photo_url" under which a user's head photo address is
	 * kept, not an address itself.
	 */
	public static final String HEAD_PHOTO_URL = "head_photo_url";
	/** 创建时间 */
	public static final String CREATE_TIME = "create_time";
	/** 最后一次更新时间 */
	public static final String UPDATE_TIME = "update_time";
	/** 当前登录账号的用户的头号码 */
	public static final String HEADER_MOBILE = "header_mobile";
	/** 用户性别 */
	public static final String SEX = "sex";
	/** 当前所在地区 */
	public static final String CURRENT_CITY = "current_city";
	/** 公司 ID */
	public static final String COMPANY_ID = "company_id";
	/** 用户连续登录的次数 */
	public static final String CONTINUE_LOGIN_COUNT = "coutinue_login_count";
}
