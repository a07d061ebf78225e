package unnamed;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The game socket: a WebSocket client whose opening handshake is handed on as a SocketHandshake and whose send
 * fails with the unchecked SocketSendException when the socket is not connected.
 */
public abstract class SocketClient extends WebSocketClient {

	public SocketClient(URI serverUri) {
		super(serverUri);
	}

	public abstract void onOpen(SocketHandshake handshake);

	@Override
	public final void onOpen(ServerHandshake handshake) {
		onOpen(new SocketHandshake(handshake));
	}

	@Override
	public void send(String text) {
		try {
			super.send(text);
		} catch (WebsocketNotConnectedException e) {
			throw new SocketSendException(e);
		}
	}
}
