/*
 * Keeps up to max_size text lines, each tied to a label, and draws them over a grid icon. A label
 * keeps its index in notices, so updating it replaces that line in place.
 */
package pelrelor;

import gridworld.GridIconObject;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class Notice extends GridIconObject
{
  private Font font = new Font("SansSerif", Font.PLAIN, 10);
  /**
   * Maps a label to its index in notices; an index never changes once given.
   */
  private HashMap<String, Integer> labeled_notices = new HashMap<String, Integer>();
  private ArrayList<String> notices = new ArrayList<String>();
  int max_size = 11;

  public Notice(BufferedImage icon, BufferedImage[] alternative_icons, int x, int y, int unit_size, boolean visible)
  {
    super(icon, alternative_icons, x, y, unit_size, visible);
    add_notice("welcome","Welcome to the Wumpus World!");
    add_notice("report","Agent performance:");
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    g.setFont(font);
    int x = getPixelX()+50;
    int y = getPixelY()+50;
    for (String s:notices)
    {
      g.drawString(s,x,y);
      y+=g.getFontMetrics().getHeight();
    }
  }

  // Sets the notice stored under the given label, adding a new line if the label is unknown.
  public boolean add_notice(String name, String notice)
  {
    if (labeled_notices.get(name) == null)
    {
      // A full list refuses new labels but still accepts updates to known ones.
      if (max_size<=notices.size()) return false;
      labeled_notices.put(name,notices.size());
      notices.add("");
    }
    // Swaps the line at the label's index; for a new label this replaces the empty line added just
    // above.
    notices.remove(labeled_notices.get(name).intValue());
    notices.add(labeled_notices.get(name).intValue(),notice);
    return true;
  }
}
