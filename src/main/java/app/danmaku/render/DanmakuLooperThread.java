package app.danmaku.render;

/**
 * Asks the dispatcher for a frame at a steady rate (every frameMs) while it is not paused, for
 * views that draw on their own thread. quit ends it.
 */
public class DanmakuLooperThread extends Thread {
    private final DanmakuDispatcher dispatcher;
    private final long frameMs;
    private volatile boolean quit;
    private volatile boolean paused;

    public DanmakuLooperThread(String name, DanmakuDispatcher dispatcher, long frameMs) {
        super(name);
        this.dispatcher = dispatcher;
        this.frameMs = frameMs;
    }

    @Override
    public void run() {
        while (!quit) {
            if (!paused) {
                dispatcher.requestFrame();
            }
            try {
                Thread.sleep(frameMs);
            } catch (InterruptedException e) {
                if (quit) {
                    break;
                }
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    public boolean isQuit() {
        return quit;
    }
}
