/*
 * Signs and verifies JWTs with either an HMAC256 secret or an RSA512 key pair, and reads the
 * custom expiry claim back out of a token. Creation adds fixed subject, issuer, issued-at, expiry
 * and timezone claims, plus each caller entry. Verification checks the fixed issuer and returns
 * the claims as strings. Both sides take the current time from BeijingClock.
 */
package kd.bos.mservice.auth.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Clock;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;

import java.io.IOException;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.sdk.util.SdkJSONUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JWT鉴权的工具类
 *
 */
public class JWTUtils {

	private static final Logger log = LoggerFactory.getLogger(JWTUtils.class);

	//JWT的主题
	private static final String JWT_SUBJECT = "kdjwt";

	//JWT的ID
	private static final String JWT_ID = "kd";

	//JWT的过期时间
	private static final String EXPIRE_TIME = "expireTime";

	/**
	 * 生成JWT头部和负载部分
	 * @param parameters 需要添加到jwt的键值对
	 * @return 返回JWT头部和负载部分
	 */
	public static String generateJWT(Algorithm algorithm, Map<String, String> parameters, int expireSeconds) {

		// Stays empty when no parameters are given, so the caller gets an empty string instead of
		// a token.
		String jwtString = "";

		if (parameters != null && parameters.size() > 0) {
			Clock clock = new BeijingClock();
			Date date = clock.getToday();
			// The long literal keeps the product from overflowing int: 7200 seconds adds 7,200,000
			// ms to now.
			long expireTime = date.getTime() + expireSeconds * 1000L;
			// The caller's map is changed in place: it gains the expiry millis as a string claim,
			// which getExpireTime later reads.
			parameters.put(EXPIRE_TIME, String.valueOf(expireTime));
			JWTCreator.Builder builder = JWT.create().withSubject(JWT_SUBJECT).withIssuer(JWT_ID).withIssuedAt(date)
					.withExpiresAt(new Date(expireTime)).withClaim("timezone","GMT+8");
			parameters.forEach((k, v) -> builder.withClaim(k, v));
			jwtString = builder.sign(algorithm);
			log.info(String.format("The expireTime is: %s", new Date(expireTime)));
		}

		return jwtString;
	}

	/**
	 *
	 * @param key 页面上配置的AppSecret
	 * @param parameters 传入的键值对
	 * @param expireSeconds 过期时间
	 * @return 返回jwt字符串
	 */
	public static String generateJWT(Map<String, String> parameters, String key, int expireSeconds) {
		Algorithm algorithm = Algorithm.HMAC256(key);
		return generateJWT(algorithm, parameters, expireSeconds);
	}

	/**
	 * 生成jwt，私钥加密
	 */
	public static String generateRSAJWT(Map<String, String> parameters, Key key, int expireSeconds) {
		// Only the private key is passed, so this Algorithm can sign but not verify; the cast
		// fails for keys that are not RSA.
		Algorithm algorithm = Algorithm.RSA512(null, (RSAPrivateKey) key);
		return generateJWT(algorithm, parameters, expireSeconds);
	}

	/**
	 * 校验JWT
	 * @param jwtString jwtString
	 * @return 返回的JWT中包含的key-value键值对
	 */
	public static Map<String, String> verifyJWT(Algorithm algorithm, String jwtString) {
		Map<String, String> returnMap = new HashMap<>();

		// A null algorithm or a null or empty token yields an empty map; a bad signature, wrong
		// issuer or expired token makes verify throw instead.
		if (algorithm != null && jwtString != null && !"".equals(jwtString)) {
			Verification verifier = JWT.require(algorithm);
			JWTVerifier jwtVerifier;

			// Only BaseVerification exposes build with a custom clock, so time checks use
			// BeijingClock there and the library default otherwise.
			if (verifier instanceof JWTVerifier.BaseVerification) {
				jwtVerifier = ((JWTVerifier.BaseVerification) verifier.withIssuer(JWT_ID)).build(new BeijingClock());
			} else {
				jwtVerifier = verifier.withIssuer(JWT_ID).build();
			}
			DecodedJWT jwt = jwtVerifier.verify(jwtString);

			for (String key : jwt.getClaims().keySet()) {
				returnMap.put(key, jwt.getClaim(key).asString());
			}

		}
		return returnMap;
	}

	public static Map<String, String> verifyJWT(String key, String jwtString) {
		Algorithm algorithm = Algorithm.HMAC256(key);
		return verifyJWT(algorithm, jwtString);
	}

	/**
	 * 校验jwt，公钥解密
	 */
	public static Map<String, String> verifyJWTByPublicKey(Key key, String jwtString) {
		// Only the public key is passed, so this Algorithm can verify but not sign.
		Algorithm algorithm = Algorithm.RSA512((RSAPublicKey) key, null);
		return verifyJWT(algorithm, jwtString);
	}
	
	/**
	 * 计算过期时间
	 * @param seconds 秒数
	 * @return 当前时间加上指定秒数后的毫秒值
	 */
	public static long getCurMillisTime(int seconds) {
		Clock clock = new BeijingClock();
		Date date = clock.getToday();
		// Uses the same clock and arithmetic as the expiry in generateJWT, so its results are
		// comparable with getExpireTime.
		return date.getTime() + seconds * 1000L;
	}
	
	/**
	 * 获取JWT负载中的过期时间
	 * @param jwt jwt字符串
	 * @return 过期时间毫秒值，解析失败返回0
	 */
	public static long getExpireTime(String jwt) {
		// Returns 0 when the token does not have three parts or any step of parsing fails: malformed
		// Base64 or JSON, or a missing expireTime claim.
		long expireTime = 0;
		try {
			// The payload is decoded without checking the signature; a null jwt throws inside the
			// try and also yields 0.
			String[] js = jwt.split("\\.");
			if (js.length == 3) {
				String payload = new String(Base64.getUrlDecoder().decode(js[1]));
				@SuppressWarnings("unchecked")
				Map<String, String> claims = SdkJSONUtils.cast(payload, Map.class);
				expireTime = Long.parseLong(claims.get(EXPIRE_TIME));
			}
		} catch (IOException | RuntimeException e) {
			expireTime = 0;
		}
		return expireTime;
	}
}
