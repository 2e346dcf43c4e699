/*
 * Media parameter names: path, percentage, position in seconds, mute, title and media type.
 */
package dlna.avtransport;

public enum MediaParameter {
    Path,
    Percentage,
    PositionInSecond,
    Mute,
    Title,
    MediaType,
}
