package uf;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

import events.PlayerEvent;

/** Buffering started or ended (type 1100). */
public class BufferEvent extends PlayerEvent {
    public static final int TYPE = 1100;

    private final Buffer bufferState;

    public BufferEvent(Buffer bufferState) {
        super(TYPE);
        this.bufferState = bufferState;
    }

    public Buffer getBufferState() {
        return bufferState;
    }
}
