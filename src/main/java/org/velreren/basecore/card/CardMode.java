/*
 * Holds a card display mode as integer bit flags: one list-style bit (list or poster), one
 * orientation bit (horizontal or vertical), and scene bits that setMode can OR in. A new instance
 * is poster plus vertical, which is 33. setListMode and setOrientationMode keep each pair
 * exclusive by clearing the other bit before setting the new one, and they ignore any other value.
 * Two modes are equal when their flag values match.
 */
package org.velreren.basecore.card;

public class CardMode {
    public static final int MODE_INVALID = -1;
    /**
     * 33 is LIST_POSTER | ORIENTATION_V, which is 32 | 1, the same value the constructor sets.
     */
    private int mMode = 33;

    private CardMode(){
        this.mMode = ListMode.LIST_POSTER | OrientationMode.ORIENTATION_V;
    }

    public static CardMode DEFAULT() {
        return new CardMode();
    }

    /**
     * True only when every bit of modeTest is set in mode; a modeTest of 0 is always true.
     */
    public static boolean hasMode(int mode, int modeTest) {
        if ((mode & modeTest) == modeTest) return true;
        return false;
    }

    /**
     * The XOR runs only when all bits of mode are present, so here it clears exactly those bits.
     */
    private void removeMode(int mode) {
        if ((this.mMode&mode) == mode) {
            this.mMode ^= mode;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CardMode && ((CardMode)o).mMode == this.mMode;
    }

    public int getMode() {
        return this.mMode;
    }

    public boolean hasMode(int mode) {
        if ((this.mMode&mode) == mode) return true;
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Example: from 33, setListMode(16) clears 32 to give 1, then ORs in 16 to give 17.
     */
    public void setListMode(int mode) {
        if (mode == ListMode.LIST_LIST) {
            removeMode(ListMode.LIST_POSTER);
        } else if (mode == ListMode.LIST_POSTER) {
            removeMode(ListMode.LIST_LIST);
        } else {
            return;
        }
        this.mMode |= mode;
    }

    /**
     * Only adds bits and never clears any, so it does not keep the list or orientation pairs
     * exclusive.
     */
    public void setMode(int mode) {
        this.mMode |= mode;
    }

    public void setOrientationMode(int mode) {
        if (mode == OrientationMode.ORIENTATION_H) {
            removeMode(OrientationMode.ORIENTATION_V);
        } else if (mode == OrientationMode.ORIENTATION_V) {
            removeMode(OrientationMode.ORIENTATION_H);
        } else {
            return;
        }
        this.mMode |= mode;
    }

    public static final class ListMode {
        public static final int LIST_LIST = 16;
        public static final int LIST_POSTER = 32;
    }

    public static final class OrientationMode {
        public static final int ORIENTATION_H = 2;
        public static final int ORIENTATION_V = 1;
    }

    public static final class ShowScene {
        public static final int SCENE_DEFAUT = 8192;
        public static final int SCENE_DLAN = 256;
        public static final int SCENE_DOWNLOAD = 512;
        public static final int SCENE_LAND = 1024;
        public static final int SCENE_OUTSITE = 16384;
        public static final int SCENE_OUTTER_EPISODE = 4096;
        public static final int SCENE_POPUPANEL = 2048;
    }
}
