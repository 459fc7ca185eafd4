/*
 * Declares an empty public class with no fields or methods.
 */
package oopl.GUI;

public class GUILib {
}
