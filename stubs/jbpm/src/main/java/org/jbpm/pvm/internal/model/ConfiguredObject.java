/*
 * Stand-in for the jBPM 4 engine, written for this project from the calls its code makes.
 */
package org.jbpm.pvm.internal.model;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * A listener or handler as the JPDL names it: class="..." plus
 * <field name="x"><string value="v"/></field> children.
 */
public class ConfiguredObject {

	private String className;
	private Map<String, String> fields = new LinkedHashMap<String, String>();

	public ConfiguredObject(Element element) {
		className = element.attributeValue("class");
		for (Element field : element.elements()) {
			if ("field".equals(field.getName())) {
				for (Element value : field.elements()) {
					// Only string values are read; jBPM 4 also takes int, long, object and other
					// wire elements inside a field, which are skipped here.
					if ("string".equals(value.getName())) {
						fields.put(field.attributeValue("name"), value.attributeValue("value"));
					}
				}
			}
		}
	}

	/**
	 * A new instance made through the no-arg constructor, with each field set straight into the
	 * declared field of that name (private and inherited ones too).
	 */
	public Object newInstance() throws Exception {
		Object object = Class.forName(className).getDeclaredConstructor().newInstance();
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			findField(object.getClass(), entry.getKey()).set(object, entry.getValue());
		}
		return object;
	}

	private Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new IllegalArgumentException("no field '" + name + "' in " + className);
	}
}
