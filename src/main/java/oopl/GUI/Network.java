/*
 * Swing panel that runs a peer-to-peer message node. It edits a shared contact list, starts and
 * stops the node's server from a toggle button, and sends a typed message to a chosen host:port.
 * It also logs the message and overhead events reported back through the listener callbacks. The
 * constructor registers the panel with the node before any button can be pressed, and Send uses
 * whatever Server makeConnection last stored in the node's server field. Both combo boxes show the
 * same contacts vector, so adding or deleting a contact changes both lists at once.
 */
package oopl.GUI;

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

import oopl.OOPLNetworkListener;
import oopl.OOPLNetworkNode;

public class Network extends JPanel implements KeyListener,ActionListener,OOPLNetworkListener{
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
	 * Backing list shared by both combo boxes, one "host:port" string per entry; Add and Delete
	 * edit it directly, which is why both boxes get updateUI afterwards to show the change.
	 */
	Vector<String> contacts;
	JTextArea jtaMessages;
	/**
	 * Node whose server field this panel replaces on each connect and then calls for sending and
	 * disconnecting.
	 */
	OOPLNetworkNode ooplNN;

	
	public Network(OOPLNetworkNode ooplNN, int port){
		super(new BorderLayout());
		this.ooplNN = ooplNN;
		// Registering here means notifyMessageTransfer and notifyOverheadEvent append to the
		// message area from the node's first event on.
		ooplNN.addNetworkListener(this);
		jtfPort = new JTextField(""+port); jtfMessage = new JTextField("Hello 2OPL interpreter!");
		// The recipient field must hold "host:port" when Send is pressed; this starting value has
		// no colon, so Send refuses it until a contact such as "localhost:port" is chosen.
		jtfNewContact = new JTextField("255.255.255.255"); jtfRecipient = new JTextField("255.255.255.255");
		jtbtnConnect = new JToggleButton("Connect server");jtbtnConnect.addActionListener(this);
		jbtnAddContact = new JButton("Add contact"); jbtnDeleteContact = new JButton("Delete contact");
		jbtnSend = new JButton("Send"); jbtnShowInterfaces = new JButton("Show network interfaces");
		
		contacts = new Vector<String>();
		// The only starting contact points at this machine's own server port, e.g.
		// "localhost:5000" for port 5000, so a node can message itself.
		contacts.add("localhost:"+port);
		// Passing the same vector to both boxes gives them one shared list of items rather than
		// two copies.
		jcbRecipients = new JComboBox(contacts); jcbContacts = new JComboBox(contacts);
		jtaMessages = new JTextArea("Messages:\r\n");
		
		// Fallback text kept only when the local host cannot be resolved; otherwise the try
		// replaces it with the real address.
		JLabel localIP = new JLabel("0.0.0.0");
		try {
			localIP = new JLabel(InetAddress.getLocalHost().getHostAddress());
		} catch (UnknownHostException e1) {e1.printStackTrace();}
		
		//listen events
		jbtnAddContact.addActionListener(this); jbtnDeleteContact.addActionListener(this);
		jbtnSend.addActionListener(this); jcbRecipients.addActionListener(this);
		jcbContacts.addActionListener(this); jbtnShowInterfaces.addActionListener(this);

		//set layout
		JPanel jpnlStatus = new JPanel(new GridLayout(4,2));
		jpnlStatus.add(new JLabel("Server connection settings: ")); jpnlStatus.add(new JLabel(""));
		jpnlStatus.add(new JLabel("Localhost IP adress: ")); jpnlStatus.add(localIP);
		jpnlStatus.add(new JLabel("Port: "));jpnlStatus.add(jtfPort); 
		jpnlStatus.add(jtbtnConnect); jpnlStatus.add(jbtnShowInterfaces); 
		
		JPanel jpnlContacts = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpnlContacts.add(new JLabel("Available contacts: ")); jpnlContacts.add(jcbContacts);
		jpnlContacts.add(jtfNewContact);  jpnlContacts.add(jbtnAddContact); jpnlContacts.add(jbtnDeleteContact);
		
		JPanel top = new JPanel(new BorderLayout());
		top.add(jpnlStatus, BorderLayout.WEST); top.add(jpnlContacts, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		//middle is text area for received/send messages
		JScrollPane jspMessage = new JScrollPane(jtaMessages); 
		add(jspMessage, BorderLayout.CENTER);
		
		//bottom
		//GridBagLayout for right text field to be as large as possible
		
		GridBagLayout gl = new GridBagLayout();
		// fieldConstraints spans to the end of the row and takes all extra width; the clones below
		// derive the other cell kinds from it.
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.anchor = GridBagConstraints.NORTHWEST; fieldConstraints.weightx = 1.0;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER; fieldConstraints.insets = new Insets(1, 1, 1, 1);
		GridBagConstraints labelConstraints = (GridBagConstraints) fieldConstraints.clone();
		labelConstraints.weightx = 0.0; labelConstraints.gridwidth = 1;
		GridBagConstraints midConstraints = (GridBagConstraints) fieldConstraints.clone();
		// RELATIVE makes the message field the next-to-last cell, so it stretches with weight 1
		// while the Send button, added with REMAINDER and weight 0, closes the row at its natural
		// width.
		midConstraints.weightx = 1.0; midConstraints.gridwidth = GridBagConstraints.RELATIVE; 
		GridBagConstraints endConstraints = (GridBagConstraints) fieldConstraints.clone();
		endConstraints.weightx = 0.0;
		
		JPanel jpnlSend = new JPanel(gl);
		jpnlSend.add(new JLabel("Recipient: "), labelConstraints);
		jpnlSend.add(jcbRecipients, labelConstraints);
		jpnlSend.add(jtfRecipient, labelConstraints);
		jpnlSend.add(jtfMessage, midConstraints);
		jpnlSend.add(jbtnSend, endConstraints);
		jpnlSend.setMinimumSize(new Dimension(30,30));
		add(jpnlSend, BorderLayout.SOUTH);
		
	}
	
	public void actionPerformed(ActionEvent e) {
		// Picking a contact copies it into the new-contact field that Add and Delete read, so
		// deleting a listed contact means picking it first; Delete removes one matching entry, and
		// Add does not check for duplicates. Picking a recipient likewise fills the field that
		// Send parses.
		if (e.getSource() == jtbtnConnect){ makeConnection();
		}else if (e.getSource() == jcbContacts){ jtfNewContact.setText((String)jcbContacts.getSelectedItem());
		}else if (e.getSource() == jbtnAddContact){ contacts.add(jtfNewContact.getText()); jcbContacts.updateUI(); jcbRecipients.updateUI();	
		}else if (e.getSource() == jbtnDeleteContact){ contacts.remove(jtfNewContact.getText()); jcbRecipients.updateUI(); jcbContacts.updateUI();
		}else if (e.getSource() == jcbRecipients){ jtfRecipient.setText((String)jcbRecipients.getSelectedItem());	
		}else if (e.getSource() == jbtnSend){
			// Only the first two pieces of the split are used; a recipient with no colon is refused,
			// and a non-numeric port makes parseInt throw.
			String[] parts = jtfRecipient.getText().split(":");
			if (parts.length < 2){
				JOptionPane.showMessageDialog(this, "The recipient must read host:port", "Send", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// For "localhost:5000" the parts are "localhost" and 5000, so the message goes to port
			// 5000 on this host; the two true flags go to the server as given.
			ooplNN.server.sendMessage(jtfMessage.getText(), parts[0], Integer.parseInt(parts[1]), 
					true, true);
		}else if (e.getSource() == jbtnShowInterfaces){showInterfaces();}
	}

	/**
	 * Connects or disconnects from other code: doClick flips the toggle and fires actionPerformed,
	 * which reaches makeConnection.
	 */
	public void hitConnect(){jtbtnConnect.doClick();}
	
	/**
	 * The toggle's selection has already been flipped by the click, so selected means connect and
	 * unselected means disconnect.
	 */
	public void makeConnection(){
		jtbtnConnect.setText((jtbtnConnect.isSelected() ? "Disconnect server" : "Connect server"));
		if (jtbtnConnect.isSelected()){
			// A new Server is built on every connect, using the port field's current text; a
			// non-numeric port is refused and the toggle goes back to unconnected.
			try{
				ooplNN.server = new Server(Integer.parseInt(jtfPort.getText()), ooplNN);
			}catch(NumberFormatException ex){
				jtbtnConnect.setSelected(false); jtbtnConnect.setText("Connect server");
				JOptionPane.showMessageDialog(this, "Not a port number", "Connect server", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The node listens to its own new server, and is added before start so that events
			// from the running server reach it.
			ooplNN.server.addListener(ooplNN);
			ooplNN.server.start();
		}else{
			// Disconnect acts on the Server built by the latest connect.
			ooplNN.server.disconnectServer();
		}
	}
	
	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void notifyMessageTransfer(String date, String from, String to,
			String message, boolean received) {
		// A received "hi" from A to B is logged as: date: Received "hi" from A to B.
		jtaMessages.append(date+": "+(received ? "Received" : "Send")+" \""+message+"\" from "+from+" to "+to+"\r\n");
	}

	@Override
	public void notifyOverheadEvent(String date, String event) {
		jtaMessages.append(date+": "+event+"\r\n");
	}
	/**
	 * Lists each network interface that has at least one address, with one host name and address
	 * line per address, and shows the text in a scrollable dialog; interfaces without addresses
	 * are left out.
	 */
	public void showInterfaces() {
		String s = "All the interfaces which have one or more addresses:\r\n";
		try {
		    for (Enumeration<NetworkInterface> eni = NetworkInterface
		            .getNetworkInterfaces(); eni.hasMoreElements();) {
		        NetworkInterface ni = eni.nextElement();
		        Enumeration<InetAddress> ena = ni.getInetAddresses();
		        if (ena.hasMoreElements()){
		        	s += "Inteface name: "+ni.getDisplayName()+"\r\n";
		        	while (ena.hasMoreElements()) {
		        		InetAddress ia = ena.nextElement();
		        		s+= "  -"+ia.getHostName()+" "+ia.getHostAddress()+"\r\n";
		        	}
		        }
		    }
		} catch (Exception e) {
			// Any failure while enumerating replaces the whole partial text with this single line.
			s="Error while looking for network interfaces.";
		}
		JTextArea jta = new JTextArea(s);
		JScrollPane jsp = new JScrollPane(jta);
		JOptionPane.showMessageDialog(null, jsp, "Network interfaces", JOptionPane.PLAIN_MESSAGE, null);
	}
}
