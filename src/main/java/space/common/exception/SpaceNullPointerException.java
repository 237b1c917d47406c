/*
 * Checked exception that keeps its own copy of the message. toString prints that message in
 * brackets, or null when it was built without one.
 */
package space.common.exception;

/**
 * 
 * @Description: 自定义Exception
 *
 */
public class SpaceNullPointerException extends Exception {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private String message;

	public SpaceNullPointerException() {
		super();
	}

	public SpaceNullPointerException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String toString() {
		return "SpaceNullPointerException [message=" + message + "]";
	}
}
