/*
 * Builds the simulator's shared model, a road segment and the car data on it, and hands them to a
 * visualization, an editor and an update thread. It also creates a network node with its own
 * panel. The three panels become tabs of a pane shown inside the GUI window. The thread is started
 * last, once everything it touches exists. Switching tabs tells the thread which panel to refresh.
 */
package sytaza;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oopl.DistributedOOPL;
import oopl.GUI.GUI;

import sytaza.drawing.RoadEditor;
import sytaza.drawing.RoadVisualization;
import sytaza.network.RoadNetworkGUI;
import sytaza.network.RoadNetworkNode;

/**
 * Main Frame of the roadsimulator.
 */
public class RoadSimulator implements ChangeListener
{	
	JTabbedPane pane;
	RoadVisualization visual;
	RoadEditor editor;
	RoadNetworkNode node; // The road network instance
	RoadNetworkGUI networkGUI; // The Road Network Gui
	
	UpdateThread update;
	DistributedOOPL oopl;
	GUI g;
	Thread t;
	RoadData roadData;
	
	public RoadSimulator()
	{
		try
		{
			// Set before any Swing component is built so they all take the system look; on failure
			// the error is only printed and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) { e.printStackTrace(); }
		
		RoadSegment segment = new RoadSegment();
		// RoadData reads the segment's first part, which works because RoadSegment's constructor
		// always adds one corner.
		roadData = new RoadData(segment);
		visual = new RoadVisualization(30, segment, roadData);
		editor = new RoadEditor(visual, segment);
		node = new RoadNetworkNode(5001, false);
		networkGUI = new RoadNetworkGUI(node);
		update = new UpdateThread(visual, editor, segment, roadData);
		oopl = new DistributedOOPL();
		
		pane = new JTabbedPane();
		pane.add("Visual state", visual);
		pane.add("Road editor", editor);
		pane.add("Connection GUI", networkGUI);
		
		pane.addChangeListener(this);
		g = new GUI(oopl, null, "OOPL", pane, 6790);
		
		t = new Thread(update);
		t.start();		
	}

	public static void main(String[] args)
	{
		new RoadSimulator();
	}

	@Override
	public void stateChanged(ChangeEvent e) 
	{
		Component c = ((JTabbedPane)e.getSource()).getSelectedComponent();
		// Selecting the connection tab changes nothing, so the thread keeps refreshing whichever
		// panel was chosen before.
		if (c == visual)	update.updateObject = UpdateThread.VISUAL;
		else if (c == editor)
		{
			// Gives the editor keyboard focus when its tab is shown.
			editor.requestFocus();
			update.updateObject = UpdateThread.EDITOR;
		}
	}

}
