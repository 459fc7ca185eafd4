/*
 * Draws one road part in pixels, with the part's grid position times unitPixSize as its origin.
 * Each road type fills the part's ready-made shape in gray, then draws a white dashed centre line
 * whose path depends on the type, and a blue outline when selection drawing is on and the part is
 * selected. Entry and exit types add a marker, and the optional flags add small arrows for
 * orientation and links. The shape is filled as it stands, so it must already be built at the same
 * cell size, and makeBrushes must run again after unitPixSize changes for the dashes to match.
 */
package sytaza.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

import sytaza.Part;

public class SimpleRoads implements RoadPainter {
    /**
     * Cell size in pixels; it scales positions, the dash pattern and arrow sizes.
     */
    public int unitPixSize = 0; 
    public BasicStroke dashedStroke = null;
    public Stroke normalStroke = null;
    public boolean drawOrientation = false;
    public boolean drawLinks = false;
    public boolean drawSelected = false;
    public SimpleRoads(int unitPixSize){
        this.unitPixSize = unitPixSize;
        makeBrushes();
    }
    
    // Create new basic and dashed strokes
    public void makeBrushes(){
        // The dash lengths use integer division before becoming floats: at 40 px, 40/3 = 13 px
        // dashes and 40/5 = 8 px gaps.
        dashedStroke = new BasicStroke(4, BasicStroke.CAP_BUTT, 
            BasicStroke.JOIN_MITER, 10, new float[] {unitPixSize/3, unitPixSize/5}, 0);
        normalStroke = new BasicStroke(2);
    }
    
