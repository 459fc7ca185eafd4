/*
 * Draws one road Part onto a Graphics2D.
 */
package sytaza.drawing;

import java.awt.Graphics2D;

import sytaza.Part;

public interface RoadPainter {
    public void drawSegmentPart(Part p, Graphics2D g);
}
