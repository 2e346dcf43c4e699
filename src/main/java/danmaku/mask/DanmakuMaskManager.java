/*
 * Supplies the danmaku mask bitmap for the current playback time, loading mask data part by part.
 * MaskHandler ticks call onPlaybackTick, which asks loadMaskPart for the segment at the position,
 * or prefetches the next one when the current one ends within 20 s. Downloaded bytes go through
 * loadMaskFromBytes into partMasks. loadPartInfo must first supply maskInfo, which also fixes the
 * pts offset; getBitmapAt then maps offset time to a frame and draws it through a shared pixel
 * buffer, and MaskState gates polling, loading and output.
 */
package danmaku.mask;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;

import app.danmaku.mask.LoadCallback;
import app.danmaku.mask.MaskLoadJob;
import app.danmaku.mask.PartInfoLoadJob;
import app.danmaku.mask.SdcardMaskLoadJob;

import danmaku.DanmakuLog;
import danmaku.DanmakuReporter;
import maskapi.DanmakuMask;
import mask.DanmakuMaskInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class DanmakuMaskManager implements DanmakuMask {
	private static final String TAG = "DanmakuMaskManager";

	private final MaskState state = new MaskState();

	/**
	 * Created by setPlayer; reset() uses it without a null check, so setPlayer must be called
	 * first.
	 */
	private MaskHandler handler;
	private long frameIndex = 0;
	private long lastUpdateTime = 0L;

	/**
	 * True while a part download or parse runs; loadMaskPart refuses new work until a callback
	 * clears it.
	 */
	private boolean loading = false;

	private DanmakuPlayerInfo player;
	private MaskLoadJob maskLoadJob;
	private PartInfoLoadJob partInfoJob;
	private SdcardMaskLoadJob sdcardLoadJob;

	private DanmakuMaskInfo maskInfo;
	/**
	 * Parsed parts keyed by their config dataOffset, which lookups treat as the segment index.
	 */
	private Map<Integer, mask.DanmakuMaskManager> partMasks = new HashMap<Integer, mask.DanmakuMaskManager>();
	/**
	 * Added to the player start time; offsetValid tells whether the pts table yielded one, and
	 * getMaskBitmap returns null until it does.
	 */
	private int timeOffset = 0;
	private boolean offsetValid = false;
	private double timeScale = 0L;
	private int[] maskPixels;
	/**
	 * Bitmap built for lastFrame, returned again while the frame index is unchanged.
	 */
	private Bitmap frameBitmap;
	private long lastFrame;
	private boolean missReported;

	/**
	 * Sets timeOffset to video pts minus mask pts from maskInfo's pts table; for example, 1200 and
	 * 200 give 1000. Any missing input leaves offsetValid false.
	 */
	private void refreshTimeOffset() {
		// Cleared first so every early return leaves no stale offset behind.
		timeOffset = 0;
		offsetValid = false;
		if (player == null)
			return;
		if (maskInfo == null)
			return;
		timeScale = maskInfo.getFps();
		if (timeScale <= 0.0D)
			return;

		final String tvId = player.getTvId();
		final int videoHeight = player.getVideoHeight();
		if (TextUtils.isEmpty(tvId) || videoHeight == -1)
			return;

		final String ptsId = tvId + "_" + videoHeight;
		final JsonObject ptsJson = maskInfo.getPts();
		if (ptsJson != null)
			try {
				String ptsSegId = maskInfo.getPtsId();
				if (TextUtils.isEmpty(ptsSegId) || !ptsJson.has(ptsSegId))
					return;
				int videoPts = ptsJson.get(ptsSegId).getAsInt();
				int maskPts = Integer.MAX_VALUE;
				// The tvId_height key wins; otherwise the first key containing the tvId, in the
				// object's key order, is used.
				if (!ptsJson.has(ptsId)) {
					for (String key : ptsJson.keySet())
						if (key.contains(tvId)) {
							maskPts = ptsJson.get(key).getAsInt();
							break;
						}

				} else {
					maskPts = ptsJson.get(ptsId).getAsInt();
				}
				if (maskPts != Integer.MAX_VALUE) {
					timeOffset = videoPts - maskPts;
					offsetValid = true;
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Drops parts below the segment now playing, so only the current and later parts stay in
	 * memory; seeking back needs a reload.
	 */
	private void evictPassedParts() {
		if (maskInfo == null || player == null)
			return;

		final DanmakuMaskInfo.MaskSegment seg = maskInfo.getSegmentAt(player
				.getCurrentPosition());
		if (seg == null)
			return;

		Iterator<Integer> iterator = partMasks.keySet().iterator();
		while (iterator.hasNext()) {
			int i = iterator.next().intValue();
			if (i < seg.index)
				iterator.remove();
		}

	}

	/**
	 * Queues a fetch of the segment table for the player's tvId unless an earlier one is still
	 * unfetched; success stores maskInfo, refreshes the offset and requests the part at the
	 * current position. Needs player to be set.
	 */
	private void loadPartInfo() {
		if (partInfoJob != null && !partInfoJob.isFetched())
			return;

		DanmakuLog.debug(TAG, "start load MaskPartInfo,tvId:%s ,time:%d",
				player.getTvId(), System.currentTimeMillis());

		partInfoJob = new PartInfoLoadJob(player.getTvId(),
				new LoadCallback<DanmakuMaskInfo>() {
					@Override
					public void onSuccess(final DanmakuMaskInfo info) {
						DanmakuLog.debug(TAG,
								"load MaskPartInfo is end ,time:%d",
								System.currentTimeMillis());
						maskInfo = info;
						refreshTimeOffset();

						final DanmakuMaskInfo countTagInfo = maskInfo;
						if (countTagInfo == null) {
							DanmakuLog.debug(TAG, "", "MaskPartInfo is null");
							return;
						}
						DanmakuLog.debug(TAG, "MaskPartInfo is %s",
								countTagInfo.toString());

						final DanmakuMaskInfo.MaskSegment seg = countTagInfo
								.getSegmentAt(player.getCurrentPosition());
						if (seg != null)
							loadMaskPart(seg.index);
					}

					@Override
					public void onFail() {
						DanmakuLog.error(TAG, "load MaskPartInfo onFail",
								System.currentTimeMillis());
					}
				});
		final long payload = JobManagerUtils.addJob(partInfoJob);
		partInfoJob.setFileSize(payload);
	}

	/**
	 * Index 0 (no segment), a busy loader, an already loaded part, or a matching unfinished job
	 * ends the call; otherwise any older part job is cancelled, so one download runs at a time.
	 */
	private void loadMaskPart(final int partIndex) {
		if (player == null || partIndex == 0 || loading
				|| partMasks.containsKey(Integer.valueOf(partIndex)))
			return;
		if (maskLoadJob != null && player.getTvId().equals(maskLoadJob.getVideoId()) && partIndex == maskLoadJob.getPartIndex() && !maskLoadJob.isLoaded())
			return;
		// Set before queuing so the next tick cannot start a second load; it is cleared by onFail,
		// by null bytes, or by the parse job.
		loading = true;

        DanmakuLog.debug(TAG, "start load mask,add job ,part %d,time:%d",
                partIndex, System.currentTimeMillis());
        if (maskLoadJob != null){
            maskLoadJob.cancel();
            maskLoadJob = null;
        }
        maskLoadJob = new MaskLoadJob(player.getTvId(), partIndex,
                new LoadCallback<byte[]>() {
                    @Override
                    public void onSuccess(final byte[] maskBytes) {
                        DanmakuLog.debug(TAG,
                                "mask load is end,result time:%d",
                                System.currentTimeMillis());
                        if (maskBytes != null)
                            loadMaskFromBytes(maskBytes);
                        else
                            loading = false;
                    }

                    @Override
                    public void onFail() {
                        loading = false;
                    }
                });
        final long l = JobManagerUtils.addJob(maskLoadJob);
        maskLoadJob.setLoadTime(l);
	}

	/**
	 * Renders at the start time plus the pts offset; without a valid offset that time would not
	 * match the mask, so null is returned.
	 */
	@Override
	public Bitmap getMaskBitmap() {
		if (!state.shouldShow())
			return null;
		if (player == null || !offsetValid)
			return null;
		return getBitmapAt(getCurrentTimeMs());
	}

	/**
	 * Cancels queued handler messages, which also stops the poll chain until startPolling runs
	 * again. Also cancels all three jobs and removes them from the job queue, clears parts, info
	 * and offset, and sets visibility back to true; no new load starts.
	 */
	public synchronized void reset() {
		DebugLog.i(TAG, "clear ====== ");
		handler.cancelAll();

		partMasks.clear();
		MaskLoadJob job = maskLoadJob;
		if (job != null) {
			job.cancel();
            JobManagerUtils.removeJob(maskLoadJob.getLoadTime());
			maskLoadJob = null;
		}

		if (sdcardLoadJob != null) {
            sdcardLoadJob.cancel();
            JobManagerUtils.removeJob(sdcardLoadJob.getLoadTime());
            sdcardLoadJob = null;
        }

		if (partInfoJob != null) {
			partInfoJob.cancel();
			JobManagerUtils.removeJob(partInfoJob.getFileSize());
            partInfoJob = null;
		}
		maskInfo = null;
		timeOffset = 0;
		offsetValid = false;
		maskPixels = null;
		loading = false;

		state.setVisible(true);
	}

	/**
	 * Release is a queued message, so polling stops once the main looper handles it; jobs are
	 * cancelled but not removed from the queue, and hiding makes shouldShow false.
	 */
	public void destroy() {
		DebugLog.i(TAG, "destroy ====== ");
		MaskHandler handler1 = handler;
		if (handler1 != null)
			handler1.requestRelease();
		if (maskLoadJob != null)
			maskLoadJob.cancel();
		if (partInfoJob != null)
			partInfoJob.cancel();
		if (sdcardLoadJob != null)
			sdcardLoadJob.cancel();

		state.setVisible(false);
	}

	/**
	 * Same teardown as reset but keeps the offset, visibility and handler messages, then fetches
	 * the segment table again; its arrival recomputes the offset.
	 */
	public synchronized void reload() {
		partMasks.clear();
		MaskLoadJob job = maskLoadJob;
        if (job != null) {
            job.cancel();
            JobManagerUtils.removeJob(maskLoadJob.getLoadTime());
			maskLoadJob = null;
		}

		if (sdcardLoadJob != null) {
            sdcardLoadJob.cancel();
            JobManagerUtils.removeJob(sdcardLoadJob.getLoadTime());
            sdcardLoadJob = null;
        }

		if (partInfoJob != null) {
			partInfoJob.cancel();
			JobManagerUtils.removeJob(partInfoJob.getFileSize());
            partInfoJob = null;
		}

		maskInfo = null;
		maskPixels = null;
		loading = false;
		loadPartInfo();
	}

	public long getCurrentTimeMs() {
		long time = 0L;
		if (player != null)
			time = player.getStartTime();

		return time + timeOffset;
	}

	/**
	 * Null unless maskInfo.version equals the player's tvId, the segment at that time is loaded
	 * and the pixel buffer exists.
	 */
	public synchronized Bitmap getBitmapAt(long currentTimeMs) {
		if (player == null || maskInfo == null || maskInfo.version == null
				|| !maskInfo.version.equals(player.getTvId()))
			return null;

		final DanmakuMaskInfo.MaskSegment seg = maskInfo
				.getSegmentAt(currentTimeMs);
		if (seg == null || !partMasks.containsKey(Integer.valueOf(seg.index)))
			return null;

		mask.DanmakuMaskManager part = partMasks.get(Integer.valueOf(seg.index));
		if (part == null || maskPixels == null)
			return null;

        // Time times fps over 1000, rounded, plus one: 2000 ms at 25 fps gives 50 + 1 = 51.
        frameIndex = Math.round((currentTimeMs * timeScale) / 1000L) + 1L;
		if (!part.isInRange(frameIndex)) {
			if (player != null && !missReported) {
				missReported = true;
			}
			return null;
		}

		final mask.DanmakuMask frame = part.findSegment(frameIndex);
		if (frame == null)
			return null;

		// Filled before the cache check, so the shared buffer holds this frame even when the
		// cached bitmap is returned.
		frame.fillMask(maskPixels);
		if (frameBitmap != null && maskPixels != null && lastFrame == frameIndex)
			return frameBitmap;

		// The old bitmap is recycled, so callers must drop a returned bitmap once the frame
		// changes.
		if (frameBitmap != null) {
			frameBitmap.recycle();
            frameBitmap = null;
		}

		final Bitmap local = frame.buildBitmap(maskPixels);
		frameBitmap = local;
		lastFrame = frameIndex;
		return local;
	}

	public boolean isShowing() {
		return state.shouldShow();
	}

	/**
	 * Ticks from MaskHandler act at most every 5 s unless the position went back: after 10000, a
	 * tick at 12000 returns and one at 16000 acts, while a seek to 3000 acts at once.
	 */
	public void onPlaybackTick(long time) {
		DanmakuMaskInfo info = maskInfo;
		if (player == null || info == null || !state.shouldShow())
			return;

		long curTime = lastUpdateTime;
		// 距上次检查不足5s且未回退时跳过
		if (curTime != 0L && time - curTime < 5000L && curTime < time) {
			return;
		}
		lastUpdateTime = time;
		DanmakuMaskInfo.MaskSegment maskSegment = info.getSegmentAt(time);
		int partIndex = maskSegment != null ? maskSegment.index : 0;
		if (partIndex == 0) {
			return;
		}
		// The count check keeps partIndex + 1 within the segment count.
		if (partMasks.containsKey(Integer.valueOf(partIndex))
				&& info.segments != null
				&& partIndex < info.segments.size()) {
			// curTime now holds the time left in the segment: a segment ending at 60000 while
			// playing at 45000 leaves 15000, under 20000, so the next part is requested.
			curTime = maskSegment.endPlayTime - time;
			if (curTime < 20000L) {
				partIndex++;
				loadMaskPart(partIndex);
			}
		} else {
			loadMaskPart(partIndex);
		}
	}

	/**
	 * Queues parsing of a part's bytes; success stores the part under its dataOffset, sizes
	 * maskPixels on the first part and evicts passed parts.
	 */
	public void loadMaskFromBytes(byte[] maskBytes) {
		if (player == null) {
			return;
		}
		DanmakuLog.debug(TAG,
				"start load mask from sdcard file,add job ,time:%d",
				System.currentTimeMillis());
        sdcardLoadJob = new SdcardMaskLoadJob(maskBytes,
                new LoadCallback<mask.DanmakuMaskManager>() {

                    @Override
                    public void onSuccess(mask.DanmakuMaskManager part) {
                        DanmakuLog.debug(TAG,
                                "load mask from sdcard is end,time:%d",
                                System.currentTimeMillis());
                        try {
                            if (part != null) {
                                DanmakuLog.debug(TAG,
                                        "Masks szie is %d",
                                        part.getSegmentCount());
                                partMasks.put(
                                        part.getConfig().dataOffset,
                                        part);
                                // The pixel buffer is sized once, as mask width * height from the first
                                // parsed part, and reused for later parts.
                                if (maskPixels == null)
                                    maskPixels = new int[part
                                            .getConfig().maskWidth
                                            * part.getConfig().maskHeight];
                                evictPassedParts();
                            }
                        } finally {
                            // Clears loading even if storing or eviction throws, so later parts
                            // can still load.
                            loading = false;
                        }
                    }

                    @Override
                    public void onFail() {
                        loading = false;
                    }
                });
        final long l = JobManagerUtils.addJob(sdcardLoadJob);
        sdcardLoadJob.setLoadTime(l);
    }

    /**
     * When showing becomes possible, polling restarts and the segment table is always reloaded;
     * hiding only flips the flag, and onPlaybackTick then returns early.
     */
    public void setShown(final boolean isShown){
        state.setVisible(isShown);
        if(state.shouldShow()) {
            handler.startPolling();
            DanmakuReporter.keepLog(TAG, "real load mask info");
            reload();
        }
    }

    /**
     * Swaps in a handler bound to the new player after asking the old one to release; a null
     * player clears hasPlayer, so nothing starts.
     */
    public void setPlayer(DanmakuPlayerInfo playerInfo){
        state.setHasPlayer(playerInfo != null);
        if (handler != null) {
            handler.requestRelease();
        }
        handler = new MaskHandler(playerInfo, this);
        player = playerInfo;
        if (state.shouldShow()) {
            handler.startPolling();
            loadPartInfo();
        }
    }

    /**
     * Unlike setShown, this loads the segment table only when none is held.
     */
    public void setMaskEnabled(final boolean isEnable) {
        state.setMaskSwitch(isEnable);
        DanmakuReporter.keepFormattedLog(TAG, "mask switch %b", isEnable);
        if (state.shouldShow()) {
            handler.startPolling();
            if (maskInfo == null)
                loadPartInfo();
        }
    }

}
