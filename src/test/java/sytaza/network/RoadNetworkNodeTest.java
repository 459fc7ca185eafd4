/*
 * Checks RoadNetworkNode and its GUI over real local sockets on free ports. A Log listener gathers
 * what the server and connection threads report, and waitFor blocks a test until enough lines have
 * arrived. The tests cover a node answering and then stopping, a port already taken, and the
 * connection tab's serve, send and contact buttons.
 */
package sytaza.network;

import static oopl.GUI.GUITest.answer;
import static oopl.GUI.GUITest.click;
import static oopl.GUI.GUITest.freePort;
import static oopl.GUI.GUITest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;

public class RoadNetworkNodeTest {
	// Collects what a node tells its listeners, as "Received msg" or "Send msg".
	static class Log implements RoadNetworkListener {
		ArrayList<String> lines = new ArrayList<String>();

		/**
		 * Synchronized because the server's accept and connection threads call it while the test
		 * reads lines.
		 */
		public synchronized void notifyMessageTransfer(String date, String from, String to, String message,
				boolean received) {
			lines.add((received ? "Received " : "Send ") + message);
		}

		public synchronized void notifyOverheadEvent(String date, String event) {
			lines.add(event);
		}

		/**
		 * Waits at most 100 × 50 ms, about 5 s, and returns what it has even if fewer lines came.
		 * wait releases the lock so the listener methods can add lines meanwhile.
		 */
		synchronized String waitFor(int count) throws InterruptedException {
			for (int i = 0; i < 100 && lines.size() < count; i++) {
				wait(50);
			}
			return lines.toString();
		}
	}

	@Test
	public void aStartedNodeAnswersAMessage() throws Exception {
		int port = freePort();
		Log serverSide = new Log();
		RoadNetworkNode node = new RoadNetworkNode(port, false);
		node.addNetworkListener(serverSide);
		// start runs the server on its own thread, and its first event is the listening line.
		node.server.start();
		assertEquals("[Server listening on port " + port + "]", serverSide.waitFor(1));

		Log clientSide = new Log();
		RoadNetworkNode client = new RoadNetworkNode(freePort(), false);
		client.addNetworkListener(clientSide);
		// With waitForAnswer and notify set, the client logs its send and then the node's answer.
		client.server.sendMessage("Hello", "127.0.0.1", port, true, true);
		assertEquals("[Send Hello, Received Het antwoord!]", clientSide.waitFor(2));
		assertEquals("[Server listening on port " + port + ", Received Hello, Send Het antwoord!]",
				serverSide.waitFor(3));

		// Closing the opened socket makes accept throw, which run reports as a stop: the fourth
		// server line.
		node.server.disconnectServer();
		serverSide.waitFor(4);
		assertEquals("Server on port " + port + " stopped", serverSide.lines.get(3));
		// No one listens on the port now, so sendMessage reports the failure as the client's third
		// line.
		client.server.sendMessage("Again", "127.0.0.1", port, true, true);
		assertTrue(clientSide.lines.get(2).startsWith("Could not send \"Again\" to 127.0.0.1:" + port));
	}

	@Test
	public void aPortInUseIsReportedToTheListeners() throws Exception {
		// Port 0 takes any free port, which is then held. The node's ServerSocket fails before
		// being set, so run reports "Could not listen" and nothing else.
		ServerSocket taken = new ServerSocket(0);
		Log log = new Log();
		RoadNetworkNode node = new RoadNetworkNode(taken.getLocalPort(), false);
		node.addNetworkListener(log);
		node.server.start();
		log.waitFor(1);
		taken.close();
		assertEquals(1, log.lines.size());
		assertTrue(log.lines.get(0).startsWith("Could not listen on port " + taken.getLocalPort()));
	}

	@Test
	public void theConnectionTabServesAndSendsMessages() throws Exception {
		int port = freePort();
		RoadNetworkGUI gui = new RoadNetworkGUI(new RoadNetworkNode(5001, false));
		click(gui.jbtnSend); // the starting recipient has no port
		assertEquals("The recipient must read host:port", answer());
		gui.jtfPort.setText("" + port);
		// Connect listens on the port typed into jtfPort.
		gui.jtbtnConnect.doClick();
		waitFor(gui.jtaMessages, ": Server listening on port " + port + "\r\n");
		gui.jtfRecipient.setText("localhost:" + port);
		gui.jbtnSend.doClick();
		waitFor(gui.jtaMessages, ": Send \"Hello road simulator!\" from 127.0.0.1 to 127.0.0.1:" + port + "\r\n");
		waitFor(gui.jtaMessages, ": Received \"Het antwoord!\" from 127.0.0.1:" + port + " to 127.0.0.1\r\n");
		// A second click of the Connect toggle stops the server.
		gui.jtbtnConnect.doClick();
		waitFor(gui.jtaMessages, ": Server on port " + port + " stopped\r\n");

		// Contacts start with localhost:6789. Add appends the typed one, and Delete then leaves
		// only the starting contact.
		gui.jtfNewContact.setText("localhost:6790");
		gui.jbtnAddContact.doClick();
		assertEquals("[localhost:6789, localhost:6790]", gui.contacts.toString());
		gui.jbtnDeleteContact.doClick();
		assertEquals("[localhost:6789]", gui.contacts.toString());
	}
}
