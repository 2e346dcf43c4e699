/*
 * Groups the geom records into lists, plus an optional header and footer.
 */
package geom;

import java.util.List;

public class Scene {
    public List<Layout2> frames;
    public List<Region2> regions;
    public List<Outline2> outlines;
    public List<Marker> markers;
    public List<Tick> ticks;
    public Header header;
    public Header footer;

    /**
     * True only when every list is null or empty and both header and footer are null. A single
     * Header object, even an all-default one, makes it false.
     */
    public boolean isEmpty() {
        return (frames == null || frames.size() == 0) && (regions == null || regions.size() == 0)
                && (markers == null || markers.size() == 0) && (outlines == null || outlines.size() == 0)
                && header == null && footer == null && (ticks == null || ticks.size() == 0);
    }
}
