/*
 * Runs the refresh loop. It paints the visualization once and waits five seconds. Then, about FPS
 * times a second, it either repaints the visualization and advances the cars, or repaints the
 * editor, as updateObject selects. The loop stops once running is false.
 */
package sytaza;

import sytaza.drawing.RoadEditor;
import sytaza.drawing.RoadVisualization;

public class UpdateThread implements Runnable
{
	RoadVisualization visual;
	RoadEditor editor;
	public static int FPS = 30;
	public static int AFPS = 1;
	public boolean running = true;
	
	public RoadSegment segment;
	
	public int updateObject = VISUAL;
	public static final int VISUAL = 0;
	public static final int EDITOR = 1;
	
	public RoadData roadData;

	public UpdateThread(RoadVisualization visual, RoadEditor editor, RoadSegment segment, RoadData rd)
	{
		this.visual = visual;
		this.segment = segment;
		this.editor = editor;
		roadData = rd;
	}
	
	@Override
	public void run()
	{
		System.out.println("start update thread");
		
		visual.updateAndRepaint();
		
		try { Thread.sleep(5000); } catch (InterruptedException e1) {e1.printStackTrace();}
		
		while(running)
		{
			try
			{
				// With FPS 30 this sleeps 33 ms, because 33.3 is truncated. Time spent on work is
				// not subtracted.
				Thread.sleep((long)(1000.0 / FPS) );
				
				if (updateObject == VISUAL)
				{
					visual.repaint();
					// Passing FPS makes each step 1/30 s, matching the sleep, so cars only move
					// while the visual tab is active.
					roadData.updateCars(FPS);
				}
				else if (updateObject == EDITOR)
				{
					editor.repaint();
				}
				
			}
			catch (Exception e) {	e.printStackTrace(); }
		}
	}
}
