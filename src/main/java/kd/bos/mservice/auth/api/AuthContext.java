/*
 * Holds a caller's identity: tenant, account and user IDs, the calling app's number and a user
 * token. These are fixed at construction, and a token is set afterwards, either by the issuer or,
 * as in the example, copied from another context.
 */
package kd.bos.mservice.auth.api;

/**
 * 认证上下文，服务调用时携带调用方的身份及认证服务为其签发的token
 *
 */
public class AuthContext {

	/** 租户ID **/
	private final String tenantId;
	/** 帐套ID **/
	private final String accountId;
	/** 用户ID **/
	private final String userId;
	/** 调用端的应用编码标识 */
	private final String appNumber;
	/** 用户token */
	private final String userToken;
	/** 认证服务签发的token */
	private String token;

	/**
	 * Any ID may be null; the JWT service leaves null IDs out of the token payload, and the token
	 * starts null.
	 */
	public AuthContext(String tenantId, String accountId, String userId, String appNumber, String userToken) {
		this.tenantId = tenantId;
		this.accountId = accountId;
		this.userId = userId;
		this.appNumber = appNumber;
		this.userToken = userToken;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppNumber() {
		return appNumber;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getToken() {
		return token;
	}

	/**
	 * This is the only mutable state, and nothing here checks the token against the IDs; that
	 * happens only at verification.
	 */
	public void setToken(String token) {
		this.token = token;
	}
}
