/*
 * Contract for setting looping and seekable playback options.
 */
package playerdata2;

public interface PlaybackOptions {

    void setLooping(boolean looping);

    void setSeekable(boolean seekable);

}
