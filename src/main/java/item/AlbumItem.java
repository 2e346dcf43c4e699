package item;

/**
 * One album in a voice search's list result.
 */
public class AlbumItem extends ItemInfo {
}
