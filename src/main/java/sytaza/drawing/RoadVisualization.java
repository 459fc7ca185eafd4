package sytaza.drawing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;

import sytaza.Part;
import sytaza.RoadData;
import sytaza.RoadSegment;

/**
 * RoadVisualization allows visualization of a RoadSegment and the cars
 * in its RoadData.
 */
public class RoadVisualization extends JPanel {
    /**
     * Size of one grid cell in pixels. Part coordinates are in cells.
     */
    public int unitPixSize = 40;
    public int fps = 30;
    public double carUnitSize = 1.0/6.0;
    
    RoadSegment segment = null;
    RoadData roadData = null;
    /**
     * The painter is built with the cell size at construction, so a later change to unitPixSize
     * does not reach it.
     */
    public RoadPainter[] painters = {new SimpleRoads(this.unitPixSize)}; 
    
    /**
     * Initialize a visualization JPanel.
     * @param fps the target frames per second
     * @param segment the RoadSegment to be painted
     * @param rd the road data holding the car positions
     */
    public RoadVisualization(int fps, RoadSegment segment, RoadData rd){
        super(new FlowLayout());
        this.segment = segment;
        this.roadData = rd;
        this.fps = fps;
        
        add(new JLabel("<html><h1>Road simulator</h1></html>"));
        // Parts need their shapes computed at this scale before the first paint.
        segment.updateShapes(this.unitPixSize);
    }
    
    public void updateAndRepaint(){
        repaint();
    }
    
    /**
     * Paint a road segment.
     * @param g the Graphics object to paint to
     */
    @Override
    public void paint(Graphics g){

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                            RenderingHints.VALUE_ANTIALIAS_ON);
        
        int w = this.getSize().width;
        int h = this.getSize().height;
        g2.clearRect(0, 0, w, h);
        
        //Draw the grid
        g2.setColor(Color.gray);
        for(int i =0; i < w / this.unitPixSize + 1; i++){
            for(int j = 0; j < h / this.unitPixSize + 1; j++){
               g2.drawRect(i*unitPixSize, j*unitPixSize, unitPixSize, unitPixSize);
            }
        }

        for(Part p : segment.parts){
            painters[0].drawSegmentPart(p, g2); //Choose the visualizer
        }
        
        // Draw the cars

        g2.setColor(Color.red); // Read the roaddata array
        // With 40 px cells and 1/6 scale, each car is a 6 px circle.
        int carpix = (int)(this.unitPixSize * carUnitSize);
            int c = 0;
            // Each car uses NRCARVARS floats. A -1 in x marks an empty slot, which is skipped.
            // nrCars counts only the filled slots.
            for(int i=0; i<roadData.nrCars; ++i) {
                // skip empty slots
                while(roadData.cars[c+RoadData.X] == -1.0f) {
                    c += RoadData.NRCARVARS;
                }
                int x = (int)(roadData.cars[c+RoadData.X]*unitPixSize);
                int y = (int)(roadData.cars[c+RoadData.Y]*unitPixSize);
                g2.fillOval(x-carpix/2, y-carpix/2, carpix, carpix);
                c += RoadData.NRCARVARS;
            }

        
    }
}
