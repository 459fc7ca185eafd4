/*
 * A Swing panel that controls a RoadNetworkNode: it starts and stops the node's server on a typed
 * port, keeps a contact list shown in two combo boxes, sends a typed message to a host:port
 * recipient, and logs every transfer and event the node reports. It registers with the node as
 * soon as it is built, so callbacks append to the message area, and user actions arrive through
 * actionPerformed, which dispatches on the event source.
 */
package sytaza.network;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import networkConnection.Server;

public class RoadNetworkGUI extends JPanel implements KeyListener, ActionListener,
		RoadNetworkListener {

	// socket panel
	JTextField jtfPort;
	JTextField jtfMessage;
	JTextField jtfNewContact;
	JTextField jtfRecipient;
	JButton jbtnSend;
	JButton jbtnAddContact;
	JButton jbtnDeleteContact;
	JButton jbtnShowInterfaces;
	JToggleButton jtbtnConnect;
	boolean connected = false;
	JComboBox jcbRecipients;
	JComboBox jcbContacts;
	/**
	 * One Vector backs both combo boxes, so adding or removing a contact changes both lists at
	 * once; because the Vector raises no change events, the boxes are refreshed with updateUI
	 * after each change.
	 */
	Vector<String> contacts;

	// message window
	JTextArea jtaMessages;

	// associated node
	RoadNetworkNode node;

	public RoadNetworkGUI(RoadNetworkNode node) {
		super(new BorderLayout());
		this.node = node;

		// register as a network listener
		node.addNetworkListener(this);

		// The default port matches the starting contact localhost:6789, so a connected node can
		// send a message to itself.
		jtfPort = new JTextField("6789");
		jtfMessage = new JTextField("Hello road simulator!");
		jtfNewContact = new JTextField("255.255.255.255");
		jtfRecipient = new JTextField("255.255.255.255");
		jtbtnConnect = new JToggleButton("Connect server");
		jtbtnConnect.addActionListener(this);
		jbtnAddContact = new JButton("Add contact");
		jbtnDeleteContact = new JButton("Delete contact");
		jbtnSend = new JButton("Send");
		jbtnShowInterfaces = new JButton("Show network interfaces");
		contacts = new Vector<String>();
		contacts.add("localhost:6789");
		jcbRecipients = new JComboBox(contacts);
		jcbContacts = new JComboBox(contacts);

		jtaMessages = new JTextArea("Messages:\r\n");
		// This placeholder stays if the local host address cannot be resolved.
		JLabel localIP = new JLabel("0.0.0.0");
		try {
			localIP = new JLabel(InetAddress.getLocalHost().getHostAddress());
		} catch (UnknownHostException e) {

			e.printStackTrace();
		}

		jbtnAddContact.addActionListener(this);
		jbtnDeleteContact.addActionListener(this);
		jbtnSend.addActionListener(this);
		jcbRecipients.addActionListener(this);
		jcbContacts.addActionListener(this);
		jbtnShowInterfaces.addActionListener(this);

		// Four rows of two cells, filled left to right: the heading, the local IP, the port field,
		// then the two buttons.
		JPanel jpnlStatus = new JPanel(new GridLayout(4, 2));
		jpnlStatus.add(new JLabel("Server connection settings: "));
		jpnlStatus.add(new JLabel(""));
		jpnlStatus.add(new JLabel("Localhost IP adress: "));
		jpnlStatus.add(localIP);
		jpnlStatus.add(new JLabel("Port: "));
		jpnlStatus.add(jtfPort);
		jpnlStatus.add(jtbtnConnect);
		jpnlStatus.add(jbtnShowInterfaces);
		JPanel jpnlContacts = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpnlContacts.add(new JLabel("Available contacts: "));
		jpnlContacts.add(jcbContacts);
		jpnlContacts.add(jtfNewContact);
		jpnlContacts.add(jbtnAddContact);
		jpnlContacts.add(jbtnDeleteContact);
		JPanel top = new JPanel(new BorderLayout());
		top.add(jpnlStatus, BorderLayout.WEST);
		top.add(jpnlContacts, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);

		JScrollPane jspMessage = new JScrollPane(jtaMessages);
		add(jspMessage, BorderLayout.CENTER);

		// bottom panel with send options
		GridBagLayout gl = new GridBagLayout();
		// A template for a row-ending cell that stretches horizontally; the clones below change
		// only weight and gridwidth, so all of them share the fill, anchor and one-pixel insets.
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
		fieldConstraints.weightx = 1;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.insets = new Insets(1, 1, 1, 1);
		// Labels and the recipient controls keep their natural width and do not end the row.
		GridBagConstraints labelConstraints = (GridBagConstraints) fieldConstraints.clone();
		labelConstraints.weightx = 0;
		labelConstraints.gridwidth = 1;
		// RELATIVE makes the message field the next-to-last cell, and its weight lets it take the
		// spare width.
		GridBagConstraints midConstraints = (GridBagConstraints) fieldConstraints.clone();
		midConstraints.weightx = 1;
		midConstraints.gridwidth = GridBagConstraints.RELATIVE;
		// Still REMAINDER, so the Send button closes the row without stretching.
		GridBagConstraints endConstraints = (GridBagConstraints) fieldConstraints.clone();
		endConstraints.weightx = 0;
		JPanel jpnlSend = new JPanel(gl);
		jpnlSend.add(new JLabel("Recipient: "), labelConstraints);
		jpnlSend.add(jcbRecipients, labelConstraints);
		jpnlSend.add(jtfRecipient, labelConstraints);
		jpnlSend.add(jtfMessage, midConstraints);
		jpnlSend.add(jbtnSend, endConstraints);
		jpnlSend.setMinimumSize(new Dimension(30, 30));
		add(jpnlSend, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The toggle has already changed its selected state when this fires, so the label shows
		// the action that the next click will take.
		if (e.getSource() == jtbtnConnect) {
			jtbtnConnect.setText(jtbtnConnect.isSelected() ? "Disconnect server"
					: "Connect server");
			if (jtbtnConnect.isSelected()) {
				// start a new server; a port that is not a number is refused
				try {
					// Each connect builds a fresh Server into node.server, replacing the one the
					// node built, and the node is added as a listener before start.
					node.server = new Server(Integer.parseInt(jtfPort.getText()),
							node);
				} catch (NumberFormatException ex) {
					jtbtnConnect.setSelected(false);
					jtbtnConnect.setText("Connect server");
					JOptionPane.showMessageDialog(this, "Not a port number",
							"Connect server", JOptionPane.ERROR_MESSAGE);
					return;
				}
				node.server.addListener(node);
				node.server.start();
			} else {
				// end listener thread
				node.server.disconnectServer();
			}
		} else if (e.getSource() == jcbContacts) {
			// fill the new contact textfield with the selected item
			jtfNewContact.setText((String) jcbContacts.getSelectedItem());
		} else if (e.getSource() == jbtnAddContact) {
			// add new contact with new contact field
			contacts.add(jtfNewContact.getText());
			// A Vector allows duplicates, so adding a name that is already present lists it twice.
			jcbContacts.updateUI();
			jcbRecipients.updateUI();
		} else if (e.getSource() == jbtnDeleteContact) {
			// delete new contact with new contact field
			contacts.remove(jtfNewContact.getText());
			// Removes only the first entry equal to the field's text; text that is not in the list
			// changes nothing.
			jcbRecipients.updateUI();
			jcbContacts.updateUI();
		} else if (e.getSource() == jcbRecipients) {
			// recipients combobox has been changed, update recipient field
			jtfRecipient.setText((String) jcbRecipients.getSelectedItem());
		} else if (e.getSource() == jbtnSend) {
			// For example, localhost:6789 gives host localhost and port 6789; any further
			// colon-separated parts are ignored.
			String[] parts = jtfRecipient.getText().split(":");
			// the recipient must hold "host:port"; the starting one has no port
			if (parts.length < 2) {
				JOptionPane.showMessageDialog(this, "The recipient must read host:port",
						"Send", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Sends through whichever Server node.server holds at this moment.
			node.server.sendMessage(jtfMessage.getText(), parts[0], Integer
					.parseInt(parts[1]), true, true);
		} else if (e.getSource() == jbtnShowInterfaces) {
			showInterfaces();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void notifyMessageTransfer(String date, String from, String to,
			String message, boolean received) {
		// Writes one log line per transfer, naming the direction as Received or Send, the quoted
		// text and both ends.
		jtaMessages.append(date + ": " + (received ? "Received" : "Send")
				+ " \"" + message + "\" from " + from + " to " + to + "\r\n");
	}

	@Override
	public void notifyOverheadEvent(String date, String event) {
		jtaMessages.append(date + ": " + event + "\r\n");
	}

	public void showInterfaces() {
		// Only interfaces that report at least one address are listed, each followed by its
		// addresses as a host name and a textual address.
		String s = "All the interfaces which have one or more addresses:\r\n";
		try {
			Enumeration<NetworkInterface> eni = NetworkInterface
					.getNetworkInterfaces();
			while (eni.hasMoreElements()) {
				NetworkInterface ni = eni.nextElement();
				Enumeration<InetAddress> ena = ni.getInetAddresses();
				if (ena.hasMoreElements()) {
					s += "Inteface name: " + ni.getDisplayName() + "\r\n";
					while (ena.hasMoreElements()) {
						InetAddress ia = ena.nextElement();
						// getHostName may perform a reverse lookup, so the dialog can take a
						// moment to appear.
						s += "  -" + ia.getHostName() + " "
								+ ia.getHostAddress() + "\r\n";
					}
				}
			}
		} catch (Exception e) {
			// Any failure replaces everything collected so far with this single line.
			s = "Error while looking for network interfaces.";
		}
		// create JTextArea because JLabels don't support newline
		JTextArea jta = new JTextArea(s);
		JScrollPane jsp = new JScrollPane(jta);

		// A null parent centres the dialog on the screen rather than over this panel.
		JOptionPane.showMessageDialog(null, jsp, "Network interfaces",
				JOptionPane.PLAIN_MESSAGE, null);
	}
}
