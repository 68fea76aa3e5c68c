package cn.com.beltano.entity;

/**
 * APP 首选项键值对
 */
public class PreferenceSettingEntity {

	/** APP 版本号 */
	public static final String VERSION_CODE = "version_code";
	/** 是否为第一次使用 */
	public static final String IS_FIRST_USE = "is_first_use";
	/** 服务器域名 */
	public static final String DATA_BASE_URL = "data_base_url";
	/** 服务器返回的 Apk 下载路径 */
	public static final String APK_URL = "apk_url";
	/** 记住用户名 */
	public static final String REMEMBER_USER_NAME = "remember_user_name";
	/** 记住密码 */
	public static final String REMEMBER_PASSWORD = "remember_password";
}
