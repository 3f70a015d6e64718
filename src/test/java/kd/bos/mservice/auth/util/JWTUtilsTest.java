/*
 * Tests JWTUtils directly. Shared-key tokens must return their claims and an expireTime in
 * milliseconds, and be refused under another key. Null or empty input must give empty results. RSA
 * tokens must verify only with the matching public key. getExpireTime must read the payload, or
 * give 0.
 */
package kd.bos.mservice.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;

public class JWTUtilsTest {

	private static Map<String, String> claims() {
		Map<String, String> claims = new HashMap<>();
		claims.put("userId", "u1");
		return claims;
	}

	@Test
	public void sharedKeyTokenCarriesItsClaimsAndExpiry() {
		// Bounds are taken before and after signing: 60 seconds is 60000 ms, so expireTime must
		// lie between before + 60000 and now + 60000.
		long before = System.currentTimeMillis();
		String token = JWTUtils.generateJWT(claims(), "key", 60);
		Map<String, String> read = JWTUtils.verifyJWT("key", token);
		assertEquals("u1", read.get("userId"));
		long expireTime = Long.parseLong(read.get("expireTime"));
		assertTrue(expireTime >= before + 60000 && expireTime <= System.currentTimeMillis() + 60000);
		// The same token checked with a different key must throw.
		assertThrows(JWTVerificationException.class, () -> JWTUtils.verifyJWT("other", token));
	}

	@Test
	public void noParametersOrNoTokenGiveEmptyResults() {
		// Null or empty claims give "" instead of a token, and a null or empty token gives an
		// empty map instead of an exception.
		assertEquals("", JWTUtils.generateJWT(null, "key", 60));
		assertEquals("", JWTUtils.generateJWT(new HashMap<>(), "key", 60));
		assertTrue(JWTUtils.verifyJWT("key", null).isEmpty());
		assertTrue(JWTUtils.verifyJWT("key", "").isEmpty());
	}

	@Test
	public void rsaTokenIsVerifiedOnlyByItsPublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		KeyPair pair = generator.generateKeyPair();
		// The token is signed with the private key only.
		String token = JWTUtils.generateRSAJWT(claims(), pair.getPrivate(), 60);
		assertEquals("u1", JWTUtils.verifyJWTByPublicKey(pair.getPublic(), token).get("userId"));
		KeyPair other = generator.generateKeyPair();
		// A public key from a second, unrelated pair must be refused.
		assertThrows(JWTVerificationException.class, () -> JWTUtils.verifyJWTByPublicKey(other.getPublic(), token));
	}

	@Test
	public void expireTimeIsReadFromThePayloadOrZero() {
		String token = JWTUtils.generateJWT(claims(), "key", 60);
		assertEquals(Long.parseLong(JWTUtils.verifyJWT("key", token).get("expireTime")), JWTUtils.getExpireTime(token));
		// A token with two parts gives 0, and so does one whose middle part isn't valid Base64.
		assertEquals(0, JWTUtils.getExpireTime("a.b"));
		assertEquals(0, JWTUtils.getExpireTime("a.!!!.c"));
		// A token signed with HMAC256 directly has no expireTime claim, and also gives 0.
		assertEquals(0, JWTUtils.getExpireTime(JWT.create().withClaim("userId", "u1").sign(Algorithm.HMAC256("key"))));
	}
}
