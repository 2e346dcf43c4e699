// Stand-in for the ad engine's client ids (which app asks for ads); the codes only tell them apart.
package com.norvabex.cupid.constant;

public enum Client {
    CLIENT_A71(1),
    CLIENT_A71_CARTOON(2),
    CLIENT_PPS(3),
    CLIENT_A71_HEADLINES(4),
    CLIENT_A71_MOVIE_TICKET(5),
    CLIENT_A71_COMIC(6),
    CLIENT_A71_PAOPAO(7),
    CLIENT_A71_KNOWLEDGE_PAY(8),
    CLIENT_A71_INTERNATIONAL(9),
    CLIENT_A71_LANDEREL(10);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
