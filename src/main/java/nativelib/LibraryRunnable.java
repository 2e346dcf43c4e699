package nativelib;

/**
 * 内部使用的Runnable
 *
 */
class LibraryRunnable implements Runnable {

    // No work is done here
    @Override
    public void run() {
    }
}
