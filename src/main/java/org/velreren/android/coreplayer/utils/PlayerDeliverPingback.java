/*
 * Sends a player-loading pingback off the caller's thread. deliverPingbackToLoading posts a job
 * through JobManagerUtils that builds a delayed Pingback for a fixed URL, adds every map entry as
 * a parameter, then sends it.
 */
package org.velreren.android.coreplayer.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 用来控制打点的播放控制管理类
 *
 */
public class PlayerDeliverPingback
{
    private static final String TAG = "PlayerDeliverPingback";


    /**
     * 异步发送播放器加载打点，延迟3秒投递，保证送达
     */
    public static void deliverPingbackToLoading(final HashMap params)
    {
        JobManagerUtils.postRunnable(new Runnable()
        {

            @Override
            public void run()
            {
                Pingback pingback = Pingback.delayPingback(3000).initUrl("http://msg.pingback.example/v5/mbd/playerloading?").setGuaranteed(true);
                // params is read when the job runs, and each key and value must be a String or the
                // cast throws inside the job.
                Iterator it   =  params.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry entry = (Map.Entry)it.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    pingback.addParam(key, value);
                }
                pingback.send();

            }
        }, TAG);
    }

}
