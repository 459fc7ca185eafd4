/*
 * Shows three logs, one for handled events, one for network traffic and one for Prolog states, and
 * fills them from callbacks. The constructor registers the panel as event listener on the
 * DistributedOOPL and as network listener on its network node. Each callback checks its log's
 * flag, which that log's toggle button sets. It then writes each entry twice: as a plain line
 * appended to the log's text area and as a TeX fragment added to the matching list. Clear buttons
 * empty both the area and the list, Save writes only the area's text, and the report buttons hand
 * the whole panel to TexBuilder.
 */
package oopl.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import oopl.DistributedOOPL;
import oopl.OOPLEventListener;
import oopl.OOPLNetworkListener;

public class Monitor extends JPanel implements ActionListener, OOPLEventListener, OOPLNetworkListener {
	// Used components/String/Object references:
	JTextArea events;
	JScrollPane jspEvents;
	JTextArea networklog;
	JScrollPane jspNetwork;
	JTextArea prologlog;
	JScrollPane jspProlog;
	JButton jbtClearEvents;
	JButton jbtClearNetwork;
	JButton jbtClearProlog;
	JButton jbtSaveEvents;
	JButton jbtSaveNetwork;
	JButton jbtSaveProlog;
	
	JButton jbtTexReport;
	JButton jbtToPDF;
	
	JButton jbtClearAll;
	JButton jbtEnableAll;
	JButton jbtDisableAll;
	
	JToggleButton jtbtEnableEvents;
	JToggleButton jtbtEnableNetwork;
	JToggleButton jtbtEnableProlog;
	
	/**
	 * All flags start false, matching the OFF toggle labels, so nothing is recorded until logging
	 * is switched on.
	 */
	boolean logEvents=false;
	boolean logNetwork=false;
	boolean logProlog=false;
	
	DistributedOOPL oopl;
	
	TexBuilder texBuilder=new TexBuilder();
	JFileChooser jfc=new JFileChooser("./");
	
	/**
	 * One TeX fragment per entry. The current size gives the next entry's number, so numbering
	 * starts at 0 and restarts after a clear.
	 */
	ArrayList<String> prologEntries=new ArrayList<String>();
	ArrayList<String> eventEntries=new ArrayList<String>();
	ArrayList<String> networkEntries=new ArrayList<String>();
	
