/*
 * Lists the providers that NativeSoVersion.getVersion maps to version strings.
 */
package nativelib2;

public enum NativeSoProvider {
    NativeSoProvider_HCDN,
    NativeSoProvider_FFMPEG,
    NativeSoProvider_DOLBYAUDIO,
    NativeSoProvider_DOLBYVISION,
    NativeSoProvider_AV1SWDAV1D
}
