/*
 * Holds a Wumpus World grid's agents, gold bars, maze objects with animation frames, and its
 * notice, status and button icons. A mouse press goes to the first hit among main player, play
 * button and reset button, in that order; the play button flips the playing flag.
 */
package pelrelor;

import gridworld.GridIconObject;
import gridworld.GridWorld;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class WumpusGrid extends GridWorld
{
  private String icon_directory = "";
  private int world_width = 0;
  private int world_height = 0;

  //agents:
  private ArrayList<Player> players = new ArrayList<Player>();
  private ArrayList<Wumpus> wumpusses = new ArrayList<Wumpus>();
  private Player main_player = null;
  private ArrayList<GridIconObject> goldbars = new ArrayList<GridIconObject>();


  //levels (maze objects):
  private ArrayList<BufferedImage[]> animations = new ArrayList<BufferedImage[]>();
  private ArrayList<GridIconObject> level_objects = new ArrayList<GridIconObject>();

  private Notice notice = null;
  private GridIconObject status = null;
  private GridIconObject play_button = null;
  private GridIconObject reset_button = null;
  private boolean draw_belief = true;
  private boolean playing = false;

  public void reset()
  {

  }

  /**
   * A press on overlapping areas reaches only the first matching handler, so the check order sets
   * priority.
   */
  @Override
  public void mouse_pressed(int pixel_x, int pixel_y, int mouse_button)
  {
    // These fields start null, and a press passes by each one that is not set yet.
    if (main_player != null && main_player.contains_point(pixel_x, pixel_y))
    {
      main_player_clicked();
    }
    else if (play_button != null && play_button.contains_point(pixel_x, pixel_y))
    {
      play_clicked();
    }
    else if (reset_button != null && reset_button.contains_point(pixel_x, pixel_y))
    {
      reset();
    }

  }

  public void main_player_clicked()
  {
  }



  public void play_clicked()
  {
    // Each press flips between playing and stopped, starting from false.
    playing = !playing;
    if (playing) {}
  }
}
