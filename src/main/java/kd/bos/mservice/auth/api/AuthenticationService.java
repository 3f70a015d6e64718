package kd.bos.mservice.auth.api;

/**
 * 认证服务，签发、续期判断和校验认证上下文
 *
 */
public interface AuthenticationService {

	/**
	 * 为调用方签发认证上下文
	 * @return 带有签发token的认证上下文
	 */
	AuthContext authenticate(String tenantId, String accountId, String userId, String appNumber, String userToken);

	/**
	 * 判断认证上下文是否需要续期
	 * @return 剩余有效期不足续期最小有效期时返回true
	 */
	boolean isRenew(AuthContext authContext);

	/**
	 * 校验认证上下文，上下文为null、token校验失败或token不是为其ID签发时抛出异常
	 */
	void verify(AuthContext authContext);
}
