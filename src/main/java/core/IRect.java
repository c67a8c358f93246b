/*
 * Index offsets of the four edges in a SIZE-entry rectangle, in the order left, top, right,
 * bottom.
 */
package core;

public interface IRect
{
  public static final int BOTTOM = 3;
  public static final int LEFT = 0;
  public static final int RIGHT = 2;
  public static final int SIZE = 4;
  public static final int TOP = 1;
}
