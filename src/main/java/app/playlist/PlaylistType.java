/*
 * Lists playlist kinds, each with a code and a category. Several kinds share a category: ALBUM,
 * VARIETY and SINGLE_VIDEO all use 1. Only the code has a getter.
 */
package app.playlist;

public enum PlaylistType {
    MY_PLAYLIST(0, 0), COLLECTED_PLAYLIST(9, 9),
    ALBUM(1, 1), VARIETY(2, 1), SINGLE_VIDEO(7, 1),COMICS(10,10), QIXIU(11, 11),TICKET(12,12),GOODS(13,13),
    /**
     * 喜欢的视频列表
     */
    LIKE_VIDEOList(-2,0);

    private int code;
    private int category;

    PlaylistType(int type, int category) {
        this.code = type;
        this.category = category;
    }


    public int getCode() {
        return code;
    }

}
