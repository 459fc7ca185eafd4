/*
 * An Agent that also reports through hasGold whether it holds gold, which starts false.
 */
package pelrelor;

public class Player extends Agent
{
  private boolean has_gold = false;
  public Player(String icon_name, int x, int y, int unit_size, double animation_speed_factor)
  {
    super(icon_name, x, y, unit_size, animation_speed_factor);

  }

  public boolean hasGold()
  {
    return has_gold;
  }

}
