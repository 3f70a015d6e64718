/*
 * Runs the auth flow on the tenant, account and user IDs given on the command line. It issues a
 * context and prints its token and the payload read back. It shows whether a second request
 * returns the same object, passes doAuth, and then reuses the token on a context with another user
 * ID to print the rejection.
 */
import com.auth0.jwt.exceptions.JWTVerificationException;

import kd.bos.mservice.auth.api.AuthContext;
import kd.bos.mservice.auth.constant.Constants;
import kd.bos.mservice.auth.intercept.AuthServiceFactory;
import kd.bos.mservice.auth.util.JWTUtils;

/**
 * 示例：创建认证上下文，读回token的负载，命中缓存，通过认证，并拒绝ID不符的上下文
 *
 */
public class AuthExample {

	public static void main(String[] args) {
		// Exits with status 1 when fewer than three IDs are given; any further arguments are
		// ignored.
		if (args.length < 3) {
			System.err.println("usage: AuthExample <tenantId> <accountId> <userId>");
			System.exit(1);
		}
		AuthContext authContext = AuthServiceFactory.createAuthContext(args[0], args[1], args[2]);
		System.out.println("token: " + authContext.getToken());
		// Reads the token back with the key from the SIGN_KEY system property, the same property
		// the JWT service signs with.
		System.out.println("claims: " + JWTUtils.verifyJWT(System.getProperty(Constants.SIGN_KEY), authContext.getToken()));
		// This compares references, so it prints true only when the factory hands back the very
		// object issued above.
		System.out.println("cached: " + (authContext == AuthServiceFactory.createAuthContext(args[0], args[1], args[2])));
		AuthServiceFactory.doAuth(authContext);
		System.out.println("doAuth passed");
		// For example, user "u1" becomes "u1-other" while the copied token still names "u1", so
		// the ID check in doAuth fails.
		AuthContext otherUser = new AuthContext(args[0], args[1], args[2] + "-other", null, null);
		otherUser.setToken(authContext.getToken());
		try {
			AuthServiceFactory.doAuth(otherUser);
		} catch (JWTVerificationException e) {
			System.out.println("doAuth rejected user " + otherUser.getUserId() + ": " + e.getMessage());
		}
	}
}
