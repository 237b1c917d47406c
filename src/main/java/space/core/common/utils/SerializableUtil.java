/*
 * Converts objects to and from Java serialization bytes with in-memory streams. serialize and
 * unserizlize are inverses for Serializable objects, and both wrap any failure in a
 * RuntimeException.
 */
package space.core.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化/反序列化
 */
public class SerializableUtil {

	/**
	 * 序列化
	 * @param obj
	 * @return
	 */
	public static byte[] serialize(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing before toByteArray flushes the object stream's buffer, so the returned array
			// holds the whole object.
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("SerializableUtil.serialize异常", e);
		}
	}

	/**
	 * 反序列化，null 返回 null
	 * @param bytes
	 * @return
	 */
	public static Object unserizlize(byte[] bytes) {
		// Null returns null, but an empty array still reaches ObjectInputStream, which fails
		// reading the stream header.
		if (bytes == null)
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			throw new RuntimeException("SerializableUtil.unserizlize异常", e);
		}
	}
}
