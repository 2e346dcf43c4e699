package h00;

import sender.PingbackSender;

/** Holds the sender that the pingback module hands its pingbacks to. */
public class SenderRegistry {
    private static volatile PingbackSender sender;

    public static void setSender(PingbackSender s) {
        sender = s;
    }

    public static PingbackSender getSender() {
        return sender;
    }
}
