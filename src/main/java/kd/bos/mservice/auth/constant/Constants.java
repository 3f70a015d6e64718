/*
 * Holds the string keys and default values shared by the auth module: names of context fields such
 * as tenant, account and user IDs, configuration property names, and numeric defaults for token
 * lifetime and renewal. The ${...} forms wrap a property name in placeholder syntax, while the
 * bare names are looked up directly.
 */
package kd.bos.mservice.auth.constant;

public class Constants {

	/** 帐套ID **/
	public static final String ACCOUNT_ID = "accountId";
	/** 租户ID **/
	public static final String TENANT_ID = "tenantId";
	/** 用户ID **/
	public static final String USER_ID = "userId";
	/** 用户token */
	public static final String USER_TOKEN = "userAuthToken";

	/** 调用端的应用编码标识 */
	public static final String SOURCE_APPNUMBER = "sourceAppNumber";
	/** 游客用户ID **/
	public static final String GUEST_USER_ID = "-1";

	/** 是否启动认证功能，如果没有配置则表示不启用 **/
	public static final String AUTH_ENABLE = "${mservice.auth.enable}";
	/**
	 * AuthServiceFactory reads this name through Boolean.getBoolean, so only a system property
	 * equal to "true", ignoring case, turns authentication on; a missing or other value leaves it
	 * off.
	 */
	public static final String AUTH_ENABLE_STR = "mservice.auth.enable";

	/** 认证过滤器是否启动认证功能，如果没有配置则表示不启用 **/
	public static final String AUTH_CHECK_FILTER_ENABLE = "${mservice.auth.check.filter.enable}";
	/** 认证上下文过滤器是否启动认证功能，如果没有配置则表示不启用 **/
	public static final String AUTH_CONTEXT_FILTER_ENABLE = "${mservice.auth.context.filter.enable}";
	/** 匹配认证预处理过滤器是否启动认证功能，如果没有配置则表示不启用 **/
	public static final String AUTH_MATCH_FILTER_ENABLE = "${mservice.auth.match.filter.enable}";

	/** 默认认证方式 **/
	public static final String DEFAULT_AUTH_TYPE_K = "mservice.auth.type";

	/** JWT 签名算法配置 **/
	public static final String JWT_SIGN_TYPE_KEY = "mservice.auth.jwt.sign.type";
	/** JWT 过期时间配置 **/
	public static final String JWT_EXPIRE_TIME_K = "mservice.auth.jwt.expire.seconds";
	/** JWT 时区配置 **/
	public static final String JWT_TIMEZONE = "mservice.auth.jwt.timezone";
	/** JWT 默认过期时间，单位：秒 **/
	public static final int JWT_EXPIRE_TIME_V = 7200;

	/** 认证续期最小有效期 **/
	public static final String RENEW_MIN_EFFECT_TIME_K = "mservice.auth.valid.expire.seconds";
	/** 认证续期最小有效期 **/
	public static final int RENEW_MIN_EFFECT_TIME = 3600;

	/** 简单认证中的签名key值 **/
	public static final String SIGN_KEY = "mservice.auth.sign.simple.key";


}
