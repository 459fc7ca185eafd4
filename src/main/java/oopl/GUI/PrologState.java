/*
 * Swing panel for viewing, editing and querying the Prolog program held by a DistributedOOPL
 * instance. The upper text area shows the program text. That text can be loaded from a ".pl" file,
 * saved, and applied back to the interpreter with Save & Apply. The lower console runs queries
 * typed into the query field and keeps a history that the arrow keys browse. As an event listener,
 * the panel can refresh the program text after each successful event while "Keep updated" is on,
 * and a caret listener shows the cursor's line and column.
 */
package oopl.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oopl.DistributedOOPL;
import oopl.OOPLEventListener;

public class PrologState  extends JPanel implements ActionListener,CaretListener, KeyListener,OOPLEventListener {
	JSplitPane pane;
	/**
	 * status holds the editable program text; returns collects the echoed queries and their
	 * answers.
	 */
	JTextArea status = new JTextArea(); JTextArea returns = new JTextArea();
	JScrollPane jsp = new JScrollPane(status,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	JPanel consolePanel;
	JPanel queryPanel; JPanel returnPanel; JPanel buttonPanel;
	JTextField queryField = new JTextField();
	JButton jbtSave,jbtSaveAs,jbtOpenFile;
	JToggleButton jtbtKeepUp;
	JLabel position = new JLabel("Line: 0 Column: 0");
	/**
	 * File that Save writes to; while it is null, Save first asks for a path through Save As.
	 */
	String lastPath = null;
	JFileChooser jfc = new JFileChooser("./");
	DistributedOOPL oopl;
	/**
	 * Past queries, each ending in a period; historyC is the browsing index and equals
	 * history.size() when the user is not browsing.
	 */
	ArrayList<String> history = new ArrayList<String>();
	int historyC = 0;
	/**
	 * While true, handleEvent overwrites the program text with the interpreter's current program,
	 * replacing any unsaved edits in the text area.
	 */
	boolean keepUp =  false;
	
	public PrologState(DistributedOOPL distOopl){
		super(new BorderLayout());
		this.setBackground(Color.white);
		oopl = distOopl;
		distOopl.addOOPLEventListener(this);
		
		GridBagLayout gl = new GridBagLayout();
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.anchor = GridBagConstraints.NORTHWEST; fieldConstraints.weightx = 1.0;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER; fieldConstraints.insets = new Insets(1, 1, 1, 1);
		GridBagConstraints labelConstraints = (GridBagConstraints) fieldConstraints.clone();
		labelConstraints.weightx = 0.0; labelConstraints.gridwidth = 1;
		
			queryPanel = new JPanel(gl);
			queryPanel.add(new JLabel("Query: "), labelConstraints);
			queryPanel.add(queryField, fieldConstraints);
			queryPanel.setMinimumSize(new Dimension(30,30));
			

			jbtOpenFile = new JButton("Open Prolog file"); jbtSave = new JButton("Save & Apply");
			jbtSaveAs = new JButton("Save As"); jtbtKeepUp = new JToggleButton("Keep updated: OFF");
			jbtOpenFile.addActionListener(this); jbtSave.addActionListener(this);
			jbtSaveAs.addActionListener(this); jtbtKeepUp.addActionListener(this);

			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(jbtOpenFile); buttons.add(jbtSave); buttons.add(jbtSaveAs);
			buttons.add(jtbtKeepUp);
			buttons.add(position);
			buttons.setMinimumSize(new Dimension(30, 30));
			consolePanel = new JPanel(new BorderLayout());
			consolePanel.add(buttons, BorderLayout.NORTH);
			consolePanel.add(new JScrollPane(returns,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
			consolePanel.add(queryPanel, BorderLayout.SOUTH);
		
		status.addCaretListener(this);
		pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jsp, consolePanel);
		this.add(pane, BorderLayout.CENTER);
		jsp.setMinimumSize(new Dimension(10,300));
		// Starts from the interpreter's current program rather than a file, so lastPath stays null
		// until a file is opened or saved.
		status.setText(distOopl.getProlog().toString());
		queryField.addKeyListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jbtOpenFile) {
			getFileText();
		}else if (e.getSource() == jbtSave){
			// The file is written before the text is applied, and the apply step runs even when
			// Save As was cancelled or saving failed; a program the interpreter rejects only gets
			// its exception printed.
			if (lastPath == null){
				saveAs();
			}else{
				saveFile();
			}
			try{
				oopl.getProlog().setProgram(status.getText());
			}catch(Exception ex){System.out.println(ex);}
		}else if (e.getSource() == jbtSaveAs){
			saveAs();
		}else if (e.getSource() == jtbtKeepUp){
			jtbtKeepUp.setText(jtbtKeepUp.isSelected() ? "Keep updated:  ON" : "Keep updated: OFF");
			keepUp=jtbtKeepUp.isSelected();
			// Turning the option on refreshes at once, so the view matches the interpreter before
			// the next event arrives.
			if (keepUp){
				status.setText(oopl.getProlog().toString());
			}
		}
	}

	public void getFileText(){
		int choice = jfc.showOpenDialog(null);
		if (choice == JFileChooser.APPROVE_OPTION){
			File file = jfc.getSelectedFile();
			String path = file.getPath();
			// Only paths ending in ".pl" are accepted; lastPath is set only for those, so Save &
			// Apply writes back to the opened file, and cleared if reading fails, so no partly read
			// text is saved over it.
			if (path.length() >= 4 && path.lastIndexOf(".pl") == path.length()-3){
				lastPath = path;
				//use buffering, reading one line at a time
				//FileReader always assumes default encoding
				try (BufferedReader br = new BufferedReader( new FileReader(file) )){
					status.setText("");
					String line = "";
					while ( (line = br.readLine()  ) != null){
						// Lines are rejoined with \r\n, so the text area and any later save use
						// CRLF line endings.
						line = line.replaceAll("\\n", "");line = line.replaceAll("\\r", "");
						status.append(line+"\r\n");
					}
				}
				catch (Exception e)
				{System.out.println(e);
				lastPath = null;
				JOptionPane.showMessageDialog(this, "Could not read "+path+": "+e, "Open Prolog file", JOptionPane.ERROR_MESSAGE);}
			}else{
				JOptionPane.showMessageDialog(this, "Not a Prolog file", "Open Prolog file", JOptionPane.ERROR_MESSAGE);
			}
		} 
	}
	
	public void saveAs(){
		int choice = jfc.showSaveDialog(null);
		if (choice == JFileChooser.APPROVE_OPTION){
			File file = jfc.getSelectedFile();
			lastPath = file.getPath();
			try{
				file.createNewFile();
				saveFile();
			}catch(Exception e){System.out.println(e);
				JOptionPane.showMessageDialog(this, "Could not save "+lastPath+": "+e, "Save Prolog file", JOptionPane.ERROR_MESSAGE);}
		}
	}
	
	/**
	 * Replaces the content of lastPath with the text area's lines, joined by CRLF with none after
	 * the last line; lastPath must be set before this is called.
	 */
	public void saveFile(){
		File file = new File(lastPath);
		// FileWriter creates the file when it is missing
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))){
			for (int lnr = 0, length = 0;lnr < status.getLineCount(); lnr++){
				// Line bounds come from the text area's offsets, and each line's text still holds
				// its own newline, which the next step strips; "a\nb" is written as "a\r\nb".
				length = status.getLineEndOffset(lnr) - status.getLineStartOffset(lnr);
				String line = status.getText( status.getLineStartOffset(lnr) , length);
				line = line.replaceAll("\\n", ""); line = line.replaceAll("\\r", "");
				bw.write(line+(lnr== (status.getLineCount()-1) ? "" : "\r\n"));
			}
			bw.flush();
		}catch(Exception e){
			System.out.println(e);
			JOptionPane.showMessageDialog(this, "Could not save "+lastPath+": "+e, "Save Prolog file", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void caretUpdate(CaretEvent e) {
		try {
			int pos = status.getCaretPosition();
			int line = status.getLineOfOffset(pos);
			int column = pos - status.getLineStartOffset(line);
			updatePosition(line,column);
			} catch (Exception ex) { System.out.println(ex);}
		
		
	}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) {}

	/**
	 * Enter runs the query in the field, while Up and Down walk through the history.
	 */
	public void keyReleased(KeyEvent e) {
		if ( e.getKeyCode() == KeyEvent.VK_ENTER ){ //enter
			String q = queryField.getText();
			// A missing final period is added, so member(X,[1]) runs as member(X,[1]).
			if (!q.endsWith(".")){q = q+".";}
			returns.append("Query: "+q+"\r\nAnswer: \r\n");
			// When Enter is pressed while browsing, the entry at the browsing position is removed
			// before the new query is appended, and the index then returns to the end.
			if (historyC != history.size()){ history.remove(historyC);}
			history.add(q);
			historyC = history.size();
			queryField.setText("");
			// traceSol is on only for this one query and switched off right after, and the answer
			// text is then read from solStr.
			oopl.getProlog().traceSol = true;
			oopl.getProlog().query(q);
			oopl.getProlog().traceSol = false;
			returns.append(oopl.getProlog().solStr);
			if (!returns.getText().endsWith("\r\n")){
				returns.append("\r\n");
			}
			returns.append("###########\r\n");
		}else if( e.getKeyCode() == KeyEvent.VK_UP) { //up key
			if (history.isEmpty()){ return;}
			// Up stops at index 0, the oldest entry.
			historyC = Math.max(historyC-1,0);
			queryField.setText(history.get(historyC));
		}else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) { //down key
			// Down stops at history.size(), where the field is cleared: with two entries, going
			// down from index 1 reaches 2 and shows an empty field.
			historyC = Math.min(historyC+1,history.size());
			queryField.setText( historyC == history.size() ? "" : history.get( historyC ) );
		}
	}
	
	
	private void updatePosition(int l, int c){
		position.setText("Line: "+l+" Column: "+c);
	}

	/**
	 * Only successful events refresh the text, and only while Keep updated is on; the event array
	 * is not read here.
	 */
	public void handleEvent(int[] event, boolean result) {
		if (result && keepUp){
			status.setText(oopl.getProlog().toString());
		}
	}
	
}
