/*
 * Supplies the JWT library with the current time as a Date, using the zone named by the JWT
 * timezone property and defaulting to Asia/Shanghai.
 */
package kd.bos.mservice.auth.util;

import com.auth0.jwt.interfaces.Clock;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.mservice.auth.constant.Constants;

/**
 * 获取当前北京时间的时钟
 *
 */
public class BeijingClock implements Clock {
	
	private static final ZoneId zoneId = ZoneId.of(System.getProperty(Constants.JWT_TIMEZONE, "Asia/Shanghai"));
	
	@Override
	public Date getToday() {
		LocalDateTime localDateTime = LocalDateTime.now(zoneId);
		return Date.from(localDateTime.atZone(zoneId).toInstant());
	}

}
