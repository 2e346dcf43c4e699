/*
 * Keeps the looping and seekable flags in plain fields, both false until set.
 */
package playerdata2;

public class PlaybackOptionsImpl implements PlaybackOptions {

    private boolean looping;
    private boolean seekable;

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

}
