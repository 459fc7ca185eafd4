/*
 * Stand-in for the outside network library's server, written from its callers (the network tabs
 * and RoadNetworkNode): a small TCP server and client that pass serialized objects. Listening,
 * stopping and failures reach the listeners as overhead events.
 */
package networkConnection;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Server extends Thread {
	private int port;
	private ClientMessageHandler handler;
	private ServerSocket serverSocket = null;
	private ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public Server(int port, ClientMessageHandler handler) {
		this.port = port;
		this.handler = handler;
	}

	public void addListener(NetworkListener listener) {
		listeners.add(listener);
	}

	/**
	 * Listens on the port and serves each connection on a thread of its own, until
	 * disconnectServer closes the socket.
	 */
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			overhead("Server listening on port " + port);
			while (true) {
				final Socket socket = serverSocket.accept();
				new Thread() {
					public void run() {
						serve(socket);
					}
				}.start();
			}
		} catch (Exception e) {
			overhead(serverSocket == null ? "Could not listen on port " + port + ": " + e.getMessage()
					: "Server on port " + port + " stopped");
		}
	}

	// Hands every object read from the connection to the handler, until the client closes it.
	private void serve(Socket socket) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			oos.flush();
			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
			while (true) {
				handler.handle(socket, ois, oos, ois.readObject());
			}
		} catch (EOFException e) {
			// the client is done
		} catch (Exception e) {
			overhead("Connection with " + socket.getInetAddress().getHostAddress() + " failed: " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void disconnectServer() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Connects to host:port, writes the message and, when asked, reads the answer. With notify set
	 * the listeners are told of both transfers.
	 */
	public void sendMessage(String message, String host, int port, boolean waitForAnswer, boolean notify) {
		try {
			Socket socket = new Socket(host, port);
			String local = socket.getLocalAddress().getHostAddress();
			String remote = socket.getInetAddress().getHostAddress() + ":" + port;
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			oos.writeObject(message);
			oos.flush();
			if (notify) {
				transfer(local, remote, message, false);
			}
			if (waitForAnswer) {
				Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
				if (notify) {
					transfer(remote, local, answer, true);
				}
			}
			socket.close();
		} catch (Exception e) {
			overhead("Could not send \"" + message + "\" to " + host + ":" + port + ": " + e);
		}
	}

	private void transfer(String from, String to, Object message, boolean received) {
		for (NetworkListener l : listeners) {
			l.notifyMessageTransfer(sdf.format(new Date()), from, to, message, received);
		}
	}

	private void overhead(String event) {
		for (NetworkListener l : listeners) {
			l.notifyOverheadEvent(sdf.format(new Date()), event);
		}
	}
}
