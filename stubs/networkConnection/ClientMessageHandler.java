/*
 * Stand-in for the outside network library's message handler, written from its callers
 * (RoadNetworkNode): it gets each message a server receives, with the connection to answer on.
 */
package networkConnection;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public interface ClientMessageHandler {
	public void handle(Socket socket, ObjectInputStream ois, ObjectOutputStream oos, Object msg);
}