    @Override
    public void drawSegmentPart(Part p, Graphics2D g){
        // Make sure to use this.unitPixSize as cell size 
        // when converting roadpart coordinates to pixels
        g.setColor(Color.gray);
        g.setStroke(normalStroke);
        // The origin is the grid corner, not the cell centre: x 3 at 40 px is 120.
        int x = p.x*this.unitPixSize;
        int y = p.y*this.unitPixSize;
        
        if(p.type == Part.CORNER){
            // A corner is a curve whose radius is cornerLength cells.
            Arc2D middle = p.makeArc(p, x, y, this.unitPixSize*p.cornerLength, 0, false, 90);
            // Filled before the dashed line so that the line lies on top of the road.
            g.fill(p.shape);
            g.setColor(Color.white);
            g.setStroke(dashedStroke);
            g.draw(middle);
            if(this.drawSelected && p.selected){
                g.setColor(Color.blue);
                g.setStroke(normalStroke);
                g.draw(p.shape);
            }
        } else if(p.type >= Part.STRAIGHT) {
            // The centre line runs roadBaseLength cells along the orientation: a length of 2 at 40
            // px, facing EAST from x 120, ends at 200.
            int borderW = p.roadBaseLength*unitPixSize;
            int endX = x + (p.orientation == Part.EAST ? borderW : 
                                    p.orientation == Part.WEST ? -borderW : 0);
            int endY = y + (p.orientation == Part.NORTH ? -borderW : 
                                    p.orientation == Part.SOUTH ? borderW : 0);
            g.fill(p.shape);
            g.setStroke(dashedStroke);
            g.setColor(Color.white);            
            g.drawLine(x,y,endX,endY);
            
            // Types above STRAIGHT also get a black arrow at the origin.
            if(p.type > Part.STRAIGHT)
                this.drawArrow(x,y,p.orientation,g);

            if(this.drawSelected && p.selected){
                g.setColor(Color.blue);
                g.setStroke(normalStroke);
                g.draw(p.shape);
            }

        } else if(p.type == Part.ACC_LANE) {
            // An acceleration lane runs straight for half the base length, then bends diagonally by
            // half that again to the side chosen by orientation and mirrored.
            int cornerW = (p.roadBaseLength/2)*unitPixSize;
            int cornerX = x + (p.orientation == Part.EAST ? cornerW : 
                                    p.orientation == Part.WEST ? -cornerW : 0);
            int cornerY = y + (p.orientation == Part.SOUTH ? cornerW : 
                                        p.orientation == Part.NORTH ? -cornerW :  0);
            // The ternary picks the sign of each half-step, and the result is halved. With EAST,
            // not mirrored, base 2 at 40 px: cornerW is 40, the corner is at x+40, addX = 40*1/2 =
            // 20 and addY = 20, so the line ends at (x+60, y+20), down and to the right on screen.
            int addX = cornerW * (p.orientation == Part.EAST || (p.orientation == Part.NORTH && !p.mirrored) ||
                                  (p.orientation == Part.SOUTH && p.mirrored) ? 1 : -1)/2;
            int addY = cornerW * (p.orientation == Part.SOUTH || (p.orientation == Part.EAST && !p.mirrored) ||
                                  (p.orientation == Part.WEST && p.mirrored) ? 1 : -1)/2;
            int endX = cornerX + addX;
            int endY = cornerY + addY;
            g.fill(p.shape);
            g.setStroke(dashedStroke);
            g.setColor(Color.white);
            
            g.drawLine(x,y,cornerX,cornerY);
            g.drawLine(cornerX,cornerY, endX, endY);

            if(this.drawSelected && p.selected){
                g.setColor(Color.blue);
                g.setStroke(normalStroke);
                g.draw(p.shape);
            }
        }

        // Entries and exits add a half-cell marker centred on the part origin, on top of the road
        // drawn above.
        if(p.type == Part.EXTERNAL_ENTRY) {
            g.setColor(Color.blue);
            g.fillOval((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
            g.setColor(Color.black);
            g.drawOval((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
        }

        if(p.type == Part.EXTERNAL_EXIT) {
            g.setColor(Color.white);
            g.fillOval((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
            g.setColor(Color.black);
            g.drawOval((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
        }

        if(p.type == Part.NETWORK_ENTRY) {
            g.setColor(Color.red);
            g.fillRect((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
            g.setColor(Color.black);
            g.drawRect((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
        }

        if(p.type == Part.NETWORK_EXIT) {
            g.setColor(Color.white);
            g.fillRect((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
            g.setColor(Color.black);
            g.drawRect((int)(x-this.unitPixSize*.25), (int)(y-this.unitPixSize*.25),
                        (int)(this.unitPixSize*0.5), (int)(this.unitPixSize*0.5));
        }

        // The orientation arrow is green and twice the size of a link arrow.
        if(drawOrientation){
            drawSmallArrow(x, y, p.orientation, g, false);
        }
        if(drawLinks){
            if(p.front != null)
                drawSmallArrow(x, y, p.orientation, g, true);
            // The right and left link arrows point at the orientation one step either side of the
            // front, using the same wrap as the editor's arrow keys.
            if(p.right != null)
                drawSmallArrow(x, y, (p.orientation+1)%4, g, true);
            if(p.left != null)
                drawSmallArrow(x, y, (p.orientation+3)%4, g, true);
        }
    }
    /**
     * Draws a cross bar one cell wide at the origin, a one-cell shaft and a head with half-cell
     * arms. An orientation outside the four tested values draws nothing.
     */
    private void drawArrow(int x, int y, int orientation, Graphics2D g){
        g.setColor(Color.black);
        g.setStroke(normalStroke);
        int halfUPS = unitPixSize/2;
        if(orientation == Part.EAST){
            g.drawLine(x,y-halfUPS,x,y+halfUPS);
            g.drawLine(x,y, x+unitPixSize,y);
            g.drawLine(x+unitPixSize, y, x+halfUPS,y+halfUPS);
            g.drawLine(x+unitPixSize, y, x+halfUPS, y-halfUPS);
        } else if(orientation == Part.WEST){
            g.drawLine(x,y-halfUPS,x,y+halfUPS);
            g.drawLine(x,y, x-unitPixSize,y);
            g.drawLine(x-unitPixSize, y, x-halfUPS,y+halfUPS);
            g.drawLine(x-unitPixSize, y, x-halfUPS, y-halfUPS);
        } else if(orientation == Part.SOUTH){
            g.drawLine(x-halfUPS,y,x+halfUPS,y);
            g.drawLine(x,y, x,y+unitPixSize);
            g.drawLine(x, y+unitPixSize, x+halfUPS,y+halfUPS);
            g.drawLine(x, y+unitPixSize, x-halfUPS, y+halfUPS);
        } else if(orientation == Part.NORTH){
            g.drawLine(x-halfUPS,y,x+halfUPS,y);
            g.drawLine(x,y, x,y-unitPixSize);
            g.drawLine(x, y-unitPixSize, x+halfUPS,y-halfUPS);
            g.drawLine(x, y-unitPixSize, x-halfUPS, y-halfUPS);
        }
    }

    private void drawSmallArrow(int x, int y, int orientation, Graphics2D g, boolean isLink){
        g.setColor(Color.red);
        g.setStroke(normalStroke);
        // At 40 px a link arrow has a 10 px shaft and 5 px arms, and the doubled orientation arrow
        // has 20 px and 10 px. Both values are truncated first, so at 20 px the arms are 2 px, not
        // 2.5.
        int eigthUPS = unitPixSize/8;
        int quarterUPS = unitPixSize/4;
        if(!isLink){
            quarterUPS *= 2; 
            eigthUPS *= 2;
            g.setColor(Color.green);
        }
        
        if(orientation == Part.EAST){
            g.drawLine(x,y, x+quarterUPS,y);
            g.drawLine(x+quarterUPS, y, x+eigthUPS,y+eigthUPS);
            g.drawLine(x+quarterUPS, y, x+eigthUPS, y-eigthUPS);
        } else if(orientation == Part.WEST){
            g.drawLine(x,y, x-quarterUPS,y);
            g.drawLine(x-quarterUPS, y, x-eigthUPS,y+eigthUPS);
            g.drawLine(x-quarterUPS, y, x-eigthUPS, y-eigthUPS);
        } else if(orientation == Part.SOUTH){
            g.drawLine(x,y, x,y+quarterUPS);
            g.drawLine(x, y+quarterUPS, x+eigthUPS,y+eigthUPS);
            g.drawLine(x, y+quarterUPS, x-eigthUPS, y+eigthUPS);
        } else if(orientation == Part.NORTH){
            g.drawLine(x,y, x,y-quarterUPS);
            g.drawLine(x, y-quarterUPS, x+eigthUPS,y-eigthUPS);
            g.drawLine(x, y-quarterUPS, x-eigthUPS, y-eigthUPS);
        }
    }
}
