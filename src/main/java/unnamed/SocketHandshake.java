package unnamed;

import org.java_websocket.handshake.ServerHandshake;

/**
 * The server's answer to the game socket's opening handshake.
 */
public class SocketHandshake {

	private final ServerHandshake handshake;

	public SocketHandshake(ServerHandshake handshake) {
		this.handshake = handshake;
	}

	public short getHttpStatus() {
		return handshake.getHttpStatus();
	}

	public String getHttpStatusMessage() {
		return handshake.getHttpStatusMessage();
	}
}
