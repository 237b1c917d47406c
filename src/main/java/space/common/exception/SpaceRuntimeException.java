/*
 * Despite its name it extends Exception, so it is checked and must be caught or declared. toString
 * prints the stored message, or null.
 */
package space.common.exception;

/**
 * 
 * @Description: 自定义Exception
 *
 */
public class SpaceRuntimeException extends Exception {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private String message;

	public SpaceRuntimeException() {
		super();
	}

	public SpaceRuntimeException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String toString() {
		return "SpaceRuntimeException [message=" + message + "]";
	}
}
