/*
 * Empty hook that createChannelGroup calls before it builds the download channel group.
 */
package download.notify;

public final class ChannelInitializer {

    public static void prepare() {
    }

}
