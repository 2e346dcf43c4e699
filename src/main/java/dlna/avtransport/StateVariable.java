/*
 * State variable names covering URIs and metadata, durations, seek unit and target, speed,
 * transport state, volume, mute and time positions. The package's Args sets group them.
 */
package dlna.avtransport;

public enum StateVariable {
    InstanceID,
    CurrentURI,
    CurrentURIMetaData,
    TrackDuration,
    MediaDuration,
    Unit,
    Target,
    Speed,
    CurrentTransportState,
    CurrentVolume,
    CurrentMute,
    Channel,
    AbsTime,
    RelTime,
    DesiredMute,
    DesiredVolume,
    MinValue,
    MaxValue,
}
