/*
 * Star list result, created by VoiceResult.parse for type code 6.
 */
package voice.result;

import item.StarItem;

public class StarListResult extends ListResultBase<StarItem> {

    protected StarListResult(float score) {
        init(TYPE, score);
    }

    public static final int TYPE = 6;
}
