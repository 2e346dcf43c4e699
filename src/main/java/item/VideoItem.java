package item;

/**
 * One video in a voice search's list result.
 */
public class VideoItem extends ItemInfo {
}
