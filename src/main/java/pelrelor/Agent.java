/*
 * Gives IconGridObject the icon name, grid position, unit size and animation speed factor
 * unchanged.
 */
package pelrelor;

import garvaTec.IconGridObject;

public class Agent extends IconGridObject
{
  public Agent(String icon_name, int x, int y, int unit_size, double animation_speed_factor)
  {
    super(icon_name, x, y, unit_size, animation_speed_factor);

  }
}
