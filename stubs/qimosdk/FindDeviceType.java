// Stand-in for the TV-cast SDK's kinds of device to look for.
package qimosdk;

public enum FindDeviceType {
    MEDIA_RENDERER
}
