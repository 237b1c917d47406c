/*
 * Checked exception for HTTP client failures. It keeps its own copy of the message, so toString
 * prints it in brackets, or null when none was given.
 */
package space.common.exception;

/**
 * 
 * @Description: 自定义Exception
 *
 */
public class SpaceHttpClientException extends Exception {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private String message;

	public SpaceHttpClientException() {
		super();
	}

	public SpaceHttpClientException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String toString() {
		return "SpaceHttpClientException [message=" + message + "]";
	}
}
