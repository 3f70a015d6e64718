/*
 * Stand-in for the platform's mservice SDK, which can't be had here: only the members this project
 * calls. Implementations are registered in the classpath resource META-INF/mservice/<type's full
 * name>, one line name=implementation class each.
 */
package kd.bos.mservice.sdk.extension;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 扩展工厂，按名称创建某一类型已注册的实现
 *
 */
public class SdkExtensionFactory<T> {

	/** 注册文件所在的类路径目录 */
	private static final String REGISTRY_PATH = "META-INF/mservice/";

	/** 扩展的类型 */
	private final Class<T> type;

	private SdkExtensionFactory(Class<T> type) {
		this.type = type;
	}

	/**
	 * 获取指定类型的扩展工厂
	 * @param type 扩展的类型
	 * @return 该类型的扩展工厂
	 */
	public static <T> SdkExtensionFactory<T> getExtensionFacotry(Class<T> type) {
		return new SdkExtensionFactory<>(type);
	}

	/**
	 * 创建以指定名称注册的实现的新实例
	 * @param name 注册的名称
	 * @return 实现的新实例
	 * @throws IllegalStateException 名称未注册、注册文件不存在或实例创建失败
	 */
	public T getExtension(String name) {
		Properties registry = new Properties();
		try (InputStream in = type.getClassLoader().getResourceAsStream(REGISTRY_PATH + type.getName())) {
			if (in != null) {
				registry.load(in);
			}
			String implementation = registry.getProperty(name);
			if (implementation == null) {
				throw new ClassNotFoundException("no implementation class registered");
			}
			return type.cast(Class.forName(implementation, true, type.getClassLoader()).getDeclaredConstructor().newInstance());
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("No extension '" + name + "' of " + type.getName(), e);
		}
	}
}
