/*
 * Names the JWT auth type and reads the default type from a system property, falling back to jwt.
 */
package kd.bos.mservice.auth.constant;

/**
 * 认证方式
 *
 */
public class AuthType {

	/** JWT认证 **/
	public static final String JWT = "jwt";

	/**
	 * 默认认证方式
	 * @return 系统属性mservice.auth.type的值，未配置时为jwt
	 */
	public static String getDefaultAuthType() {
		return System.getProperty(Constants.DEFAULT_AUTH_TYPE_K, JWT);
	}
}
