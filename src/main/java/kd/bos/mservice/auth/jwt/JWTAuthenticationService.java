/*
 * Issues and checks JWTs whose payload is the context's non-null IDs. authenticate signs that
 * payload with the SIGN_KEY property and an expiry in seconds taken from a system property.
 * isRenew compares the token's expire time against a time derived from the minimum-effect seconds.
 * verify checks the signature, then requires the token's ID entries to equal the context's. claims
 * and ID_NAMES share one index order, used both when issuing and when verifying.
 */
package kd.bos.mservice.auth.jwt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.auth0.jwt.exceptions.InvalidClaimException;

import kd.bos.mservice.auth.api.AuthContext;
import kd.bos.mservice.auth.api.AuthenticationService;
import kd.bos.mservice.auth.constant.Constants;
import kd.bos.mservice.auth.util.JWTUtils;

/**
 * JWT认证服务，用简单认证的签名key签发和校验认证上下文的token
 *
 */
public class JWTAuthenticationService implements AuthenticationService {

	/** token中各ID的名称，与认证上下文的ID一一对应 */
	private static final String[] ID_NAMES = { Constants.TENANT_ID, Constants.ACCOUNT_ID, Constants.USER_ID,
			Constants.SOURCE_APPNUMBER, Constants.USER_TOKEN };

	@Override
	public AuthContext authenticate(String tenantId, String accountId, String userId, String appNumber, String userToken) {
		AuthContext authContext = new AuthContext(tenantId, accountId, userId, appNumber, userToken);
		// Integer.getInteger gives the default when the property is missing or not a valid
		// integer.
		int expireSeconds = Integer.getInteger(Constants.JWT_EXPIRE_TIME_K, Constants.JWT_EXPIRE_TIME_V);
		authContext.setToken(JWTUtils.generateJWT(claims(authContext), System.getProperty(Constants.SIGN_KEY), expireSeconds));
		return authContext;
	}

	@Override
	public boolean isRenew(AuthContext authContext) {
		int minEffectSeconds = Integer.getInteger(Constants.RENEW_MIN_EFFECT_TIME_K, Constants.RENEW_MIN_EFFECT_TIME);
		// getExpireTime yields 0 for a token it can't read, which compares below any positive
		// time.
		return JWTUtils.getExpireTime(authContext.getToken()) < JWTUtils.getCurMillisTime(minEffectSeconds);
	}

	@Override
	public void verify(AuthContext authContext) {
		// InvalidClaimException is a JWTVerificationException, which callers and tests catch.
		if (authContext == null) {
			throw new InvalidClaimException("The auth context is null");
		}
		// A token signed with another key throws JWTVerificationException here.
		Map<String, String> tokenIds = JWTUtils.verifyJWT(System.getProperty(Constants.SIGN_KEY), authContext.getToken());
		// Drops entries that are not IDs, such as the expireTime entry the payload carries, so
		// only the five ID names are compared.
		tokenIds.keySet().retainAll(Arrays.asList(ID_NAMES));
		// Map equality needs the same keys and values. Token (t3,a3,u3) against context (t3,a3,u4)
		// fails, and so does an ID the token has but the context holds as null.
		if (!tokenIds.equals(claims(authContext))) {
			throw new InvalidClaimException("The token was not issued for the ids of the auth context");
		}
	}

	/** 认证上下文中不为null的各ID，即token的负载 */
	private static Map<String, String> claims(AuthContext authContext) {
		// This order must match ID_NAMES index by index.
		String[] ids = { authContext.getTenantId(), authContext.getAccountId(), authContext.getUserId(),
				authContext.getAppNumber(), authContext.getUserToken() };
		Map<String, String> claims = new HashMap<>();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != null) {
				claims.put(ID_NAMES[i], ids[i]);
			}
		}
		return claims;
	}
}
