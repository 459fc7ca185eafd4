package oopl.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oopl.DistributedOOPL;

public class Editor extends JPanel implements ActionListener, CaretListener {
	// Used components/String/Object references:
	JTextArea textarea;
	JScrollPane jsp;
	JButton jbtSave;
	JButton jbtApply;
	JButton jbtApplyAndSave;
	JButton jbtSaveAs;
	JButton jbtOpenFile;
	
	String lastPath=null;
	
	JLabel position;
	JFileChooser jfc;
	
	String type="DOOPL";
	
	DistributedOOPL oopl;
	
	private PrologState prologstate=null;
	
	/**
	 * Constructor method:<br>
	 * Create, initialize, set up and link up components; load file and insert references where necessary.
	 */
	public Editor(DistributedOOPL distributedOopl, String file, String type) {
		// Set up panel:
		super(new BorderLayout());
		this.setBackground(Color.white);
		// Initialize and link:
		textarea = new JTextArea();
		oopl=distributedOopl;
		this.type=type;
		textarea.addCaretListener(this);
		jsp= new JScrollPane(textarea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(jsp,BorderLayout.CENTER);
		position = new JLabel("Line: 0 Column: 0");
		jfc = new JFileChooser("./");
		// Continue and listen and relate:
		this.jbtOpenFile = new JButton("Open 2OPL file");
		this.jbtSave = new JButton("Save");
		this.jbtApply = new JButton("Apply");
		this.jbtApplyAndSave = new JButton("Save & Apply");
		this.jbtSaveAs = new JButton("Save As");
		this.jbtOpenFile.addActionListener(this);
		this.jbtSave.addActionListener(this);
		this.jbtApply.addActionListener(this);
		this.jbtApplyAndSave.addActionListener(this);
		this.jbtSaveAs.addActionListener(this);
		JPanel buttons=new JPanel(new FlowLayout());
		buttons.add(this.jbtOpenFile);
		buttons.add(this.jbtSave);
		buttons.add(this.jbtApply);
		buttons.add(this.jbtApplyAndSave);
		buttons.add(this.jbtSaveAs);
		buttons.setMinimumSize(new Dimension(30,30));
		buttons.add(position);
		this.add(buttons,BorderLayout.SOUTH);
		if(file!=null) {
			readFile(new File(file));
		}
	}
	/**
	 * Event handler method:<br>
	 * Reacts to actions by the user (if the user didn't actually do something, then there might still be an event
	 * send out).
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==jbtOpenFile){
			int choice = jfc.showOpenDialog(null);	// Dialog for choosing files.
			// Cancel or error leaves the current text untouched.
			if(choice ==JFileChooser.APPROVE_OPTION){
			// Get file from selection or catch exception if unsuccessfull:
				readFile(jfc.getSelectedFile());
			}
		}
		else if(e.getSource()==jbtSave){
			if(lastPath==null) {
				saveAs();
			}
			else {
				saveFile();
			}
		}
		else if(e.getSource()==jbtSaveAs){
			saveAs();
		}
		else if(e.getSource()==jbtApply){
			apply();
		}
		else if (e.getSource()==jbtApplyAndSave) {
			if(lastPath==null) {
				saveAs();
			}
			else {
				saveFile();
			}
			// Apply runs even when the save dialog was cancelled, so the text is loaded whether or
			// not it reached disk.
			apply();
		}
	}
	/**
	 * Reads a 2OPL file into the text area. Used by the constructor, actionPerformed() and the GUI's
	 * menu.
	 * @param selectedFile
	 * @return false if the file is not a 2OPL file
	 */
	boolean readFile(File selectedFile) {
		// Test if extension is right:
		String path=selectedFile.getPath();
		// Accepts only paths ending in ".2opl" with at least one character before it, so "a.2opl"
		// (length 6) passes and ".2opl" alone fails.
		if(path.length()<6||(path.lastIndexOf(".2opl")!=(path.length()-5))) {
			JOptionPane.showMessageDialog(this, "Not a 2OPL file","Open 2OPL file",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else {
			// lastPath is set before reading and cleared if reading fails, so a later Save never
			// writes a partly read text over this file.
			this.lastPath=path;
			try (BufferedReader br = new BufferedReader(new FileReader(selectedFile))) {
				textarea.setText("");
				String line="";
				while((line=br.readLine())!=null){
					// Every line is stored with "\r\n" endings regardless of the file's original
					// line separator.
					line=line.replaceAll("\\n","");
					line=line.replaceAll("\\r","");
					textarea.append(line+"\r\n");
				}
			}
			catch (Exception e){
				System.out.println(e);
				this.lastPath=null;
				JOptionPane.showMessageDialog(this, "Could not read "+path+": "+e,"Open 2OPL file",JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
	}
	/**
	 * Will show a dialog in which the filename is selected and the file saved as.
	 * Used by method actionPerformed().
	 */
	public void saveAs() {
		int choice = jfc.showSaveDialog(null);	// Dialog for choosing files.
		if(choice ==JFileChooser.APPROVE_OPTION){
			File file=jfc.getSelectedFile();
			// lastPath is replaced even if saving then fails, so later Save clicks write to this
			// new path.
			this.lastPath = file.getPath();
			try {
				file.createNewFile();
				saveFile();
			}
			catch(Exception e){
				System.out.println(e);
				JOptionPane.showMessageDialog(this, "Could not save "+this.lastPath+": "+e,"Save 2OPL file",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Saves the file associated with lastPath.
	 * Used by methods actionPerformed() and saveAs().
	 */
	public void saveFile() {
		File file = new File(this.lastPath);
		// FileWriter creates the file when it is missing
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			String line="";
			// Each text area line includes its own line break, which is stripped and rewritten as
			// "\r\n"; the last line gets none, so a file read and saved unchanged loses its final
			// line break.
			for(int lnr=0;lnr<textarea.getLineCount();lnr++){
				int length=textarea.getLineEndOffset(lnr)-textarea.getLineStartOffset(lnr);
				line=textarea.getText(textarea.getLineStartOffset(lnr),length);
				line=line.replaceAll("\\n","");
				line=line.replaceAll("\\r","");
				bw.write(line+(lnr==textarea.getLineCount()-1?"":"\r\n"));
			}
			bw.flush();
		}
		catch(Exception e){
			System.out.println(e);
			JOptionPane.showMessageDialog(this, "Could not save "+this.lastPath+": "+e,"Save 2OPL file",JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Event handler method:<br>
	 * Reacts to checks by the user on the caret/cursor. Will update the caret position in the field indicating this.
	 */
	public void caretUpdate(CaretEvent e) {
		try {
			int pos = textarea.getCaretPosition();
			int line = textarea.getLineOfOffset(pos);
			// Line and column are both zero-based, matching the initial "Line: 0 Column: 0" label.
			int column = pos-textarea.getLineStartOffset(line);
			this.updatePosition(line,column);
		} catch (Exception e1) {
			System.out.println(e1);
		}
	}
	/**
	 * Updates the position of the caret in the JLabel with this String.
	 * Used by method caretUpdate().
	 */
	private void updatePosition(int line, int column) {
		position.setText("Line: "+line+" Column: "+column);
	}
	
	/**
	 * Attaches the status tab that apply() refreshes after loading.
	 */
	public void setPrologState(PrologState state){
		this.prologstate=state;
	}
	
	public void apply(){
		// The editor text is loaded with false as the second argument, while the GUI constructor
		// loads a file with true.
		oopl.load(textarea.getText(), false,type);
		// The Prolog status tab is refreshed only once a PrologState has been attached through
		// setPrologState().
		if(this.prologstate!=null) {
			prologstate.status.setText(oopl.getProlog().toString());
		}
	}
}
