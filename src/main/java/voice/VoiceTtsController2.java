/*
 * Speaks short text prompts as a singleton, gated by a build flag and a config switch. On the
 * isChannelKeyTwo build the text goes to an SDK client; otherwise an MP3 for the text is fetched
 * from a signed URL, first streamed straight into a MediaPlayer and, after the first playback
 * error, downloaded to a cache file by an AsyncTask and played from there. One MediaPlayer field
 * is rebuilt for each attempt and released on completion, and the caller's completion listener is
 * kept in a field and called with null.
 */
package voice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.velreren.baselib.utils.StringUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

import player.module.SpeakerLog;

public class VoiceTtsController2 {

    private static class InstanceHolder {
        public static VoiceTtsController2 instance = new VoiceTtsController2();
    }

    public static VoiceTtsController2 getInstance() {
        return InstanceHolder.instance;
    }

    final String tag = "VoiceTTSController";
    String downloadPath = "";
    MediaPlayer mediaPlayer;
    DownloadTask downloadTask;
    /**
     * Starts true; the MediaPlayer error listener sets it false and nothing sets it back, so later
     * prompts always go through download.
     */
    boolean supplyCachePlay = true;

    private boolean voiceTipsEnabled = true;

    /**
     * Replaced by every speak call that passes the enable and empty-text checks; invoked with null
     * rather than the player.
     */
    MediaPlayer.OnCompletionListener completionListener;

    /**
     * The URL is the base, then the text, then "&sign=" and the cache key of that text. The
     * text is URL-encoded when appended.
     */
    private String buildSignedUrl(String plainText) {
        return VoiceTtsController.INSTANCE.getMp3Url() + Uri.encode(plainText) + "&sign=" + VoiceTtsController.INSTANCE.buildCacheKey(plainText);
    }

    private void initMediaPlayer() {
        SpeakerLog.info(tag, "initMediaPlayer");
        // Any previous player is stopped, reset and released before a new one is made, so a new
        // prompt cuts off the old one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i(tag, "onPrepared");
                mp.start();
            }
        });
        mediaPlayer.reset();
        // On completion the caller's listener runs first, then the player held in the field is
        // released and cleared.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(tag, "onCompletion");
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    private VoiceTtsController2() {
        // Creates the voice directory with mkdir, which makes only the last level, if the path is
        // non-null and missing.
        String parentDir = VoiceTtsController.INSTANCE.getVoiceDir(QyContext.getAppContext());
        if (parentDir != null) {
            File saveDir = new File(parentDir);
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
        }
    }

    public void updateConfig(JSONObject data) {
        // Only a non-empty switch_voice_tips changes the setting: "1" enables prompts, any other
        // value disables them, and a missing key keeps the current state.
        if (data != null) {
            String voiceTips = data.optString("switch_voice_tips");
            if (!TextUtils.isEmpty(voiceTips)) {
                voiceTipsEnabled = "1".equals(voiceTips);
            }
        }
    }

    public void stop() {
        // On the channel-key-two build, stopping is delegated to the SDK client; otherwise the
        // local player is torn down only if it is currently playing.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
                @Override
                public void run(ZentaFenServiceProxy client) {
                    client.stopSpeaker();
                }
            });
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void speak(final String text, MediaPlayer.OnCompletionListener completionListener) {
        SpeakerLog.info(tag, "speak:" + text + ",isSupplyCachePlay" + supplyCachePlay);
        // Returns silently when TTS is off in the build, prompts are switched off, or the text is
        // empty; the listener is then neither stored nor called.
        if (!BuildConfigUtils.isEnableTts() || !voiceTipsEnabled) {
            return;
        }
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        this.completionListener = completionListener;
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
                @Override
                public void run(ZentaFenServiceProxy client) {
                    client.speak(text);
                    // The listener is called with null right after client.speak returns, on
                    // whatever thread the SDK runs the task.
                    if (VoiceTtsController2.this.completionListener != null) {
                        VoiceTtsController2.this.completionListener.onCompletion(null);
                    }
                }
            });
            return;
        }
        if (!supplyCachePlay) {
            downloadAndPlay(text);
        } else {
            playByCache(text);
        }
    }

    private void playByCache(final String text) {
        SpeakerLog.info(tag, "playByCache");
        initMediaPlayer();
        try {
            // On any playback error the streaming mode is abandoned for good and the same text is
            // downloaded and played from a file.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    SpeakerLog.info(tag, "playByCache");
                    supplyCachePlay = false;
                    downloadAndPlay(text);
                    return false;
                }
            });
            // Streams the MP3 directly from the signed URL; an IOException here is only printed.
            mediaPlayer.setDataSource(QyContext.getAppContext(), Uri.parse(buildSignedUrl(text)));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playByFile(File file) {
        // 设置播放的数据源
        try {
            SpeakerLog.info(tag, "playByFile");
            FileInputStream inputStream = new FileInputStream(file);
            // Uses the player made by downloadAndPlay's initMediaPlayer; playback starts from its
            // onPrepared listener.
            mediaPlayer.setDataSource(inputStream.getFD());
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadAndPlay(String text) {
        SpeakerLog.info(tag, "playByFile begin download");
        initMediaPlayer();
        String cacheDir = VoiceTtsController.INSTANCE.getVoiceDir(QyContext.getAppContext());
        if (!StringUtils2.isEmpty(text) && !StringUtils2.isEmpty(cacheDir)) {
            // The text itself becomes the file name, appended to cacheDir with no separator added.
            this.downloadPath = cacheDir + text + ".mp3";
            // A running earlier download is cancelled with interruption, and a fresh task is made
            // because an AsyncTask can execute only once; a cancelled task skips onPostExecute, so
            // it does not play.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = new DownloadTask();
            } else {
                downloadTask = new DownloadTask();
            }
            downloadTask.execute(buildSignedUrl(text));
        }
    }

    /**
     * Downloads on a background thread and plays on the main thread; it reads the outer
     * downloadPath field when it runs, so a later downloadAndPlay changes the target of a task
     * still running.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * Downloads the given URL to the download path, reporting progress via {@link #publishProgress}.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                byte[] data = new byte[1024];
                long total = 0;
                // 文件URL
                URL url = new URL(f_url[0]);
                // 输出下载URL
                SpeakerLog.info(tag, "begin download url:" + url);
                // 打开连接
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // 获取下载文件大小
                int lenghtOfFile = conexion.getContentLength();
                SpeakerLog.info(tag, "length:" + lenghtOfFile);
                // 下载文件
                InputStream input = new BufferedInputStream(url.openStream());
                // 写文件到本地
                OutputStream output = new FileOutputStream(downloadPath);
                // 输出下载文件的进度
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // 计算进度
                    SpeakerLog.infoArgs(tag, (total * 100) / lenghtOfFile);
                    // 更新进度
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // 写入到文件
                    output.write(data, 0, count);
                }
                // 关闭stream
                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Empty, so published progress is not shown anywhere.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Plays the downloaded file once the background task completes
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // 获取完成文件，使用文件路径
            playByFile(new File(downloadPath));
        }

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
