/*
 * Declares an empty class with no fields or methods.
 */
package sytaza;

public class VisualThread
{
}
