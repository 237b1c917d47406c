/*
 * Deep-copies objects by writing them to an in-memory Java serialization stream and reading them
 * back, so every object in the graph must be Serializable.
 */
package space.core.apps.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 深度克隆（通过序列化实现，对象需实现 Serializable）
 */
public class CloneUtil {

	/**
	 * 深度克隆对象，null 返回 null
	 * @param obj
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T clone(T obj) {
		if (obj == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the buffered bytes before toByteArray reads them.
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			T cloneObj = (T) ois.readObject();
			ois.close();
			return cloneObj;
		} catch (Exception e) {
			// Any failure, such as NotSerializableException, is rethrown unchecked with its cause
			// kept.
			throw new RuntimeException("CloneUtil.clone异常", e);
		}
	}

	/**
	 * 深度克隆集合，null 返回 null
	 * @param list
	 * @return
	 */
	public static <T> List<T> cloneList(List<T> list) {
		return clone(list);
	}
}
