/*
 * Builds a singly linked chain of filters, each holding an authentication service and the next
 * filter. doFilter verifies the context while auth is enabled and then recurses into the next
 * filter. A failing verify throws, so no later filter runs.
 */
package kd.bos.mservice.auth.intercept;

import kd.bos.mservice.auth.api.AuthContext;
import kd.bos.mservice.auth.api.AuthenticationService;

/**
 * 认证过滤器链，启用认证时校验认证上下文，再交给下一个过滤器
 *
 */
public class CommonFilter {

	/** 校验认证上下文的认证服务 */
	private final AuthenticationService authenticationService;
	/** 下一个过滤器，为null时链到此结束 */
	private final CommonFilter next;

	private CommonFilter(AuthenticationService authenticationService, CommonFilter next) {
		this.authenticationService = authenticationService;
		this.next = next;
	}

	/**
	 * 构建过滤器链
	 * @param authenticationService 认证服务，为null时使用默认认证方式的认证服务
	 * @param next 下一个过滤器，为null时链到此结束
	 * @return 过滤器链的第一个过滤器
	 */
	public static CommonFilter buildFilterChain(AuthenticationService authenticationService, CommonFilter next) {
		if (authenticationService == null) {
			// The factory's shared service is captured when the chain is built.
			authenticationService = AuthServiceFactory.authenticationService;
		}
		return new CommonFilter(authenticationService, next);
	}

	/**
	 * 启用认证时校验认证上下文（校验失败抛出异常），再交给下一个过滤器；未启用认证时不做校验
	 */
	public void doFilter(AuthContext authContext) {
		// The enable flag is checked on every call rather than when the chain is built.
		if (AuthServiceFactory.authEnable()) {
			authenticationService.verify(authContext);
		}
		if (next != null) {
			// A chain of n filters makes n nested calls; with auth off, each filter only passes
			// the context along.
			next.doFilter(authContext);
		}
	}
}
