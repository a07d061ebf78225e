package unnamed;

/**
 * Why a request failed: the HTTP status (-1 when no answer came) and a message.
 */
public class ApiError {

	public int code;

	public String message;

	public ApiError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