	public Monitor(DistributedOOPL oopl) { 
		// Set up panel:
		super(new BorderLayout());
		this.setBackground(Color.white);
		this.oopl=oopl;
		// Callbacks arrive from construction on but are dropped while the flags are false.
		oopl.addOOPLEventListener(this);
		oopl.getNetworkNode().addNetworkListener(this);
		JPanel generalButtons=new JPanel(new FlowLayout());
		jbtTexReport=new JButton ("Tex report");
		jbtToPDF=new JButton("To PDF");

		jbtEnableAll=new JButton ("Enable all");
		jbtDisableAll=new JButton ("Disable all");
		jbtClearAll=new JButton ("Clear all logs");
		jbtTexReport.addActionListener(this);
		jbtToPDF.addActionListener(this);
		jbtEnableAll.addActionListener(this);
		jbtDisableAll.addActionListener(this);
		jbtClearAll.addActionListener(this);
		generalButtons.add(new JLabel("<html><h2>General: </h2></html>"));
		generalButtons.add(jbtTexReport);
		generalButtons.add(jbtToPDF);
		generalButtons.add(jbtEnableAll);
		generalButtons.add(jbtDisableAll);
		generalButtons.add(jbtClearAll);
		generalButtons.setMinimumSize(new Dimension(30,30));
		// Three rows of equal height, one per log, in the order events, network, Prolog.
		JPanel logs= new JPanel(new GridLayout(3,1));
		logs.setBackground(Color.white);
		JPanel eventButtons=new JPanel(new FlowLayout());
		jbtClearEvents=new JButton ("Clear log");
		jbtSaveEvents=new JButton ("Save log");
		jtbtEnableEvents=new JToggleButton ("Enable logging: OFF");
		jbtClearEvents.addActionListener(this);
		jbtSaveEvents.addActionListener(this);
		jtbtEnableEvents.addActionListener(this);
		eventButtons.add(jtbtEnableEvents);
		eventButtons.add(jbtClearEvents);
		eventButtons.add(jbtSaveEvents);
		events=new JTextArea();
		jspEvents=new JScrollPane(events,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel jpnlEvents=new JPanel(new BorderLayout());
		jpnlEvents.add(new JLabel("<html><h2>Event log:</h2></html>"),BorderLayout.NORTH);
		jpnlEvents.add(jspEvents,BorderLayout.CENTER);
		jpnlEvents.add(eventButtons,BorderLayout.SOUTH);
		
		JPanel networkButtons=new JPanel(new FlowLayout());
		jbtClearNetwork=new JButton ("Clear log");
		jbtSaveNetwork=new JButton ("Save log");
		jtbtEnableNetwork=new JToggleButton ("Enable logging: OFF");
		jbtClearNetwork.addActionListener(this);
		jbtSaveNetwork.addActionListener(this);
		jtbtEnableNetwork.addActionListener(this);
		networkButtons.add(jtbtEnableNetwork);
		networkButtons.add(jbtClearNetwork);
		networkButtons.add(jbtSaveNetwork);
		networklog=new JTextArea();
		jspNetwork=new JScrollPane(networklog,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel jpnlNetwork=new JPanel(new BorderLayout());
		jpnlNetwork.add(new JLabel("<html><h2>Network log:</h2></html>"),BorderLayout.NORTH);
		jpnlNetwork.add(jspNetwork,BorderLayout.CENTER);
		jpnlNetwork.add(networkButtons,BorderLayout.SOUTH);
		
		JPanel prologButtons=new JPanel(new FlowLayout());
		jbtClearProlog=new JButton ("Clear log");
		jbtSaveProlog=new JButton ("Save log");
		jtbtEnableProlog=new JToggleButton ("Enable logging: OFF");
		jbtClearProlog.addActionListener(this);
		jbtSaveProlog.addActionListener(this);
		jtbtEnableProlog.addActionListener(this);
		prologButtons.add(jtbtEnableProlog);
		prologButtons.add(jbtClearProlog);
		prologButtons.add(jbtSaveProlog);
		prologlog=new JTextArea();
		jspProlog=new JScrollPane(prologlog,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel jpnlProlog=new JPanel(new BorderLayout());
		jpnlProlog.add(new JLabel("<html><h2>Prolog log:</h2></html>"),BorderLayout.NORTH);
		jpnlProlog.add(jspProlog,BorderLayout.CENTER);
		jpnlProlog.add(prologButtons,BorderLayout.SOUTH);
		
		logs.add(jpnlEvents);
		logs.add(jpnlNetwork);
		logs.add(jpnlProlog);
		
		this.add(generalButtons,BorderLayout.NORTH);
		this.add(logs,BorderLayout.CENTER);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==jbtClearAll) {
			events.setText("");
			eventEntries.clear();
			networklog.setText("");
			networkEntries.clear();
			prologlog.setText("");
			prologEntries.clear();
		}
		else if(e.getSource()==jbtClearEvents) {
			events.setText("");
			eventEntries.clear();
		}
		else if(e.getSource()==jbtClearNetwork) {
			networklog.setText("");
			networkEntries.clear();
		}
		else if (e.getSource()==jbtClearProlog) {
			prologlog.setText("");
			prologEntries.clear();
		}
		else if (e.getSource()==jbtDisableAll) {
			// setSelected fires no action event, so each flick method is called by hand to bring
			// the label and the flag in line with the new state.
			this.jtbtEnableEvents.setSelected(false);
			flickEvents();
			this.jtbtEnableNetwork.setSelected(false);
			flickNetwork();
			this.jtbtEnableProlog.setSelected(false);
			flickProlog();
		}
		else if (e.getSource()==jbtEnableAll) {
			this.jtbtEnableEvents.setSelected(true);
			flickEvents();
			this.jtbtEnableNetwork.setSelected(true);
			flickNetwork();
			this.jtbtEnableProlog.setSelected(true);
			flickProlog();
		}
		else if (e.getSource()==jtbtEnableEvents) {
			flickEvents();
		}
		else if (e.getSource()==jtbtEnableNetwork) {
			flickNetwork();
		}
		else if (e.getSource()==jtbtEnableProlog) {
			flickProlog();
		}
		else if (e.getSource()==jbtSaveEvents) {
			saveLog(events);
		}
		else if (e.getSource()==jbtSaveNetwork) {
			saveLog(networklog);
		}
		else if (e.getSource()==jbtSaveProlog) {
			saveLog(prologlog);
		}
		else if(e.getSource()==jbtTexReport) {
			texBuilder.generateLog(this);
		}
		else if(e.getSource()==jbtToPDF) {
			texBuilder.generateLog(this);
			// Removes the outputs of an earlier run in ./logs, the old PDF included, before
			// compiling again.
			File f=new File("./logs/log.toc");
			f.delete();
			f=new File("./logs/log.aux");
			f.delete();
			f=new File("./logs/log.log");
			f.delete();
			f=new File("./logs/log.out");
			f.delete();
			f=new File("./logs/log.pdf");
			f.delete();
			// pdflatex runs twice because LaTeX writes the table of contents and cross references
			// in the first pass and uses them only in the second.
			texBuilder.commando("pdflatex ./logs/log.tex -aux-directory=./logs/");
			texBuilder.commando("pdflatex ./logs/log.tex -aux-directory=./logs/");
			texBuilder.commando("log.pdf");
		}
	}
	
	/**
	 * Saves the text of one log to a file chosen in a dialog.
	 */
	private void saveLog(JTextArea log) {
		if(jfc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION) {
			try {
				FileWriter fw=new FileWriter(jfc.getSelectedFile());
				// Writes the area's text, not the TeX list, so a saved file holds the plain lines.
				// Errors are only printed to standard output.
				log.write(fw);
				fw.close();
			}
			catch(Exception e) {
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Reads the toggle's selected state and sets both the label and the flag. The ON text has two
	 * spaces so it is as long as the OFF text.
	 */
	private void flickEvents() {
		boolean on=jtbtEnableEvents.isSelected();
		if (on) {
			jtbtEnableEvents.setText("Enable logging:  ON");
			logEvents=true;
		}
		else {
			jtbtEnableEvents.setText("Enable logging: OFF");
			logEvents=false;
		}
	}
	
	/**
	 * Same pattern as flickEvents, for the network log flag.
	 */
	private void flickNetwork() {
		boolean on=jtbtEnableNetwork.isSelected();
		if (on) {
			jtbtEnableNetwork.setText("Enable logging:  ON");
			logNetwork=true;
		}
		else {
			jtbtEnableNetwork.setText("Enable logging: OFF");
			logNetwork=false;
		}
	}

	/**
	 * Same pattern as flickEvents, for the Prolog log flag.
	 */
	private void flickProlog() {
		boolean on=jtbtEnableProlog.isSelected();
		if (on) {
			jtbtEnableProlog.setText("Enable logging:  ON");
			logProlog=true;
		}
		else {
			jtbtEnableProlog.setText("Enable logging: OFF");
			logProlog=false;
		}
	}

	@Override
	public void handleEvent(int[] event, boolean result) {
		// The event text and time stamp are built once and shared by both logs; when neither log
		// is on, none of this work is done.
		if(logEvents||logProlog){
			String str=oopl.getProlog().harvester.elemToString(event, 0, false);
			Calendar cal=Calendar.getInstance();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date=sdf.format(cal.getTime());
			if(logEvents) {
				// The row number is the list size before adding, so the first event after a clear
				// is row 0.
				eventEntries.add(texBuilder.tablerow(eventEntries.size()+"", str, result+"", date)+"\r\n");
				// A true result prints "was not regimented", a false one "was regimented"; result
				// true gives "(was not regimented)".
				events.append(date+": "+str+" (was"+(result?" not ":" ")+"regimented)\r\n");
			}
			if(logProlog) {
				// Each entry holds a numbered subsection, a one-row table framed by the TexBuilder
				// begin and end parts, and the full Prolog state in a listing, so the entry grows
				// with the state. The text area gets only a short notice.
				prologEntries.add("\\subsection{Prolog state "+prologEntries.size()+"}\r\n"+texBuilder.prologBeginTable+texBuilder.tablerow(""+prologEntries.size(), str, result+"", date)+texBuilder.prologEndTable+"\r\n"+"\\lstset{breaklines=true}\\begin{lstlisting}[language=Prolog, numbers=left]\r\n"+oopl.getProlog().toString()+"\\end{lstlisting}\r\n");
				prologlog.append(date+": Effects of "+str+" are processed.\r\n");
			}
		}
	}

	@Override
	public void notifyMessageTransfer(String date, String from, String to, String message, boolean received) {
		if(logNetwork) {
			// received true gives "Received from <from> to <to>", false gives "Send from <from> to
			// <to>". The same text fills the third column of the TeX row.
			String transfer=(received?"Received":"Send")+" from "+from+" to "+to;
			networkEntries.add(texBuilder.tablerow(networkEntries.size()+"", message, transfer, date)+"\r\n");
			networklog.append(date+": "+transfer+": \""+message+"\"\r\n");
		}
	}

	@Override
	public void notifyOverheadEvent(String date, String event) {
		if(logNetwork) {
			// Overhead events have no transfer direction, so the third column of their row stays
			// empty.
			networkEntries.add(texBuilder.tablerow(networkEntries.size()+"", event, "", date)+"\r\n");
			networklog.append(date+": "+event+"\r\n");
		}
	}
}
