/*
 * A type with no members; WumpusGrid lists its instances in wumpusses.
 */
package pelrelor;

public class Wumpus
{
}
