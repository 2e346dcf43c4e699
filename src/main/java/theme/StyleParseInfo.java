package theme;

/**
 * What a StyleSet's parse recorded about it; StyleSet only holds the reference.
 */
public class StyleParseInfo {
}
