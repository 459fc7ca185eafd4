/*
 * Shows a supplied environment component and, below it, a text field for typing events by hand.
 * Pressing Enter turns the typed text into a Prolog fact and passes it to
 * DistributedOOPL.handleEvent. Each sent line is also kept in a history that the Up and Down keys
 * walk through.
 */
package oopl.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oopl.DistributedOOPL;

public class Model extends JPanel implements KeyListener{
	JComponent environment;
	JPanel sendEvent;
	JTextField eventField=new JTextField();
	
	ArrayList<String> history=new ArrayList<String>();
	/**
	 * Index into history of the entry in the field; a value equal to history.size() means a fresh,
	 * empty line.
	 */
	int historyC=0;
	DistributedOOPL oopl;
	
	public Model(DistributedOOPL oopl, JComponent environment){
		super(new BorderLayout());
		this.setBackground(Color.white);
		this.oopl=oopl;
		// Without a component, a placeholder panel with a notice is shown, so the center region
		// always holds something.
		if (environment==null) {
			environment=new JPanel(new FlowLayout());
			environment.add(new JLabel("<html><h1>No environment model was given.</h1></html>"));
		}
		else {
			this.environment=environment;
		}
		GridBagLayout gl=new GridBagLayout();
		GridBagConstraints gbcs=new GridBagConstraints();
		gbcs.fill=GridBagConstraints.HORIZONTAL;
		gbcs.anchor=GridBagConstraints.NORTHWEST;
		gbcs.weightx=1.0;
		gbcs.gridwidth=GridBagConstraints.REMAINDER;
		gbcs.insets=new Insets(1,1,1,1);
		GridBagConstraints gbcs2=(GridBagConstraints)gbcs.clone();
		gbcs2.weightx=0.0;
		gbcs2.gridwidth=1;
		eventField.addKeyListener(this);
		sendEvent=new JPanel(gl);
		sendEvent.add(new JLabel("Manual event: "), gbcs2);
		sendEvent.add(eventField, gbcs);
		sendEvent.setMinimumSize(new Dimension(30,30));
		this.add(environment,BorderLayout.CENTER);
		this.add(sendEvent,BorderLayout.SOUTH);
	}

	public void keyTyped(KeyEvent e) {
		// NOP
	}
	public void keyPressed(KeyEvent e) {
		// NOP
	}
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ENTER) {
			String q=eventField.getText();
			// Facts must end with a period, so "alarm" is sent as "alarm.".
			if(!q.endsWith(".")) {
				q+=".";
			}
			// An index below the size means an older entry was recalled and maybe edited. It is
			// removed so the sent text replaces it at the end: history [a, b, c] at index 1,
			// sending "b2", becomes [a, c, b2.] with index 3.
			if(historyC!=history.size()) {
				history.remove(historyC);
			}
			history.add(q);
			historyC=history.size();
			oopl.handleEvent(oopl.getProlog().mp.parseFact(q, oopl.getProlog().strStorage, false),false);
			eventField.setText("");
		}
		else if(e.getKeyCode()==KeyEvent.VK_UP) {
			// Nothing to recall without history.
			if(!history.isEmpty()) {
				// Clamped at 0, so Up on the oldest entry keeps showing it.
				historyC=Math.max(historyC-1, 0);
				eventField.setText(history.get(historyC));
			}
		}
		else if(e.getKeyCode()==KeyEvent.VK_DOWN) {
			// Clamped at the size; stepping past the newest entry clears the field for new input.
			historyC=Math.min(historyC+1,history.size());
			eventField.setText(historyC==history.size()?"":history.get(historyC));
		}
		
	}

}
