/*
 * Album list result, created by VoiceResult.parse for type code 1.
 */
package voice.result;

import item.AlbumItem;

public class AlbumListResult extends ListResultBase<AlbumItem> {

    protected AlbumListResult(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 1;
}
