/*
 * Reports whether the card's blocks already include a given video by comparing each block's click
 * event tv_id with the argument through DataV3HelperUtil.isSameVideo.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import java.util.List;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class AroundCardV3DataMgr extends AbstractCardDataMgr{
    public AroundCardV3DataMgr(Context context, int categoryType) {
        super(context, categoryType);
    }


    public boolean isContainTvId(String tvid){
        // A null or empty block list yields false without comparing anything.
        if(mCard != null && mCard.blockList != null && !mCard.blockList.isEmpty()){

            List<Block> blocks =  mCard.blockList;
            final int count = blocks.size();
            for(int i = 0; i < count; i++){

                Block mBlock = blocks.get(i);
                Event.Data data =  mBlock.getClickEvent().data;
                // Blocks whose click event has no data are skipped, and the first match returns
                // true.
                if(data != null){
                    if(DataV3HelperUtil.isSameVideo(data.tv_id,tvid)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
