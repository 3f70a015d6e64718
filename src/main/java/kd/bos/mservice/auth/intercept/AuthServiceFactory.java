/*
 * Builds and caches authenticated contexts, using one authentication service resolved at class
 * load for the default auth type. Callers pass identity parts or an app number with a user token,
 * and each distinct combination maps to one cache entry whose wrapper records its last access
 * time. When the cache grows past its limit, idle entries are evicted before the lookup. A cached
 * context that the service flags for renewal is replaced by a fresh one.
 */
package kd.bos.mservice.auth.intercept;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.mservice.auth.api.AuthContext;
import kd.bos.mservice.auth.api.AuthenticationService;
import kd.bos.mservice.auth.constant.AuthType;
import kd.bos.mservice.auth.constant.Constants;
import kd.bos.mservice.sdk.extension.SdkExtensionFactory;

/** 认证服务工厂
 */
public class AuthServiceFactory {
	/** 默认认证方式的认证服务 */
	static AuthenticationService authenticationService = SdkExtensionFactory
			.getExtensionFacotry(AuthenticationService.class).getExtension(AuthType.getDefaultAuthType());

	/** 通过cache缓存，降低重复认证时鉴权的开销 */
	private static Map<String, AuthContextWarpper> authMaps = new ConcurrentHashMap<>(2);
	/** 最大缓存的AuthContext个数 */
	private static final int maxAuthcontextSize = Integer.getInteger("mservice.auth.contextcache.size", 3000);

	public static AuthContext createAuthContext(String tenantId, String accountId, String userId) {
		return createAuthContext(tenantId, accountId, userId, null, null);
	}

	public static AuthContext createAuthContextWithUserToken(String appNumber, String userToken) {
		return createAuthContext(null, null, null, appNumber, userToken);
	}

	public static AuthContext createAuthContext(String tenantId, String accountId, String userId,
			String appNumber, String userToken) {
		// When the enable property is not true, no authentication happens and callers receive
		// null.
		if (!authEnable()) {
			return null;
		}
		// With the default limit of 3000, eviction starts once the cache holds 3001 entries.
		if (authMaps.size() > maxAuthcontextSize) {
			rescale();
		}
		// Null parts appear as "null" in the key; a NUL separator keeps the parts apart.
		String key = String.join("\0", tenantId, accountId, userId, appNumber, userToken);
		// On a miss, the service authenticates inside computeIfAbsent; on a hit, get() refreshes
		// the entry's access time, which protects it from eviction.
		AuthContext ac = authMaps.computeIfAbsent(key,
				k -> new AuthContextWarpper(authenticationService.authenticate(tenantId, accountId, userId, appNumber, userToken))).get();
		if (authenticationService.isRenew(ac)) {
			ac = authenticationService.authenticate(tenantId, accountId, userId, appNumber, userToken);
			authMaps.put(key, new AuthContextWarpper(ac));
		}
		return ac;
	}

	/** 重新调整cache大小 */
	private synchronized static void rescale() {
		//最多重试3次，清除最久未使用的context
		if (authMaps.size() > maxAuthcontextSize - 1)
			removeSecondsBefore(5 * 60); //5 minutes
		// Each later pass runs only while the longer idle window before it still left 3000 or more
		// entries.
		if (authMaps.size() > maxAuthcontextSize - 1)
			removeSecondsBefore(60); //1 minutes
		if (authMaps.size() > maxAuthcontextSize - 1)
			removeSecondsBefore(5); //5 seconds
	}

	/** 清除指定时间未访问的context缓存信息 */
	private static void removeSecondsBefore(int seconds) {
		// Keys are gathered first and removed afterwards instead of during iteration.
		Set<String> rset = new HashSet<>(2);
		authMaps.forEach((k, v) -> {
			if ((System.currentTimeMillis() - v.accessTime) > seconds * 1000) {
				rset.add(k);
			}
		});
		rset.forEach(authMaps::remove);
	}

	static boolean authEnable() {
		return Boolean.getBoolean(Constants.AUTH_ENABLE_STR);
	}

	public static void doAuth(AuthContext authContext) {
		CommonFilter.buildFilterChain(null, null).doFilter(authContext);
	}

	private static class AuthContextWarpper {

		AuthContext ac;
		long accessTime = 0l; //访问时间

		AuthContextWarpper(AuthContext ac) {
			this.ac = ac;
			accessTime = System.currentTimeMillis();
		}

		AuthContext get() {
			accessTime = System.currentTimeMillis();
			return ac;
		}
	}

}
