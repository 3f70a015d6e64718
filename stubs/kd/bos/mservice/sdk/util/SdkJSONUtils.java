/*
 * Stand-in for the platform's mservice SDK, which can't be had here: only the member this project
 * calls, handing the parsing on to Jackson.
 */
package kd.bos.mservice.sdk.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具类
 *
 */
public class SdkJSONUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 把JSON字符串解析为指定类型
	 * @param json JSON字符串
	 * @param type 目标类型
	 * @return 解析得到的对象
	 * @throws IOException JSON格式错误或与类型不符
	 */
	public static <T> T cast(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}
}
