/*
 * Tests the factory with auth enabled and the sign key "key" set before each test. After each
 * test, the enable flag and the expiry override are cleared, but the sign key is not. Each test
 * uses its own IDs.
 */
package kd.bos.mservice.auth.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.auth0.jwt.exceptions.JWTVerificationException;

import kd.bos.mservice.auth.api.AuthContext;
import kd.bos.mservice.auth.constant.Constants;
import kd.bos.mservice.auth.util.JWTUtils;

public class AuthServiceFactoryTest {

	@Before
	public void enable() {
		System.setProperty(Constants.AUTH_ENABLE_STR, "true");
		System.setProperty(Constants.SIGN_KEY, "key");
	}

	@After
	public void reset() {
		System.clearProperty(Constants.AUTH_ENABLE_STR);
		System.clearProperty(Constants.JWT_EXPIRE_TIME_K);
	}

	@Test
	public void contextIsCachedUntilRenewalIsDue() {
		AuthContext first = AuthServiceFactory.createAuthContext("t1", "a1", "u1");
		assertSame(first, AuthServiceFactory.createAuthContext("t1", "a1", "u1"));
		// The test expects a 60-second expiry to make a newly issued token already due for
		// renewal, so two calls give different objects.
		System.setProperty(Constants.JWT_EXPIRE_TIME_K, "60");
		// "u1r" is used rather than "u1" so the longer-lived context from the calls above isn't
		// the one returned.
		AuthContext due = AuthServiceFactory.createAuthContext("t1", "a1", "u1r");
		assertNotSame(due, AuthServiceFactory.createAuthContext("t1", "a1", "u1r"));
	}

	@Test
	public void callersWithDifferentIdsGetTheirOwnContexts() {
		// The IDs "1","23" and "12","3" would both read "123" if joined; the asserts check that
		// such pairs, and a changed tenant, each get their own context.
		AuthServiceFactory.createAuthContext("t6", "1", "23");
		assertEquals("12", AuthServiceFactory.createAuthContext("t6", "12", "3").getAccountId());
		assertEquals("t7", AuthServiceFactory.createAuthContext("t7", "1", "23").getTenantId());
	}

	@Test
	public void userTokenContextCarriesItInItsToken() {
		// Only the app number and user token are set, and both must appear in the signed payload.
		AuthContext context = AuthServiceFactory.createAuthContextWithUserToken("app2", "ut2");
		Map<String, String> claims = JWTUtils.verifyJWT("key", context.getToken());
		assertEquals("app2", claims.get(Constants.SOURCE_APPNUMBER));
		assertEquals("ut2", claims.get(Constants.USER_TOKEN));
		// This passes because the payload equals the context's non-null IDs.
		AuthServiceFactory.doAuth(context);
	}

	@Test
	public void doAuthRejectsForeignMismatchedAndMissingContexts() {
		AuthContext issued = AuthServiceFactory.createAuthContext("t3", "a3", "u3");
		AuthServiceFactory.doAuth(issued);
		AuthContext mismatched = new AuthContext("t3", "a3", "u4", null, null);
		mismatched.setToken(issued.getToken());
		// Same token but user "u4": the signature is valid, yet the IDs differ.
		assertThrows(JWTVerificationException.class, () -> AuthServiceFactory.doAuth(mismatched));
		AuthContext foreign = new AuthContext(null, null, "u3", null, null);
		Map<String, String> claims = new HashMap<>();
		claims.put(Constants.USER_ID, "u3");
		// Same user ID, but signed with "other", so the signature check rejects it.
		foreign.setToken(JWTUtils.generateJWT(claims, "other", 60));
		assertThrows(JWTVerificationException.class, () -> AuthServiceFactory.doAuth(foreign));
		// A null context throws rather than passing.
		assertThrows(JWTVerificationException.class, () -> AuthServiceFactory.doAuth(null));
	}

	@Test
	public void nothingIsIssuedOrCheckedWhenDisabled() {
		// Clearing the flag disables auth: no context is issued, and doAuth accepts even null.
		System.clearProperty(Constants.AUTH_ENABLE_STR);
		assertNull(AuthServiceFactory.createAuthContext("t5", "a5", "u5"));
		AuthServiceFactory.doAuth(null);
	}
}
