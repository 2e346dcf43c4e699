/*
 * Plain mutable record of integer, short and long fields with no logic.
 */
package geom;

public class Header {
    public int flags;
    public int width;
    public int height;
    public int count;
    public int index;

    public short kind;
    public short level;
    public int offsetX;
    public int offsetY;
    public int rowSize;
    public int colSize;
    public int total;

    public long timestamp;
}
