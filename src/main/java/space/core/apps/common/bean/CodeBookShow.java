/*
 * An immutable pair naming the column a code book shows as text and the column it uses as the
 * value. Both are fixed by the constructor.
 */
package space.core.apps.common.bean;

import java.io.Serializable;

/**
 * 码本显示：text、value 分别为显示文本列名与取值列名
 */
public class CodeBookShow implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text; // 显示文本列名
	private String value; // 取值列名

	public CodeBookShow(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
