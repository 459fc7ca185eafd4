package oopl.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import oopl.DistributedOOPL;

public class GUI extends JFrame implements ActionListener {
	private static final String TITLE = "2OPL Interpreter";
	private static final int WIDTH=800;
	private static final int HEIGHT=600;

	// Used components/String/Object references:
	private JMenuBar jMenuBar;
	private JMenu jmnuHelp;
	private JMenu jmnuFile;
	private JMenuItem jmiHelp;
	private JMenuItem jmiAbout;
	private JMenuItem jmiOpenFile;
	private JMenuItem jmiReloadFile;
	private JMenuItem jmiExit;
	
	private JTabbedPane jTabbedPane;	// The tabbed pane that displays the following panels:
	private Editor editor;
	private PrologState prologState;
	private Monitor monitor;
	private Model model;
	private Network network;
	private JFileChooser jfc = new JFileChooser("./");
	
	private DistributedOOPL oopl;
	
	private String type="DOOPL";
	
	/**
	 * Constructor method:<br>
	 * Create, initialize, set up and link up components; load file and insert references where necessary.
	 */
	public GUI(DistributedOOPL oopl, String orgFile, String type, JComponent envGUI, int port) {
		this.oopl=oopl;
		this.type=type;
		// The initial program is loaded before any tab exists, so the editor and status panels are
		// built from an already loaded interpreter.
		if (orgFile!=null) {
			oopl.load(orgFile,true,type);
		}
		// Initialize and link panel and tabs:
		this.jMenuBar = new JMenuBar();
		this.setJMenuBar(jMenuBar);
		this.jmnuFile = new JMenu("File");
		jMenuBar.add(jmnuFile);
		this.jmiOpenFile = new JMenuItem("Open and load file");
		jmiOpenFile.addActionListener(this);
		jmnuFile.add(jmiOpenFile);
		this.jmiReloadFile = new JMenuItem("Reload file");
		jmiReloadFile.addActionListener(this);
		jmnuFile.add(jmiReloadFile);
		this.jmiExit = new JMenuItem("Exit");
		jmiExit.addActionListener(this);
		jmnuFile.add(jmiExit);
		this.jmnuHelp = new JMenu("Help");
		jMenuBar.add(jmnuHelp);
		this.jmiHelp = new JMenuItem("Help");
		jmiHelp.addActionListener(this);
		jmnuHelp.add(jmiHelp);
		this.jmiAbout = new JMenuItem("About");
		jmiAbout.addActionListener(this);
		jmnuHelp.add(jmiAbout);

		this.jTabbedPane = new JTabbedPane();
		jTabbedPane.setBackground(Color.white);
		this.add(jTabbedPane, BorderLayout.CENTER);	// Add the tabbed pane to the panel.
		// The same file is also read into the editor, which makes it the editor's default save
		// target.
		editor = new Editor(oopl, orgFile,type);
		monitor = new Monitor(oopl);
		prologState = new PrologState(oopl);
		network = new Network(oopl.getNetworkNode(), port);
		model = new Model(oopl, envGUI);
		// Must follow both constructions so that Apply in the editor updates the status tab.
		editor.setPrologState(prologState);
		
		// Continue and listen and relate:
		jTabbedPane.add("2OPL editor", editor);			// Add the 2OPL editor tab.
		jTabbedPane.add("System logs", monitor);
		jTabbedPane.add("Prolog status",prologState);	// Add the status display tab.
		jTabbedPane.add("Network connection", network);
		jTabbedPane.add("Environment model",model);
		
		// Closing the window ends the whole JVM, including any network node started through this
		// GUI.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setTitle(TITLE);
		// Set the size of the frame.
		this.setSize(WIDTH, HEIGHT);
		// Center the frame and set it visible.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
	/**
	 * Event handler method:<br>
	 * Reacts to actions by the user (if the user didn't actually do something, then there might still be an event
	 * send out).
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == jmiExit){
			// Exiting the application
			System.exit(0);
		}
		else if(e.getSource()==jmiOpenFile){
			// Choose a 2OPL file, show it in the editor and load it.
			int choice = jfc.showOpenDialog(null);
			if (choice==JFileChooser.APPROVE_OPTION && editor.readFile(jfc.getSelectedFile())) {
				editor.apply();
			}
		}
		else if(e.getSource()==jmiReloadFile){
			oopl.reload();
			prologState.status.setText(oopl.getProlog().toString());
		}
		else if(e.getSource()==jmiHelp){
			JOptionPane.showMessageDialog(this, "Edit and apply a 2OPL program in the 2OPL editor, send events to it in the\n"
					+"Environment model tab, query its Prolog state in the Prolog status tab, log what\n"
					+"happens in the System logs tab and exchange messages in the Network connection tab.",
					"Help", JOptionPane.INFORMATION_MESSAGE);
		}
		else if(e.getSource()==jmiAbout){
			JOptionPane.showMessageDialog(this, TITLE+": runs 2OPL organisation programs on a Prolog engine.",
					"About", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	public Network getNetwork(){
		return network;
	}
	
	public static void main(String args[]) throws Exception {
		new GUI(new DistributedOOPL(), "testorg.2opl","COMBI",null,6789);
	}
	

}
