/*
 * Captures a clip from the player into a temporary MP4 and then turns it into a picture file.
 * captureVideo checks the picture directory and name, names a temp video after the current millis,
 * and sends commands 5 and 6 to the player core. onConverVideoToPic takes the capture result JSON
 * and, when its result field is non-zero, starts a MediaOperation from the temp video to the
 * picture path. MediaOperationHandler forwards progress, errors and completion to the listener
 * given to captureVideo and deletes the temp video on completion. onDestory empties the temp
 * directory.
 */
package com.iqiyi.video.qyplayersdk.snapshot;

import capture.ConvertListener;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.norvabex.player.playerutils.IMediaOperationHandler;
import com.norvabex.player.playerutils.MediaOperation;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class PlayerVideoEditor
{
    /**
     * Calls go to the listener stored by the latest captureVideo call, so captureVideo must run
     * before a conversion reports back.
     */
    private class MediaOperationHandler
        implements IMediaOperationHandler
    {
        @Override
        public void OnComplete(String s)
        {
            DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
                "; capture convert vide to pic complete :", s
            });
            // An empty result returns without notifying the listener and without deleting the temp
            // video.
            if(StringUtils.isEmpty(s))
                return;
            try
            {
                // The null fallback means the listener gets null when the reply has no
                // dst_file_path.
                String s1 = (new JSONObject(s)).optString("dst_file_path", null);
                mConvertVideoModelCallback.onConvertCompleted(s1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // Runs even when parsing the reply threw, so the temp video is removed after every
            // non-empty completion.
            deleteTempVideo();
        }

        @Override
        public void OnError(String s)
        {
            DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
                "; capture convert vide to pic error :", s
            });
            mConvertVideoModelCallback.onConvertError(s);
        }

        @Override
        public void OnProgress(float f)
        {
            DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
                "; capture convert vide to pic progress :", Float.valueOf(f)
            });
            mConvertVideoModelCallback.onConvertProgress(f);
        }

    }


    /**
     * MOVIE_TEMP_DIR is static yet set by each constructor, so the last editor built decides the
     * directory for all of them. It ends with a separator, and temp names such as "<millis>.mp4"
     * are appended directly. When there is no external cache dir, a path under
     * /data/data/<package>/cache is used.
     */
    public PlayerVideoEditor(@NonNull IPlayerCore iplayercore)
    {
        mMediaOperation = null;
        mIPlayerCore = iplayercore;
        operationHandler = new MediaOperationHandler();
        File file = QyContext.sAppContext.getExternalCacheDir();
        String s;
        if(file != null)
            s = (new StringBuilder()).append(file.getAbsolutePath()).append(File.separator).append("app").append(File.separator).append("player").append(File.separator).append("capturetempvideo").append(File.separator).toString();
        else
            s = (new StringBuilder()).append("/data/data/").append(QyContext.sAppContext.getPackageName()).append(File.separator).append("cache").append(File.separator).append("app").append(File.separator).append("player").append(File.separator).append("capturetempvideo").append(File.separator).toString();
        MOVIE_TEMP_DIR = s;
    }

    /**
     * listFiles returns null when the directory does not exist, and the loop then returns at once.
     * Only direct entries are deleted, and File.delete does not remove a directory that is not
     * empty.
     */
    private void clearTempFile()
    {
        File afile[] = (new File(MOVIE_TEMP_DIR)).listFiles();
        int i = 0;
        do
        {
            if(afile == null || i >= afile.length)
                return;
            afile[i].delete();
            DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
                "; capture delet temp file : ", afile[i].getName()
            });
            i++;
        } while(true);
    }

    /**
     * Depends on captureVideo having set mTempVideoPath.
     */
    private void deleteTempVideo()
    {
        File file = new File(mTempVideoPath);
        if(file.exists())
            file.delete();
    }

    /**
     * The directory must end with a separator and the name must contain a dot, as in
     * "/sdcard/pics/" with "a.jpg". "/sdcard/pics" is rejected. When a check fails, the method
     * returns without storing the listener and without any callback.
     */
    public void captureVideo(String s, String s1, ConvertListener iconvertvideolistener)
    {
        DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
            ";captureVideo picDir = ", s, ", picName = ", s1
        });
        if(StringUtils.isEmpty(s) || StringUtils.isEmpty(s1) || !s.endsWith(File.separator) || !s1.contains("."))
            return;
        if(mIPlayerCore == null)
        {
            return;
        } else
        {
            mConvertVideoModelCallback = iconvertvideolistener;
            setPicInfo(s, s1);
            long l = System.currentTimeMillis();
            // The same millis value names the temp file and is sent as the command's id, so both
            // refer to one capture.
            mTempVideoPath = (new StringBuilder()).append(MOVIE_TEMP_DIR).append(l).append(".mp4").toString();
            File file = new File(MOVIE_TEMP_DIR);
            if(!file.exists())
                file.mkdirs();
            JSONObject jsonobject = new JSONObject();
            JSONObject jsonobject1 = new JSONObject();
            try
            {
                jsonobject.put("id", l);
                jsonobject.put("filepath", mTempVideoPath);
                jsonobject1.put("mode", 1);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            // Command 5 carries the id and temp file path, then command 6 carries mode 1, sent in
            // that order.
            mIPlayerCore.invokeQYPlayerCommand(5, jsonobject.toString());
            mIPlayerCore.invokeQYPlayerCommand(6, jsonobject1.toString());
            return;
        }
    }

    /**
     * The result stays 0 when the JSON cannot be parsed, so an unreadable string and a zero result
     * both end here with no callback. The whole result string is passed on as src_description.
     */
    public void onConverVideoToPic(String s)
    {
        DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
            "; capture video result = ", s
        });
        int i = 0;
        try
        {
            i = (new JSONObject(s)).optInt("result");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        if(i == 0)
            return;
        DebugLog.d("PLAY_SDK", "PlayerVideoEditor", new Object[] {
            "; capture convert video to pic start.  save picPath = ", mPicPath
        });
        File file = new File(mPicDir);
        if(!file.exists())
            file.mkdirs();
        // A single MediaOperation(1) is created once and reused. Any running operation is stopped
        // before the next one starts.
        if(mMediaOperation == null)
            mMediaOperation = new MediaOperation(1);
        onStopMediaOperation();
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("src_file_path", mTempVideoPath);
            jsonobject.put("src_description", s);
            jsonobject.put("dst_file_path", mPicPath);
            jsonobject.put("dst_rotation", 0);
            jsonobject.put("v_flip", 0);
            jsonobject.put("h_flip", 0);
            // Progress, error and completion from this operation arrive in operationHandler.
            mMediaOperation.start(operationHandler, jsonobject.toString());
            DebugLog.d("PLAY_SDK", new Object[] {
                "PlayerVideoEditor", "; capture convert start!"
            });
            return;
        }
        catch(JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Empties the temp directory and drops the MediaOperation reference, so the next conversion
     * creates a new one.
     */
    public void onDestory()
    {
        clearTempFile();
        if(mMediaOperation != null)
        {
            mMediaOperation = null;
            return;
        } else
        {
            return;
        }
    }

    public void onStopMediaOperation()
    {
        if(mMediaOperation != null)
        {
            mMediaOperation.stop();
            DebugLog.d("PLAY_SDK", new Object[] {
                "PlayerVideoEditor", "; capture stop convert!"
            });
        }
    }

    /**
     * The path is plain concatenation, so the directory needs its trailing separator: "/a/b/" with
     * "c.jpg" gives "/a/b/c.jpg". captureVideo checks for the separator; direct callers must
     * supply it.
     */
    public void setPicInfo(String s, String s1)
    {
        mPicDir = s;
        mPicName = s1;
        mPicPath = (new StringBuilder()).append(mPicDir).append(mPicName).toString();
    }

    private static final String TAG = "PlayerVideoEditor";
    /**
     * Shared by all instances; each constructor overwrites it.
     */
    private static String MOVIE_TEMP_DIR;
    private String mTempVideoPath;
    private String mPicPath;
    private String mPicDir;
    private String mPicName;
    private ConvertListener mConvertVideoModelCallback;
    private IPlayerCore mIPlayerCore;
    private MediaOperation mMediaOperation;
    final MediaOperationHandler operationHandler;

}
