package attribute;

/** Style attribute type of a StyleSet; the set keeps no value for it. */
public class FlexMinHeight {
}
