package item;

/**
 * One star in a voice search's list result.
 */
public class StarItem extends ItemInfo {
}
