package uf;

import events.PlayerEvent;

/** The real play address was fetched (type 600). */
public class PlayAddressEvent extends PlayerEvent {
    public static final int TYPE = 600;

    private final String address;

    public PlayAddressEvent(String address) {
        super(TYPE);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
