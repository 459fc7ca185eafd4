/*
 * Owns a Server, answers every incoming message with one fixed reply, and reports both the
 * received message and the reply to its registered listeners with a timestamp. The constructor
 * builds the server on the given port with this node as its message handler and network listener,
 * and starts it only when asked.
 */
package sytaza.network;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import networkConnection.ClientMessageHandler;
import networkConnection.NetworkListener;
import networkConnection.Server;

public class RoadNetworkNode implements ClientMessageHandler, NetworkListener {

	// node server
	public Server server = null;

	// list of listeners
	ArrayList<RoadNetworkListener> listeners = new ArrayList<RoadNetworkListener>();

	// date/time
	Calendar cal = Calendar.getInstance();
	/**
	 * Timestamps are formatted on a 24-hour clock to the second.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public RoadNetworkNode(int serverPort, boolean startServer) {
		server = new Server(serverPort, this);
		server.addListener(this);
		if (startServer)
			server.start();
	}

	public void addNetworkListener(RoadNetworkListener nl) {
		listeners.add(nl);
	}

	public void removeNetworkListener(RoadNetworkListener nl) {
		listeners.remove(nl);
	}

	@Override
	public void handle(Socket socket, ObjectInputStream ois,
			ObjectOutputStream oos, Object msg) {
		// A message that is not a String fails the cast and lands in the catch, so it gets no
		// reply and no log entry.
		try {

			// cast message as string
			String message = (String) msg;

			// notify listeners about the message received
			notifyMessageTransfer(sdf.format(Calendar.getInstance().getTime()), socket
					.getInetAddress().getHostAddress(), InetAddress
					.getLocalHost().getHostAddress(), message, true);

			String answer = "Het antwoord!";
			// send the message back
			oos.writeObject(answer);
			// Flushing pushes the reply out now; the sent notice follows only once the write has
			// succeeded, with sender and receiver swapped from the receipt notice.
			oos.flush();
			// notify listeners about the answer send
			notifyMessageTransfer(sdf.format(Calendar.getInstance().getTime()), InetAddress
					.getLocalHost().getHostAddress(), socket
					.getInetAddress().getHostAddress(), answer, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void notifyMessageTransfer(String date, String from, String to,
			Object message, boolean received) {
		for (RoadNetworkListener nl : listeners)
			nl.notifyMessageTransfer(date, from, to, (String) message, received);
	}

	public void notifyOverheadEvent(String date, String event) {
		for (RoadNetworkListener nl : listeners)
			nl.notifyOverheadEvent(date, event);
	}
}
