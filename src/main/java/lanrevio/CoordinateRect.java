/*
 * An axis-aligned rectangle in int coordinates, used to test whether two ads occupy overlapping
 * screen areas.
 */
package lanrevio;

public class CoordinateRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public CoordinateRect(int left_, int top_, int right_, int bottom_) {
        left = left_;
        top = top_;
        right = right_;
        bottom = bottom_;
    }

    public boolean overlaps(CoordinateRect targetCoordinate) {
        if (targetCoordinate == null) {
            return false;
        }

        // Edges are inclusive, so rectangles that only touch count as overlapping: right=100
        // against another rectangle's left=100 returns true. A null target never overlaps.
        return this.left <= targetCoordinate.right &&
                this.top <= targetCoordinate.bottom &&
                this.right >= targetCoordinate.left &&
                this.bottom >= targetCoordinate.top;

    }

    @Override
    public String toString() {
        return "[left]: " + left + ", [top]: " + top + ", [right]: " + right + ", [bottom]: " + bottom;
    }
}
