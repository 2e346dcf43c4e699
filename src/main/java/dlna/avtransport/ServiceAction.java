/*
 * Action names for transport control (play, pause, stop, seek, set URI) and for position,
 * transport, mute, volume and media queries.
 */
package dlna.avtransport;

public enum ServiceAction {
    Play,
    Pause,
    Stop,
    Seek,
    SetAVTransportURI,
    GetPositionInfo,
    GetTransportInfo,
    SetMute,
    GetMute,
    SetVolume,
    GetVolume,
    GetVolumeDBRange,
    GetMediaInfo
}
