package unnamed;

/**
 * A game socket message could not be sent (the socket is not connected).
 */
public class SocketSendException extends RuntimeException {

	public SocketSendException(Throwable cause) {
		super(cause);
	}
}
