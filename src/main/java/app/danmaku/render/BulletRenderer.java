/*
 * Builds bullets from the danmaku model and feeds them to a BulletEngine, doing all building on
 * one dedicated HandlerThread. Each drawFrame posts buildBullets to that thread, which takes a
 * time window from danmakuList, filters it, and builds items in three passes: fixed, rhyme and
 * reminder items first, then their related "standby" items, then the rest up to per-type track
 * limits. Each survivor goes through prepareBullet and createRawBullet. createRawBullet turns the
 * item's kind, styling and images into RawBullet fields, writing images inline as
 * control-character tags that countVisibleLength strips when span offsets are computed. Duplicates
 * are kept out by three pieces of shared state, mSentIds, mRecentUids and mRecentSets, which the
 * synchronized methods guard between the worker thread and callers. updateLayout pushes view
 * geometry into the engine on every pass, and onConfigChanged pushes subsets of it when single
 * settings change.
 */
package app.danmaku.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.velreren.danmaku.bullet.BulletAppInfo;
import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.FontColorSpan;
import com.velreren.danmaku.bullet.FontItalicSpan;
import com.velreren.danmaku.bullet.FontSizeSpan;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.bullet.a_2;
import com.velreren.danmaku.bullet.e_2;
import com.velreren.danmaku.bullet.f_2;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.danmaku.cache.AppContext;
import app.danmaku.cache.DanmakuArrayList;
import app.danmaku2.BitmapUtils;
import app.danmaku2.DanmakuUtils;
import app.danmaku2.DisplayUtils;
import app.danmaku2.Logger2;
import app.log3.ColorParser;
import app.log3.DisplayUtil;
import app.resid2.ResColors;
import app.resid2.ResDrawables;
import buffer.Pipeline;
import danmaku.model.BaseCanvas;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuExtra;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;
import danmaku.model.ImageRef;
import danmaku.model.RhymeDanmaku;
import danmaku.model.SystemDanmaku;
import danmaku.model.TextStyle;
import parser.TextParser;
import span.AnimatedIconSpan;
import span.BulletImageSpan;
import span.BulletSpan;
import types.DanmakuTypes;

/**
 * 使用新引擎(BulletEngine)在独立线程中构建弹幕
 */
public class BulletRenderer extends BaseRenderer
{

	/**
	 * Bound to mWorkThread's looper, so drawFrame, sendBullet and postBullet work all runs
	 * serially on one thread in post order. quit sets it to null, so none of those three may be
	 * called afterwards.
	 */
	private Handler mWorkHandler;
	/**
	 * Created and started once in the constructor; quit stops it and clears the reference.
	 */
	private HandlerThread mWorkThread;

	/**
	 * Supplied by the caller; the constructor hands it renderList through x, and built bullets
	 * reach it through a, t and D.
	 */
	private BulletEngine mEngine;

	/**
	 * Builds the ImageDescription instances used throughout, from URLs, resources, bitmaps and
	 * colours. The constructor registers the imageDefault, imageFailed and imageLoading drawables
	 * on it.
	 */
	private e_2 mImageFactory;
	private AppContext mConfig;  // 配置
	/**
	 * Clock time at which the previous build pass ended; the next pass's window starts 1000 before
	 * it. A value of 0 means no pass has run yet. onStart and onSync overwrite it.
	 */
	private long mLastTime = 0;

	/**
	 * Consumed by the next buildBullets. Together with sLiveMode it widens that pass 20000 back
	 * and raises the track limit to 100. At the end of the pass it triggers mEngine.P() and is
	 * cleared.
	 */
	private boolean mResetPending;
	/**
	 * Static, so it is shared by every renderer instance; only read here, together with
	 * mResetPending, to decide on a live catch-up pass.
	 */
	public static boolean sLiveMode;
	/**
	 * When set, createRawBullet applies isFilteredByState, disables animation and text-style
	 * effects, and strips many backgrounds and decorations. Items from other users are drawn white
	 * with a black stroke.
	 */
	public static boolean sCompatMode;
	/**
	 * Cap on multi-line items per build pass; buildBullets clamps it to at least 1, so 0 or a
	 * negative value still admits one.
	 */
	public static int sMaxTracks = 1;
	// 已经发送的弹幕uid list
	private List<String> mRecentUids = new ArrayList<>();
	// 本地发送的弹幕uid set
	private HashSet<String> mSentIds = new HashSet<>();
	// 最近时间段已经发送的弹幕uid set  LinkedList的FIFO特性
	private LinkedList<Set<String>> mRecentSets = new LinkedList<>();

	/**
	 * Both null checks below always pass on a fresh instance, so every renderer starts its own
	 * worker thread.
	 */
	public BulletRenderer(DanmakuConfig danmakuConfig, AppContext appConfig, BaseViewHolder.Callback callback,
	                      BulletEngine engine, AdRequestParams adRequestParams)
	{
		super(danmakuConfig, appConfig,callback, adRequestParams);
		mConfig = appConfig;
		mEngine = engine;
		mEngine.x(renderList);
		mImageFactory = new e_2();
		mImageFactory.w(AppContext.context, ResDrawables.imageDefault);
		mImageFactory.x(AppContext.context, ResDrawables.imageFailed);
		mImageFactory.v(AppContext.context, ResDrawables.imageLoading);
		// Uses the same 80 as the height cap that loadImage enforces on every bitmap before
		// handing it to the engine.
		BitmapUtils.setMaxSize(80);
		if (mWorkThread == null)
		{
			mWorkThread = new HandlerThread("Bullet-Building Thread");
			mWorkThread.start();
		}
		if (mWorkHandler == null)
		{
			mWorkHandler = new Handler(mWorkThread.getLooper());
		}
	}

	/**
	 * Synchronized because both buildBullets and sendBullet's runnable call it. A bullet whose
	 * related item exists is submitted as a child of the related item's bullet, with the current
	 * item passed as parentDanmaku. When the related bullet cannot be built, nothing is submitted,
	 * not even the child.
	 */
	private synchronized void prepareBullet(final BaseDanmaku danmaku)
	{
		if (DanmakuUtils.isRhyme(danmaku) && danmakuList != null)
		{
			// Rhyme items may arrive without their relation, so it is copied from an entry with
			// the same id in a 10-unit window starting at the item's time. For example, time 5000
			// searches 5000 to 5010.
			DanmakuList genList =  danmakuList.subList(danmaku.getTime(), danmaku.getTime()+10);
			if (genList != null)
			{
				DanmakuIterator genIter = genList.iterator();
				while (genIter.hasNext())
				{
					BaseDanmaku raw = genIter.next();
					if (raw.getId() == null) continue;
					if (!raw.getId().equals(danmaku.getId())) continue;
					if (raw.getRelated() == null) continue;
					danmaku.setRelated(raw.getRelated());
					danmaku.setRelation(raw.getRelation());
					break;
				}
			}
		}

		RawBullet bullet = createRawBullet(danmaku, null);
		// A null means createRawBullet filtered the item out; its related item is then skipped as
		// well.
		if (bullet == null) return;

		if (danmaku.getRelated() != null)
		{
			RawBullet parent = createRawBullet(danmaku.getRelated(), danmaku);
			if (parent != null)
			{
				parent.setType(0);
				// For business type 80, createRawBullet has already appended the child's text and
				// highlight spans into this parent's content, so the child is not attached a
				// second time.
				if (danmaku.getRelated().getBusinessType() != 80)
				{
					parent.setChildBullet(bullet);
				}
				mEngine.a(parent);
			}
		}
		else
		{
			mEngine.a(bullet);
		}
	}

	/**
	 * Keeps a FIFO of at most maxCache id sets, one per build pass. buildBullets passes 5, so the
	 * sixth pass drops the oldest set. Empty sets and a maxCache of 0 are ignored, so they never
	 * take a slot.
	 */
	private synchronized void recordSentBullets(Set<String> list, int maxCache)
	{
		if (maxCache == 0 || list == null || list.size() == 0) return;
		if (mRecentSets.size() >= maxCache)
		{
			mRecentSets.removeFirst();
		}
		mRecentSets.addLast(list);
	}

	/**
	 * Moves every colour, size and italic span that starts at or after start by index.
	 * replaceImageTags passes a negative index to pull later spans left over removed text. For
	 * example, start 4 and index -7 turn a span [10,12) into [3,5). Spans that start before start
	 * are untouched even when they end after it.
	 */
	private void shiftSpans(RawBullet bullet, int start, int index, boolean shiftRight)
	{
		if (bullet == null) return;
		List<FontColorSpan> colorSpans = bullet.getFontColorSpan();
		if (colorSpans.size() > 0)
		{
			for (FontColorSpan span : colorSpans)
			{
				if (span.startIndex >= start)
				{
					span.startIndex = span.startIndex + index;
					span.endIndex = span.endIndex + index;
				}
			}
		}
		List<FontSizeSpan> fontSizeSpans = bullet.getFontSizeSpan();
		if (fontSizeSpans.size() > 0)
		{
			for (FontSizeSpan span : fontSizeSpans)
			{
				if (span.startIndex >= start)
				{
					span.startIndex = span.startIndex + index;
					span.endIndex = span.endIndex + index;
				}
			}
		}
		List<FontItalicSpan> fontItalicSpans = bullet.getFontItalicSpan();
		if (fontItalicSpans.size() > 0)
		{
			for (FontItalicSpan span : fontItalicSpans)
			{
				if (span.startIndex >= start)
				{
					span.startIndex = span.startIndex + index;
					span.endIndex = span.endIndex + index;
				}
			}
		}

		// The underlying danmaku's indices move one further than the spans when shiftRight is set:
		// index -7 becomes -6. The extra 1 is applied only here.
		if (bullet.getDanmaku() instanceof BaseDanmaku)
		{
			((BaseDanmaku)bullet.getDanmaku()).shiftIndex(start, shiftRight ? index+1 : index);
		}

	}

	/**
	 * One build pass, run on the worker thread for each frame. It returns early when state is 2 or
	 * the engine's q() is false, and in that case mLastTime is not advanced either.
	 */
	private synchronized void buildBullets()
	{
		if (state == 2 || !mEngine.q()) return;
		updateLayout();

		// Keeps the window's lower bound behind the clock. If mLastTime is 0 or not behind now, it
		// is pulled to now minus 1000. For example, now 5000 and mLastTime 5000 give 4000. While
		// now is at most 1000 it is left as is.
		long now = clock.currentTime;
		if (mLastTime >= now && now > 1000) mLastTime = now - 1000;
		if (mLastTime == 0 && now > 1000) mLastTime = now - 1000;
		long delay = mLastTime;

		Set<String> recentSet = new HashSet<>();
		if (mConfig != null) mConfig.refresh();
		boolean liveUpdate = mResetPending && sLiveMode;
		// A live catch-up pass reaches 20000 further back to pick up items missed while paused.
		if (liveUpdate) delay = delay - 20000;
		// The window is [max(delay-1000, 0), now+4000). For example, delay 4000 and now 5000 give
		// 3000 to 9000. nofiter is (4000+1000)/1000 = 5, the number of past passes whose id sets
		// are kept.
		int backward = -1000;
		int forward = 4000;
		int nofiter = (forward - backward) / 1000;  // 保留的发送记录组数
		long start = delay + backward >= 0 ? delay + backward : 0;
		long end = now + forward;
		// Read once per pass. When it is set, the main loop below removes every item, so this pass
		// builds nothing and only sendBullet and postBullet still produce bullets.
		boolean scrollEnabled = mConfig != null &&
				mConfig.getScrollMode() > 0;
		// The cast requires subList to return a DanmakuArrayList. danmakuList must be non-null
		// here, unlike in prepareBullet, which checks it.
		DanmakuArrayList noFiterlist =  (DanmakuArrayList) danmakuList.subList(start, end);
		DanmakuArrayList sublist = null;
		if (noFiterlist != null)
		{
			boolean flag = true;
			// Works on a copy, so the removals below never touch danmakuList itself.
			sublist = new DanmakuArrayList(7, false);
			sublist.addAll(noFiterlist.getItems());
			DanmakuIterator listiter = sublist.iterator();
			while (listiter.hasNext())
			{

				BaseDanmaku listItem = listiter.next();

				// Only the first item in window order gets draw level 5, and only when widget
				// insertion is enabled.
				if (flag && config.isWidgetInsertEnabled())
				{
					flag = false;
					listItem.setDrawLevel(5);
				}

				// Consecutive windows overlap by the backward 1000, so items built in any of the
				// last nofiter passes are dropped before any other check.
				if (isInRecentSet(listItem))
				{
					listiter.remove();
				}
			}
		}

		if (sublist != null)
		{

			DanmakuIterator iter = sublist.iterator();
			// With sMaxTracks 0 or negative, one multi-line item is still allowed per pass.
			int maxLineTrack = Math.max(sMaxTracks, 1);
			// The per-type track limit for the final pass; a live catch-up pass lifts it to 100 so
			// the backlog is not cut off.
			int maxTrack = liveUpdate ? 100 : config.getMaxLines();

			List<String> sentIds = new ArrayList<>();
			List<RhymeDanmaku> rhymes = new ArrayList<>();
			List<BaseDanmaku> standbys = new ArrayList<>();
			Set<String> specialIds = new HashSet<>();

			int extraDm = 0;
			int trackCount1 = 0;
			int trackCount2 = 0;
			int trackCount3 = 0;

			while (iter.hasNext())
			{
				BaseDanmaku item = iter.next();
				item.setLiveUpdate(liveUpdate);

				// Pendant or out-of-bounds items are kept only if their time is in [delay, now),
				// that is, only if they fell due since the last pass.
				if (isHidden(item) && (item.getTime() < delay || item.getTime() >= now))
				{
					iter.remove();
					continue;
				}

				// Asks the engine whether the numeric id is still live; empty or non-numeric ids
				// are checked as 0.
				if (isBulletExpired(item))
				{
					iter.remove();
					continue;
				}

				// Promotions, adverts and topics are removed when special items are not allowed.
				// This check comes before show reporting, so removed ones are never reported.
				if (!mConfig.isSpecialAllowed())
				{
					if (DanmakuUtils.isPromotion(item)
							|| DanmakuUtils.isAdvert(item) || DanmakuUtils.isTopic(item))
					{
						iter.remove();
						continue;
					}
				}

				// 上报展示
				if (!item.isShowReported())
				{
					// The show report runs before the later filters, so an item can be reported
					// and still be removed further down. Clearing hidden here happens before the
					// hideSocial check below.
					if (item instanceof SystemDanmaku)
					{
						((SystemDanmaku) item).hidden = false;
					}
					config.dispatcher.dispatch(item, 0, sublist.size(), null, false, config);
				}

				// 关联弹幕也要上报
				if (item.getRelated() != null && !item.getRelated().isShowReported())
				{
					// The related item gets its own show report, again before any filter has
					// decided whether this item is built.
					if (item.getRelated() instanceof SystemDanmaku)
					{
						((SystemDanmaku) item.getRelated()).hidden = false;
					}
					config.dispatcher.dispatch(item.getRelated(), 0, sublist.size(), null, false, config);
				}

				// Items sent locally through sendBullet were already built on their own path and
				// are skipped here.
				if (mSentIds.contains(item.getId()))
				{
					iter.remove();
					continue;
				}

				// Anything outside [start, end) is dropped, whatever subList returned.
				if (item.getTime() < start || item.getTime() >= end)
				{
					iter.remove();
					continue;
				}

				if (item.isRemoved())
				{
					iter.remove();
					continue;
				}

				// With scroll mode on, this removes every remaining item; ignored kinds are
				// removed in any mode.
				if (scrollEnabled || DanmakuUtils.isIgnored(item))  // 过滤不处理的弹幕
				{
					iter.remove();
					continue;
				}

				// protect marks items that are left out of this pass: widgets from other users,
				// plus the cases set below.
				boolean protect = !item.isOwn && item.isWidget();

				Object extra = item.getExtra();
				boolean isExtra = extra instanceof DanmakuExtra && ((DanmakuExtra)extra).isPendant();
				boolean isOpened = DanmakuUtils.isSystem(item) && (((SystemDanmaku)item).getSystemType() == 112 || ((SystemDanmaku)item).getSystemType() == 111);
				// On tablets, pendants and system types 111 and 112 are always protected, whoever
				// sent them.
				if ((isExtra || isOpened) && DisplayUtils.isTablet(AppContext.context))
				{
					if (mConfig != null)
					{
						mConfig.refresh();
					}
					protect = true;
				}

				// Widgets that are system items are protected unless their system type is 105.
				if (item.isWidget())
				{
					if (DanmakuUtils.isSystem(item) && ((SystemDanmaku)item).getSystemType() != 105) protect = true;
				}

				if (scrollEnabled)
				{
					protect = false;
				}

				// Items whose related item is a widget with fixedType 0 are hidden.
				boolean needhide = item.getRelated() != null && item.getRelated().fixedType == 0 &&
						item.getRelated().isWidget();

				boolean hide = item.isBlocked();

				// By operator precedence this reads (mode 1 and dynamic type 1) or (mode 2 and any
				// positive dynamic type).
				boolean keepAnim = mConfig.getKeepAnimationMode() == 1 &&
						item.getDynamicType() == 1 || mConfig.getKeepAnimationMode() == 2 &&
						item.getDynamicType() > 0;

				// 固定挂件保留 关联弹幕
				if (item.isFixedWidget() && item.getRelated() != null && !needhide)
				{
					// A fixed widget keeps its related item for the standby pass, even though the
					// widget itself may be removed below.
					standbys.add(item.getRelated());
				}

				// Unpinned items above grade 2 are never built. Their related item survives only
				// if it is grade 2 or lower and not hidden: rhyme ones go to rhymes, others to
				// standbys.
				if (!isPinned(item) && item.grade > 2)
				{
					// 关联弹幕处理
					if (item.getRelated() != null && item.getRelated().grade <= 2 && !needhide)
					{
						// Collected alongside standbys but not read again in this method.
						if (DanmakuUtils.isRhyme(item.getRelated()))
						{
							rhymes.add((RhymeDanmaku) item.getRelated());
						}
						else
						{
							standbys.add(item.getRelated());
						}
					}
					iter.remove();
					continue;
				}

				// Any one of these flags removes the item from every later pass.
				if (protect || needhide || hide || keepAnim)
				{
					iter.remove();
					continue;
				}

				// Reads the hidden flag after the reporting step above, which may have cleared it.
				boolean hideSocial = DanmakuUtils.isSystem(item) && ((SystemDanmaku)item).hidden;

				if (hideSocial)
				{
					iter.remove();
					continue;
				}

				if (isPendingSent(item))
				{
					iter.remove();
					continue;
				}

				// Item types 4 and 5 are counted separately from all other types against the track
				// limits.
				int type = item.getType();

				// Priority group: these are built in this first pass, ahead of the related and
				// general passes.
				if (item.fixedType == 1 || DanmakuUtils.isRhyme(item) || type == 8 || DanmakuUtils.isReminder(item))
				{
					// Reminders are deferred to the standby pass and not removed from sublist.
					// That pass records their id in mRecentUids, which the final pass checks.
					if (DanmakuUtils.isReminder(item))
					{
						standbys.add(item);
						continue;
					}
					// The counters carry into the final pass. For example, with maxTrack 3 and two
					// type-4 items already counted here, only one more type-4 item gets through
					// the limit there.
					if (type == 5)
					{
						trackCount2++;
					}
					else if (type == 4)
					{
						trackCount3++;
					}
					else
					{
						trackCount1++;
					}


					// Removed before building, so the later passes never see it again.
					iter.remove();

					if (item.isMultiLine())
					{
						extraDm++;
					}

					// Builds and submits it immediately; the id is recorded only after that.
					prepareBullet(item);

					recentSet.add(item.getId());
					sentIds.add(item.getId());
					if (DanmakuUtils.isRhyme(item))
						mRecentUids.add(item.getId());
				}
			}

			// 收集特殊弹幕的id
			if (sublist.size() > 0)
			{
				// Ids of special items still in the list (and of their related items) keep the
				// standby pass from building those ids.
				DanmakuIterator specialIter = sublist.iterator();
				while (specialIter.hasNext())
				{
					BaseDanmaku item = specialIter.next();
					if (isSpecial(item))
						specialIds.add(item.getId());
					if (isSpecial(item.getRelated()))
						specialIds.add(item.getRelated().getId());
				}
			}

			// 关联弹幕
			Iterator<BaseDanmaku> iterator =  standbys.iterator();
			// Standby pass: related items gathered above, built unless already built in the first
			// pass or marked special.
			while (iterator.hasNext())
			{
				BaseDanmaku item = iterator.next();
				item.setLiveUpdate(liveUpdate);
				// sentIds stops an id built in the priority pass from being built twice when it
				// also shows up as a standby.
				if (!sentIds.contains(item.getId()) && !specialIds.contains(item.getId()))
				{
					if (item.isMultiLine())
					{
						extraDm++;
					}
					prepareBullet(item);
					recentSet.add(item.getId());
					mRecentUids.add(item.getId());
					sentIds.add(item.getId());
				}
			}

			// 过滤重复弹幕
			if (sublist.size() > 0)
			{
				// Final pass over everything still left in sublist, in window order.
				DanmakuIterator iter1 = sublist.iterator();
				while (iter1.hasNext())
				{
					BaseDanmaku item = iter1.next();
					item.setLiveUpdate(liveUpdate);
					// Only in-bounds items with delay of at most 1 count against the limits. The
					// counter rises before the comparison, so skipped items and items later
					// dropped by the mRecentUids checks still use up a slot.
					if (!item.isOutOfBounds() && item.getDelay() <= 1)
					{
						int type = item.getType();
						if (type == 5)
						{
							if (++trackCount2 > maxTrack)
							{
								continue;
							}
						}
						else if (type == 4)
						{
							if (++trackCount3 > maxTrack)
							{
								continue;
							}
						}
						else if (++trackCount1 > maxTrack)
						{
							continue;
						}
					}

					// Once extraDm reaches maxLineTrack, multi-line items from others are skipped;
					// the user's own are still built.
					if (item.isMultiLine() && extraDm >= maxLineTrack && !item.isOwn)
					{
						continue;
					}

					// 当前弹幕或关联弹幕已发送过
					if (item.getRelated() != null && (mRecentUids.contains(item.getId()) ||
							mRecentUids.contains(item.getRelated().getId())))
					{
						// 当前弹幕已发送过 只发送关联弹幕
						if (mRecentUids.contains(item.getId()))
						{
							// The item was already built, so only its related item is built; its
							// id is added to recentSet but not to mRecentUids.
							prepareBullet(item.getRelated());
							recentSet.add(item.getRelated().getId());
						}
						// 关联弹幕已发送过 只发送当前弹幕
						else if (mRecentUids.contains(item.getRelated().getId()))
						{
							// The related item was already built, so the link is cut on the shared
							// item itself. That change lasts beyond this pass.
							item.setRelated(null);
							prepareBullet(item);
							recentSet.add(item.getId());
						}
						else
						{
							continue;
						}
					}
					else if (item.getRelated() != null)
					{
						// Neither side is recorded in mRecentUids yet, so prepareBullet builds the
						// pair together.
						prepareBullet(item);
						recentSet.add(item.getId());
					}  // 不是关联弹幕
					else
					{
						// mRecentUids is cleared only by reset, so a plain item built once through
						// a path that records its id is never built again by this pass.
						if (mRecentUids.contains(item.getId()))
						{
							continue;
						}
						else
						{
							prepareBullet(item);
							recentSet.add(item.getId());
						}
					}
					// Counted after building, so the item that reaches maxLineTrack is itself
					// still built.
					if (item.isMultiLine())
					{
						extraDm++;
					}
				}
			}
		}

		// The next pass's window starts from here, unless onSync or onStart moves it first.
		mLastTime = now;
		// The engine's P() runs once, after the whole catch-up pass has been submitted.
		if (mResetPending)
		{
			mEngine.P();
		}
		mResetPending = false;
		// Stores this pass's ids for isInRecentSet; empty passes add nothing, so they do not push
		// older sets out.
		recordSentBullets(recentSet, nofiter);

	}


	// 替换表情标签
	private String replaceImageTags(RawBullet bullet, String text, boolean needTextEmoji, boolean showEmoji, boolean checkList)
	{
		// Rewrites "[...]" tags using the emoji map. A matched tag becomes image tags (when a map
		// entry exists and checkList is set), is removed (when showEmoji is false), or is kept as
		// text. A second '[' before ']' flushes the earlier part as literal text, and an unclosed
		// '[' is copied as is. parseCount counts visible characters plus one per tag, and skips
		// the 0x02 to 0x03 image runs; it is the position given to shiftSpans. For example, in
		// "ab[x]c" the tag makes parseCount 3 and shifts spans from 3 by -3.
		StringBuilder builder = new StringBuilder();

		boolean concatRhyme = false;
		int parseCount = 0;

		// The index is also advanced inside the loop body while a bracket is scanned, so after a
		// tag the loop's own increment steps past the ']'.
		for (int i = 0; i<text.length(); i++)
		{
			if (text.charAt(i) == '[')
			{
				StringBuilder builder1 = new StringBuilder();
				builder1.append(text.charAt(i));

				i++;
				while (i < text.length() && text.charAt(i) != ']')
				{
					if (text.charAt(i) == '[')
					{
						builder.append(builder1.toString());
						builder1 = new StringBuilder();
					}
					builder1.append(text.charAt(i));
					i++;
				}

				// Reaching the end without ']' means the text is kept literally and no spans move.
				if (i >= text.length())  // [ 后不是匹配的]
				{
					builder.append(builder1.toString());
					continue;
				}

				builder1.append(']');
				parseCount++;

				// Called with needTextEmoji set, loadImageFromMap never returns a list, so those
				// calls only hit the other branches.
				List<ImageDescription> list = loadImageFromMap(builder1.toString(), needTextEmoji);
				if (list != null && checkList)
				{
					int size = builder1.length();
					String imgs = buildImageTags(list);

					if (size != 0 && bullet != null)
					{
						shiftSpans(bullet, parseCount, -size, true);
					}
					builder.append(imgs);
				}
				else if (!showEmoji)
				{
					// The removed tag's full length, brackets included, is taken off every span
					// from parseCount on.
					int size = builder1.length();
					if (size != 0 && bullet != null)
					{
						shiftSpans(bullet, parseCount, -size, false);
					}
				}
				else
				{
					builder.append(builder1.toString());
				}
				continue;
			}

			// Characters between 0x02 and 0x03 are image ids from imageTag and buildImageTags;
			// they are copied but not counted as visible.
			if (text.charAt(i) == 0x02)
			{
				concatRhyme = true;
			}

			if (!concatRhyme)
			{
				parseCount++;
			}

			if (text.charAt(i) == 0x03) concatRhyme = false;

			builder.append(text.charAt(i));
		}
		return builder.toString();
	}

	// 递归调用
	private void normalizeParentText(BaseDanmaku danmaku)
	{
		// Related items that are themselves multi-line are handled first, so the whole chain is
		// visited, innermost last in the chain first.
		if(danmaku.getRelated() != null && danmaku.getRelated().isMultiLine())
		{
			normalizeParentText(danmaku.getRelated());
		}
		// Emotion types below 2 carry no tags to replace, matching the check in
		// replaceImageTagsRecursive.
		int type = danmaku.getEmotionType();
		if(type < 2) return;
		String text = TextUtils.isEmpty(danmaku.getDisplayText()) ? danmaku.text.toString() : danmaku.getDisplayText();
		replaceImageTags(null, text, true,false, false);
	}

	private void loadImage(ImageDescription imageDescription, boolean delay)
	{
		// Descriptions already cached, or without a usable bitmap, are never handed to the engine.
		if (imageDescription == null || imageDescription.hasCached) return;
		if (imageDescription.bitmap != null && imageDescription.bitmap.getWidth() > 0 && imageDescription.bitmap.getHeight() > 0)
		{
			// 图片高度超过80时缩放到80
			if (imageDescription.bitmap.getHeight() > 80)
			{
				// Keeps the aspect ratio when capping height at 80. For example, 200x160 becomes
				// 100x80. A width that rounds to 0 leaves the bitmap unscaled.
				int width = (int) (((float) imageDescription.bitmap.getWidth()) / (imageDescription.bitmap.getHeight()) * 80);
				if (width > 0)
				{
					imageDescription.bitmap = BitmapUtils.resizeBitmap(imageDescription.bitmap, width, 80);
				}
			}
			mEngine.D(imageDescription, delay);
		}
	}

	// parentDanmaku 不为空表示该danmaku为关联弹幕
	private RawBullet createRawBullet(BaseDanmaku danmaku, BaseDanmaku parentDanmaku)
	{
		// By precedence, own items skip the compat-state and mode filters but not the showable-now
		// or live filters. A null return means the item is not shown at all.
		if ((sCompatMode && isFilteredByState(danmaku) || isFilteredByMode(danmaku)) && !danmaku.isOwn
				|| isNotShowableNow(danmaku)
				|| isFilteredInLive(danmaku))
		{
			return null;
		}

		// Must run before measure below, which the width-based speed depends on.
		danmaku.prepareDraw();

		RawBullet bullet = new RawBullet();
		bullet.isSeek = danmaku.isSeek();
		if (mConfig != null)
		{
			mConfig.refresh();
		}

		// valid1 is the text-style effect, for other users' items only. valid2 is an effect id
		// whose animation type is not 1999. valid3 is an effect id with animation type 1999. All
		// three need animation on or an own item.
		boolean valid1 = (isAnimationEnabled() || danmaku.isOwn) &&
				mConfig != null && mConfig.isStyleEffectEnabled();
		valid1 = danmaku.isOwn ? false : valid1;
		boolean valid2 = (isAnimationEnabled() || danmaku.isOwn) &&
				danmaku.getAnimationType() != 1999 && danmaku.getEffectId() != 0;
		boolean valid3 = (isAnimationEnabled() || danmaku.isOwn) &&
				danmaku.getAnimationType() == 1999 && danmaku.getEffectId() != 0;

		// wideCont mirrors the scroll-mode check in buildBullets. Own items without specialFlag
		// still get extras in that mode through needExtra.
		boolean wideCont = mConfig != null && mConfig.getScrollMode() > 0;
		boolean needExtra = wideCont && danmaku.isOwn && !danmaku.specialFlag;

		// Render mode 0 clears any effect. Mode 2 is for user cards and business type 75. Every
		// other valid effect gets mode 1.
		if (!valid1 && !valid2 && !valid3 || isSystemBullet(danmaku))
		{
			danmaku.setRenderMode(0);
			danmaku.setEffect(null);
		}
		else if (isSpecialMode(danmaku))
		{
			danmaku.setRenderMode(2);
		}
		else    // valid2 valid3
		{
			danmaku.setRenderMode(1);
		}
		danmaku.measure(view, true);

		boolean isSpace = DanmakuUtils.isSystem(danmaku);
		boolean isFlow = DanmakuUtils.isRhyme(danmaku);
		boolean isTop = DanmakuTypes.isTop(danmaku.category);
		boolean isBottom = DanmakuTypes.isBottom(danmaku.category);
		boolean isLetter = DanmakuUtils.isLetter(danmaku);
		boolean isEasterEgg = danmaku.getType() == 11;
		boolean isRhyme = danmaku.getBusinessType() == 10;

		// The width is capped by maxWidth so very long text does not speed up the bullet without
		// limit.
		float duration = danmaku.getTextWidth();
		if (mConfig != null && mConfig.getMaxWidth() > 0)
		{
			duration = duration > mConfig.getMaxWidth() ? mConfig.getMaxWidth() : duration;
		}
		// Crosses text width plus view width in 4000 time units. For example, width 200 and view
		// 1000 give -0.3. Factor 0.75 gives -0.225 with a lifetime of 5333, before the item's own
		// speed factor is applied.
		float speed = -(duration + view.getWidth()) / 4000.0f;
		float widthRatio = 1.0f;
		float factor = 1.0f;
		if ((isFlow || isLetter) && !sCompatMode ||
				isSpace && !danmaku.isNormalSpeed() || isTop || isBottom || isEasterEgg)
		{
			factor = 0.75f;
		}

		bullet.setSpeedX(factor * speed * danmaku.getSpeedFactor());
		int lifetime = (int) (4000.0f / factor);
		bullet.setLifeTime(lifetime);
		bullet.setBackgroundMode(0);
		bullet.setContentType(danmaku.getContentType());
		// Rhyme items get their emotion type only through isEmotionEnabled; every other item keeps
		// its own.
		if (isRhyme)
		{
			bullet.setEmotionType(isEmotionEnabled() ? danmaku.getEmotionType() : 0);
		}
		else
		{
			bullet.setEmotionType(danmaku.getEmotionType());
		}
		bullet.setHasSpecialBg(danmaku.hasSpecialBackground());
		bullet.setSpacing(danmaku.getSpacing());

		// The 1999 effect only becomes animation type 7 when the engine's r() is true and both
		// static maps f_2.e and f_2.f hold the effect id. Otherwise the item keeps its own
		// animation type.
		if (isAnimationEnabled() || danmaku.isOwn)
		{
			bullet.setAnimationType(danmaku.getAnimationType());
			if (valid3)
			{
				mEngine.z();
				Map widthCache = f_2.e;
				Map heightCache = f_2.f;
				if (mEngine.r())
				{
					if (widthCache.containsKey(danmaku.getEffectId())
							&& heightCache.containsKey(danmaku.getEffectId()))
					{
						bullet.setAnimationType(7);
						bullet.setDismissIndex((Integer) widthCache.get(danmaku.getEffectId()));
						bullet.setDismissCount((Integer) heightCache.get(danmaku.getEffectId()));
					}
				}
			}
		}

		// The global animation applies to items that isFilteredByType lets through. Own items also
		// get it when the global value is 1999, blessing is on and no animation is set yet.
		if (hasAnimationStyle() && (!isFilteredByType(danmaku) ||
				(danmaku.isOwn && mConfig.getGlobalAnimation() ==
						1999 && mConfig.isBlessingEnabled() && bullet.getAnimationType() == 0)))
		{
			// Global animations 201 and 202 only fill in type 6 when nothing else is set; they
			// never override an item's own animation.
			if (mConfig.getGlobalAnimation() == 201 ||
					mConfig.getGlobalAnimation() == 202)
			{
				if (bullet.getAnimationType() == 0)
				{
					bullet.setAnimationType(6);
				}
			}
			else if (mConfig.getGlobalAnimation() == 1999 && mConfig.isBlessingEnabled() && danmaku.getEffectLevel() > 0)
			{
				mEngine.z();
				Map widthCache = f_2.e;
				Map heightCache = f_2.f;
				if (mEngine.r())
				{
					if (widthCache.containsKey(mConfig.getGlobalEffectId())
							&& heightCache.containsKey(mConfig.getGlobalEffectId()))
					{
						bullet.setAnimationType(7);
						bullet.setDismissIndex((Integer) widthCache.get(mConfig.getGlobalEffectId()));
						bullet.setDismissCount((Integer) heightCache.get(mConfig.getGlobalEffectId()));
					}
				}
			}
			else
			{
				bullet.setAnimationType(mConfig.getGlobalAnimation());
			}
		}

		// When nothing else chose an animation, colour change uses type 1.
		if (bullet.getAnimationType() == 0 && mConfig.isColorChangeEnabled())
		{
			bullet.setAnimationType(1);
		}

		// The content id is the numeric danmaku id. Empty or non-numeric ids fall back to the
		// current time in milliseconds; for example "123" gives 123 and "abc" gives the current
		// time.
		long id = System.currentTimeMillis();
		try
		{
			if (!TextUtils.isEmpty(danmaku.getId()))
			{
				id = Long.parseLong(danmaku.getId());
			}
		} catch (Exception ignored)
		{
		}
		bullet.setContentId(id);
		// The display text wins over the raw text; the parent text is read only for related
		// bullets.
		String text = TextUtils.isEmpty(danmaku.getDisplayText()) ? danmaku.text.toString() : danmaku.getDisplayText();

		String parent = "";
		if (parentDanmaku != null)
		{
			parent = TextUtils.isEmpty(parentDanmaku.getDisplayText()) ? parentDanmaku.text.toString() : parentDanmaku.getDisplayText();
		}

		// Emoji become inline image tags in the item's text colour, before any branch below adds
		// more tags.
		text = replaceEmoji(text, danmaku.getTextStyle().getColor());
		parent = replaceEmoji(parent, danmaku.getTextStyle().getColor());

		// Only the first matching branch applies: rich content, allowed rich background, business
		// type 80, 100, hot comment, user card, category 11, system item, business type 25, then
		// business type 1.
		if (danmaku.getRichContent() != null)
		{
			text = convertSpannable(danmaku.getRichContent(), bullet, danmaku.getTextStyle().getColor());
			// convertSpannable returns this marker when an animated icon URL yields no frames.
			if ("animation_error".equals(text))
			{
				// 该弹幕不展示
				return null;
			}
		}
		else if (danmaku.getRichBackground() != null && shouldRenderBackground(danmaku))
		{
			text = convertSpannable(danmaku.getRichBackground(), bullet, danmaku.getTextStyle().getColor());
			if ("animation_error".equals(text))
			{
				// 该弹幕不展示
				return null;
			}
		}
		else if (danmaku.getBusinessType() == 80 && (!mConfig.isRhymeDisabled() || danmaku.isOwn))
		{
			// 关联弹幕本身
			if (parentDanmaku != null)
			{
				// The rhyme ranges are read as a bracketed, comma-separated list of (offset,
				// length) pairs, relative to the appended parent text.
				String rawText = parentDanmaku.getRhymeRanges();
				int default_padding = DisplayUtil.dipToPxAppContext(2);
				ImageDescription.Padding padding = new
						ImageDescription.Padding(0, default_padding, 0, default_padding);
				ImageDescription imageDescription = mImageFactory.m("http://m.iqiyipic.com/app/barrage/dm_rhyme_mid_v3@3x.png",
						false, 0
						, null, padding);
				imageDescription.imageType = 2;
				loadImage(imageDescription, false);
				if (imageDescription.hasBitmap)
				{
					text += imageTag(imageDescription.imageId);
				}
				int startIndex = countVisibleLength(text);
				text += parent;

				// For example, "[2,3]" with startIndex 5 colours [7,10). An unpaired last value is
				// ignored. A non-numeric value throws NumberFormatException out of this method.
				if (!TextUtils.isEmpty(rawText) && rawText.length() > 2)
				{
					rawText = rawText.substring(1, rawText.length() - 1);
					String[] strs = rawText.split(",");
					int colorValue = AppContext.context.getResources().getColor(ResColors.rhymeHighlight);
					for (int i = 0; i < strs.length -1; i+=2)
					{
						int start = Integer.parseInt(strs[i]) + startIndex;
						int end = Integer.parseInt(strs[i]) + Integer.parseInt(strs[i+1]) + startIndex;
						bullet.setFontColorSpan(new FontColorSpan(colorValue,start, end));
					}

				}
			}

			// arrow
			int arrowPadding = DisplayUtil.dipToPxAppContext(5);
			ImageDescription.Padding padding = new
					ImageDescription.Padding(arrowPadding, 0, 0, 0);
			ImageDescription arrowImage = mImageFactory.m("http://m.iqiyipic.com/app/barrage/dm_rhyme_arrow_v3@3x.png"
					, false, 0, null, padding);
			loadImage(arrowImage, false);

			// background image
			float paddingLeft = DisplayUtil.dipToPxAppContext(-100);
			// A negative left padding for the background image, drawn behind the text with
			// loadImage's delay flag set.
			padding = new ImageDescription.Padding(paddingLeft, 0, DisplayUtil.dipToPxAppContext(20), 0);
			ImageDescription backgroundImage = mImageFactory.m("http://m.iqiyipic.com/app/barrage/dm_rhyme_background_v3@3x.png",
					false, 0, null, padding);
			backgroundImage.imageType = 2;
			backgroundImage.spliteStart = 0.7f;
			backgroundImage.spliteEnd = 0.8f;
			loadImage(backgroundImage, true);

			if (arrowImage.hasBitmap)
			{
				text +=  imageTag(arrowImage.imageId);
			}

			// Background mode 3 with the background image id; later branches such as the tag
			// prefix can reset the mode to 0.
			bullet.setBackgroundMode(3);
			bullet.setBackground(backgroundImage.imageId);

		}
		else if (danmaku.getBusinessType() == 100)
		{
			// Reply layout: background tag, text, divider tag, source tag, reply text, then "有回复"
			// and an icon tag.
			bullet.setBackgroundMode(3);
			ImageDescription.Padding padding = new
					ImageDescription.Padding(0, 0, 0, 0);
			ImageDescription backgroundImage = mImageFactory.h(AppContext.context, ResDrawables.bgVirtualItem,
					padding, 3);
			loadImage(backgroundImage, false);

			int color = AppContext.context.getResources().getColor(ResColors.virtualItemBg);
			Bitmap roundBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), ResDrawables.bgRound);
			padding = new
					ImageDescription.Padding(0, 0, DisplayUtil.dipToPxAppContext(10), 0);
			ImageDescription roundImage = mImageFactory.j(roundBitmap, null, null, color, padding);
			loadImage(roundImage, true);
			bullet.setBackground(roundImage.imageId);

			// icon
			float paddingTop = DisplayUtil.dipToPxAppContext(1);
			float paddingLeftRound = DisplayUtil.dipToPxAppContext(5);
			float paddingBottom = DisplayUtil.dipToPxAppContext(6f);
			padding = new ImageDescription.Padding(paddingTop, paddingLeftRound, 0, paddingBottom);
			ImageDescription iconImage = mImageFactory.h(AppContext.context, ResDrawables.iconReply,
					padding, 3);
			loadImage(iconImage, false);
			if (iconImage.bitmap != null && !iconImage.hasCached)
			{
				iconImage.bitmap = BitmapUtils.resizeBitmap(iconImage.bitmap,
						DisplayUtil.dipToPxAppContext(16), DisplayUtil.dipToPxAppContext(16));
			}

			// 竖线
			paddingTop = DisplayUtil.dipToPxAppContext(15);
			float topImage = DisplayUtil.dipToPxAppContext(6.5f);
			paddingLeftRound = DisplayUtil.dipToPxAppContext(15);
			paddingBottom = DisplayUtil.dipToPxAppContext(6.5f);
			padding = new ImageDescription.Padding(paddingTop, topImage, paddingLeftRound, paddingBottom);
			ImageDescription lineImage = mImageFactory.g(AppContext.context, ResDrawables.dividerLine,padding);
			loadImage(lineImage, false);
			if ( lineImage.bitmap != null && !lineImage.hasCached)
			{
				lineImage.bitmap = BitmapUtils.resizeBitmap(lineImage.bitmap,
						DisplayUtil.dipToPxAppContext(1), DisplayUtil.dipToPxAppContext(10));
			}

			// icon
			paddingTop = DisplayUtil.dipToPxAppContext(5);
			paddingLeftRound = DisplayUtil.dipToPxAppContext(5);
			paddingBottom = DisplayUtil.dipToPxAppContext(6);
			padding = new ImageDescription.Padding(0, paddingTop, paddingLeftRound, paddingBottom);
			ImageDescription sourceImage = mImageFactory.m(danmaku.getSourceIcon(),
					true, 2, new int[]{0xffef9812, 0xffffda98}, padding);
			loadImage(sourceImage, false);

			// A missing reply text becomes empty, so the spans below then cover only the suffix.
			String _text = TextUtils.isEmpty(danmaku.getReplyText()) ? "" : danmaku.getReplyText();
			color = AppContext.context.getResources().getColor(ResColors.replyText);
			_text = replaceEmoji(_text, color);

			text = imageTag(backgroundImage.imageId) + text + imageTag(lineImage.imageId)
					+ imageTag(sourceImage.imageId);
			// Tags count as zero, so for example text "hi" and reply "ok" give a colour span [2,4)
			// and a size span [2,7) covering "ok有回复".
			int start = countVisibleLength(text);
			text += _text + "有回复" + imageTag(iconImage.imageId);
			int end = start + countVisibleLength(_text);
			bullet.setFontColorSpan(new FontColorSpan(color, start, end));

			float scale = 0.85f;
			float fontSize = mEngine.i() * scale;
			end = start + countVisibleLength(_text + "有回复");
			bullet.setFontSizeSpan(new FontSizeSpan(fontSize, start, end));

		}
		else if (DanmakuExtra.isHotComment(danmaku) && !getEmotionEnabled())
        {
            // Hot comments are decorated only while getEmotionEnabled is false, that is, outside
            // compat and lite modes.
            bullet.setBackgroundMode(3);
			int padding = DisplayUtil.dipToPxAppContext(10);
			ImageDescription.Padding descPadding = new
					ImageDescription.Padding(0, 0, padding, 0);
			ImageDescription bulletImage = mImageFactory.h(AppContext.context, ResDrawables.iconHotComment,
					descPadding, 2);

			loadImage(bulletImage, false);

			int[] colors = new int[] {
					AppContext.context.getResources().getColor(ResColors.hotCommentGradientStart),
					AppContext.context.getResources().getColor(ResColors.hotCommentGradientEnd),
			};
			int defaultColor = AppContext.context.getResources().getColor(ResColors.hotCommentBg);
			Bitmap radiusBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), ResDrawables.bgRound);
			Bitmap indexesBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), ResDrawables.bgRoundIndex);
			padding = DisplayUtil.dipToPxAppContext(1);
			descPadding = new
					ImageDescription.Padding(padding, 0, - DisplayUtil.dipToPxAppContext(10), 0);
			ImageDescription backgroundImage = mImageFactory.j(radiusBitmap, indexesBitmap, colors,
					defaultColor, descPadding);
			loadImage(backgroundImage, true);
			bullet.setBackground(backgroundImage.imageId);

			padding = DisplayUtil.dipToPxAppContext(5);   // icon
			descPadding = new
					ImageDescription.Padding(padding, 0, 0, 0);
			ImageDescription iconImage = mImageFactory.h(AppContext.context, ResDrawables.iconHotCommentTail,
					descPadding, 2);
			loadImage(iconImage, false);

			// User cards also show the nickname between the icons.
			if (DanmakuTypes.isUserCard(danmaku.category))
				text = String.format("%s%s: %s%s", imageTag(bulletImage.imageId), danmaku.nickname, text, imageTag(iconImage.imageId));
			else
				text = String.format("%s%s%s", imageTag(bulletImage.imageId), text, imageTag(iconImage.imageId));
		}
        else if (DanmakuTypes.isUserCard(danmaku.category) && danmaku.isCardEnabled())
        {
            // With an avatar, the bitmap is scaled to 80x80 unless already cached, and the cached
            // flag is stored on the item.
            if (danmaku.hasAvatar()) // 用户卡片弹幕的图片url
            {
				bullet.setBackgroundMode(1);
				float pLeft = DisplayUtil.dipToPxAppContext(7f);
				float pRight = DisplayUtil.dipToPxAppContext(5);
				float pBottom = DisplayUtil.dipToPxAppContext(7f);
				ImageDescription.Padding padding = new
						ImageDescription.Padding(0, pLeft, pRight, pBottom);
				ImageDescription userCardImage = mImageFactory.m(danmaku.avatarUrl
						,true, 0, null, padding);
				if (userCardImage != null && userCardImage.bitmap != null && !userCardImage.hasCached)
				{
					userCardImage.bitmap = BitmapUtils.resizeBitmap(userCardImage.bitmap, 80, 80);
				}
				danmaku.setAvatarCached(userCardImage.hasCached);
				loadImage(userCardImage, false);
				text = String.format("%s%s: %s", imageTag(userCardImage.imageId), danmaku.nickname, text);
            }
            else
            {
				text = String.format("%s: %s", danmaku.nickname, text);
            }
        }
        else if (11 == danmaku.category)    // 附带头像的弹幕
        {
			// Category 11 items get a head image in front of the text, and the cached flag is
			// stored on the item.
			float pLeft = DisplayUtil.dipToPxAppContext(1);
			float pRight = DisplayUtil.dipToPxAppContext(5);
			float pBottom = DisplayUtil.dipToPxAppContext(1);
			ImageDescription.Padding padding = new
					ImageDescription.Padding(0, pLeft, pRight, pBottom);
			ImageDescription headImage = mImageFactory.m(danmaku.avatarUrl, true,
					0, null, padding);

			danmaku.setAvatarCached(headImage.hasCached);
			loadImage(headImage, false);

			text = String.format("%s%s", imageTag(headImage.imageId), text);
        }
		else if (isSpace)
		{
			// System items choose one head image in this order: image URL, style-4 icon, head URL,
			// default avatar.
			SystemDanmaku specialDanmaku = (SystemDanmaku) danmaku;
			ImageDescription.Padding padding;
			ImageDescription headImage;

			if (!TextUtils.isEmpty(specialDanmaku.imageUrl) && BitmapUtils.isImageUrl(specialDanmaku.imageUrl))
			{
				// widthRatio feeds the share and social background padding further down. A zero
				// image height leaves it at 1.
				if (specialDanmaku.imageHeight != 0)
				{
					widthRatio =  specialDanmaku.imageWidth/ ((float)specialDanmaku.imageHeight);
				}
				int rLeft = DisplayUtil.dipToPxAppContext(10);
				if (specialDanmaku.isCompact())
				{
					rLeft = DisplayUtil.dipToPxAppContext(1.5f);
				}
				padding = new ImageDescription.Padding(0, 0, rLeft, 0);
				headImage = mImageFactory.n(specialDanmaku.imageUrl, false, 0,
						null, padding, 2);
			}
			else
			{
				if (specialDanmaku.style == 4 && !TextUtils.isEmpty(specialDanmaku.iconUrl))
				{
					float left = DisplayUtil.dipToPxAppContext(18);
					float pLeft = DisplayUtil.dipToPxAppContext(5);
					float pRight = DisplayUtil.dipToPxAppContext(5);
					float pBottom = DisplayUtil.dipToPxAppContext(5);
					padding = new ImageDescription.Padding(left, pLeft, pRight,
							pBottom);
					headImage = mImageFactory.m(specialDanmaku.iconUrl, false, 0, null, padding);
				}
				else if (!TextUtils.isEmpty(specialDanmaku.headUrl) && BitmapUtils.isImageUrl(specialDanmaku.headUrl))
				{
					// Chat-style items use their head URL with no padding.
					if (specialDanmaku.isChatStyle())
					{
						padding = new ImageDescription.Padding(0, 0, 0, 0);
						headImage = mImageFactory.n(specialDanmaku.headUrl, false, 0,
								null, padding, 2);
					}
					else
					{
						float rLeft = DisplayUtil.dipToPxAppContext(10);
						padding = new ImageDescription.Padding(0, 0, rLeft, 0);
						headImage = mImageFactory.m(specialDanmaku.headUrl,
								true, 0, null, padding);
					}
				}
				else if (specialDanmaku.isChatStyle() && !specialDanmaku.hasFeedback())
				{
					// Chat-style items with no usable head image and no feedback are not shown.
					return null;
				}
				else
				{
					float rLeft = DisplayUtil.dipToPxAppContext(10);
					padding = new ImageDescription.Padding(0, 0, rLeft, 0);
					headImage = mImageFactory.g(AppContext.context, ResDrawables.iconDefaultAvatar,
							padding);
				}
			}

			// headImage is assigned on every branch that does not return, so it is always set
			// here.
			loadImage(headImage, false);
			// A tip image goes between the head image and the text. Tower guides without a tip get
			// no head image prefix.
			if (!TextUtils.isEmpty(specialDanmaku.tipUrl))
			{
				ImageDescription tipImage = mImageFactory.m(specialDanmaku.tipUrl, true,
						1, new int[]{0x0dffffff, 0x0dffffff},
						new ImageDescription.Padding(
								DisplayUtil.dipToPxAppContext(0),
								DisplayUtil.dipToPxAppContext(5),
								DisplayUtil.dipToPxAppContext(5),
								DisplayUtil.dipToPxAppContext(5)));
				loadImage(tipImage, false);
				text = String.format("%s%s%s", imageTag(headImage.imageId), imageTag(tipImage.imageId), text);
			}
			else if (!specialDanmaku.isTowerGuide())
			{
				text = String.format("%s%s", imageTag(headImage.imageId), text);
			}
			// 在线爬塔添加引导标签
			if (specialDanmaku.isTowerGuide())
			{
				// 文案
				String tip = "立即开启";
				if (specialDanmaku.isTowerOpened())
				{
					tip = "已开启";
				}

				// Two spaces and the tip text are appended, then coloured and drawn at 0.85 of the
				// engine font size.
				text += "  " + tip;
				// color
				int color = AppContext.context.getResources().getColor(specialDanmaku.isTowerOpened() ?
						ResColors.towerOpened : ResColors.towerOpen);

				int start = countVisibleLength(text) - tip.length();
				int end = text.length();
				bullet.setFontColorSpan(new FontColorSpan(color, start, end));
				// font size
				float scale = 0.85f;
				float fontSize = mEngine.i() * scale;
				start = countVisibleLength(text) - tip.length();
				end = text.length();
				bullet.setFontSizeSpan(new FontSizeSpan(fontSize, start, end));
				// The OR sets bit 2 and keeps existing bits: mode 0 becomes 2 and mode 1 becomes
				// 3.
				bullet.setBackgroundMode(bullet.getBackgroundMode() | 2);
			}
			else if (specialDanmaku.hasStar())
			{
				// Starred and unstarred items differ only in the icon; a divider comes before the
				// icon and the star text.
				float pLeft = DisplayUtil.dipToPxAppContext(1);
				float pRight = DisplayUtil.dipToPxAppContext(5);
				float pBottom = DisplayUtil.dipToPxAppContext(1);
				padding = new ImageDescription.Padding(0, pLeft, pRight, pBottom);
				ImageDescription starImage;
				if (specialDanmaku.isStarred())
				{
					starImage = mImageFactory.g(AppContext.context, ResDrawables.iconStarred, padding);
				}
				else
				{
					starImage = mImageFactory.g(AppContext.context, ResDrawables.iconStar, padding);
				}
				loadImage(starImage, false);

				pLeft = DisplayUtil.dipToPxAppContext(5);
				pRight = DisplayUtil.dipToPxAppContext(1);
				pBottom = DisplayUtil.dipToPxAppContext(1);
				padding = new ImageDescription.Padding(pLeft, pRight, 0, pBottom);
				ImageDescription lineImage = mImageFactory.g(AppContext.context, ResDrawables.dividerLine, padding);
				loadImage(lineImage, false);

				text += String.format("%s%s%s", imageTag(lineImage.imageId),
						imageTag(starImage.imageId), specialDanmaku.getStarText());
			}
			// 分享互动 分享成功提示
			else if (specialDanmaku.isShare() && specialDanmaku.shareBitmap != null)
			{
				// The share bitmap is wrapped directly and sets background bit 2 like the other
				// suffix cases.
				float pLeft = DisplayUtil.dipToPxAppContext(16);
				padding = new
						ImageDescription.Padding(pLeft, 0, 0, 0);
				ImageDescription shareBackImage  = mImageFactory.e(specialDanmaku.shareBitmap, padding, 2);
				loadImage(shareBackImage, false);
				text += imageTag(shareBackImage.imageId);
				bullet.setBackgroundMode(bullet.getBackgroundMode() | 2);
			}
			else
			{
				// updateFeedback runs before any level suffix is added.
				if (specialDanmaku.hasFeedback())
				{
					specialDanmaku.updateFeedback();
				}
				// 互动弹幕聊天表情内的等级、勋章
				if (specialDanmaku.hasLevel() && !specialDanmaku.isChatStyle())
				{
					// With level text, a recommend icon follows coloured small text; without it, a
					// plain level icon is used, with no left padding for compact items.
					ImageDescription levelImage;
					if (!TextUtils.isEmpty(specialDanmaku.levelText))
					{
						text += "  " + specialDanmaku.levelText;
						// color
						int color = AppContext.context.getResources().getColor(ResColors.levelText);

						// The start is measured in visible characters, after tags are stripped.
						int start = countVisibleLength(text) - specialDanmaku.levelText.length();
						int end = text.length();
						bullet.setFontColorSpan(new FontColorSpan(color, start, end));
						// font size
						float scale = 0.85f;
						float fontSize = mEngine.i() * scale;
						start = countVisibleLength(text) - specialDanmaku.levelText.length();
						end = text.length();
						bullet.setFontSizeSpan(new FontSizeSpan(fontSize, start, end));

						// icon
						float pLeft = DisplayUtil.dipToPxAppContext(1);
						padding = new ImageDescription.Padding(pLeft, 0, 0, 0);
						levelImage =  mImageFactory.g(AppContext.context, ResDrawables.iconLevelRecommend, padding);
					}
					else
					{
						int left = DisplayUtil.dipToPxAppContext(5);
						if (specialDanmaku.isCompact())
						{
							left = DisplayUtil.dipToPxAppContext(0);
						}
						padding = new ImageDescription.Padding(left, 0, 0, 0);
						levelImage = mImageFactory.g(AppContext.context, ResDrawables.iconLevel, padding);
					}
					loadImage(levelImage, false);
					text += imageTag(levelImage.imageId);
					// Any level suffix also sets background bit 2.
					bullet.setBackgroundMode(bullet.getBackgroundMode() | 2);
				}
			}

		}
		else if (danmaku.getBusinessType() == 25 && !mConfig.isDecorationDisabled())
		{
			String url = "http://m.iqiyipic.com/app/barrage/dm_music_identify.webp";

			// The decoration is added only once the animated image is already cached; otherwise
			// only a debug line is logged and the text is unchanged.
			if (BitmapUtils.getCachedBitmap(url) != null)
			{
				ImageDescription.Padding padding = new ImageDescription.Padding(0, 0, 0, 0);
				List<ImageDescription> list = mImageFactory.a(url, padding);
				text += buildImageTags(list);
			}
			else
				Logger2.logDebug("GLDrawTask", "webp img %s not cached", url);
		}
		else if (danmaku.getBusinessType() == 1)
		{
			// Business type 1 prefixes an icon only if its bitmap is present.
			int padding = DisplayUtil.dipToPxAppContext(8f);
			ImageDescription.Padding descPadding = new
					ImageDescription.Padding(0, 0, padding, 0);
			ImageDescription headImage = mImageFactory.m(danmaku.getIconUrl(), false, 0, null, descPadding);
			loadImage(headImage, false);

			if (headImage.hasBitmap)
			{
				text = imageTag(headImage.imageId) + text;
			}
		}

		// Any tags added by the branches above are now fixed into the content.
		bullet.setContent(text);
		// By precedence: type 4 or type 5 becomes a fixed bullet unless its hidden-fixed setting
		// applies to other users' items or scroll mode is on. Type 4 goes to position -1 and type
		// 5 to 0, both with a lifetime of 8000.
		if (4 == danmaku.getType() && !isOutOfBoundsFixed(danmaku) && !wideCont
				|| 5 == danmaku.getType() && !isOutOfBoundsAllowed(danmaku) && !wideCont)
		{
			bullet.setType(1);
			bullet.setPosition(4 == danmaku.getType() ? -1 : 0);
			bullet.setBeOutOfBounds(false);
			bullet.setLifeTime(8000);
		}
		else
		{
			bullet.setType(0);
			boolean overWidth = danmaku.isOutOfBounds();
			if (sCompatMode || isLiveDanmakuEnabled()) overWidth = false;
			// 发言提醒弹幕允许出界
			if (!sCompatMode && DanmakuUtils.isReminder(danmaku)) overWidth = true;
			// An item with an assigned line (lineIndex other than -1) may always go out of bounds,
			// whatever the compat and live overrides above decided.
			overWidth = danmaku.lineIndex + 1 != 0 || overWidth;
			bullet.setPosition(danmaku.lineIndex + 1);
			// Rhyme items and hot comments always start at position 0 and stay in bounds.
			if (isFlow || DanmakuExtra.isHotComment(danmaku))
			{
				bullet.setPosition(0);
				overWidth = false;
			}
			bullet.setBeOutOfBounds(overWidth);
		}

		// Fixed, system, rhyme and hot comment bullets are exempt from the engine's filtering.
		if (danmaku.fixedType == 1 || isSpace || isFlow || DanmakuExtra.isHotComment(danmaku))
			bullet.setBeFiltered(false);
		else
			bullet.setBeFiltered(true);

		// Items added by seeking are back-dated by 1000 so they appear part-way through.
		if (danmaku.isSeek())
		{
			bullet.setShowTime((int) clock.currentTime - 1000);
		}
		else
		{
			bullet.setShowTime((int) (clock.currentTime));
		}

		// System items: hoverSeconds is multiplied by 1000 (3 becomes 3000) and background mode is
		// set to 1, replacing earlier bits.
		if (isSpace)
		{
			SystemDanmaku specialDanmaku = (SystemDanmaku) danmaku;
			// hoverSeconds 单位为秒
			bullet.setHoverTime(specialDanmaku.hoverSeconds * 1000);
			bullet.setBackgroundMode(1);
			// A custom colour applies only when no global text fill was applied. A multi-stop fill
			// becomes a fill image; a single stop does not.
			if (specialDanmaku.hasCustomColor() && !applyTextFill(danmaku, bullet, false))
			{
				bullet.setColor(ColorParser.parseColor(specialDanmaku.textColor));
				if (specialDanmaku.getTextStyle() != null && specialDanmaku.getTextStyle().getFillColors() != null)
				{
					int strokeColor = danmaku.getTextStyle().getStrokeColor();
					int[] fillColor = danmaku.getTextStyle().getFillColors();
					bullet.setStrokeColor(strokeColor);
					if (fillColor != null && fillColor.length > 1)
					{
						TextStyle.Orientation orientation = danmaku.getTextStyle().getOrientation();
						ImageDescription fillImage = mImageFactory.l(fillColor, orientation);
						loadImage(fillImage, false);
						bullet.setTextFillImage(fillImage.imageId);
					}
				}
			}
			else if (!TextUtils.isEmpty(specialDanmaku.textColor))
			{
				bullet.setColor(ColorParser.parseColor(specialDanmaku.textColor));
			}
			else
			{
				bullet.setColor(0xffffffff);
			}

			// Backgrounds for system items, first match wins: rich background spans, tower guide,
			// share, style 4, then a plain coloured rounded background.
			if (specialDanmaku.getRichBackground() != null)
			{
				applyBackgroundSpans(danmaku, bullet);
			}
			else if (specialDanmaku.isTowerGuide())  // 在线爬塔底部提示背景
			{
				ImageDescription.Padding padding = new ImageDescription.Padding(
						DisplayUtil.dipToPxAppContext(-40), 0,
						DisplayUtil.dipToPxAppContext(18), 0);
				ImageDescription backImage = mImageFactory.n(
						"http://m.iqiyipic.com/app/barrage/danmaku_bg_online_start_guide.png",
						false, 0, null, padding, 2);
				loadImage(backImage, true);
				bullet.setBackground(backImage.imageId);
			}
			else if (specialDanmaku.isShare() && specialDanmaku.shareBitmap != null)
			{
				boolean top = specialDanmaku.style == 4;
				// Width scales 31 by the view scale. For example, scale 1 and widthRatio 2 give
				// (int)62 - 15 = 47 as the left padding. Style 4 replaces it with -18 dp.
				float width = 31.0f * (config.isLandscape() ? view.getLandscapeScale() : view.getPortraitScale());
				int defaultMargin = -(specialDanmaku.shareBitmap.getWidth() - DisplayUtil.dipToPxAppContext(35));
				width = (int)(width * widthRatio) - ((int)width) / 2;
				int wLeft = (int)width;
				if (top) wLeft = DisplayUtil.dipToPxAppContext(-18);

				ImageDescription.Padding padding = new ImageDescription.Padding(
						wLeft, 0,
						defaultMargin, 0);
				String bgUrl = top ? "https://m.iqiyipic.com/app/barrage/bg_danmaku_system_irr_exclude.png" :
						"https://m.iqiyipic.com/app/barrage/dm_tags_official_bg2.png";
				ImageDescription backImage = mImageFactory.n(
						bgUrl,
						false, 0, null, padding, 2);
				loadImage(backImage, true);
				bullet.setBackground(backImage.imageId);
			}
			else  if (specialDanmaku.style == 4)
			{
				ImageDescription.Padding padding = new ImageDescription.Padding(
						DisplayUtil.dipToPxAppContext(-18), 0,
						DisplayUtil.dipToPxAppContext(18), 0);
				ImageDescription backImage = mImageFactory.n(
						"https://m.iqiyipic.com/app/barrage/bg_danmaku_system_irr.png",
						false, 0, null, padding, 2);
				loadImage(backImage, true);
				bullet.setBackground(backImage.imageId);
				bullet.setBackgroundMode(3);
			}
			else if (!TextUtils.isEmpty(specialDanmaku.backgroundColor) && !specialDanmaku.isChatStyle())   // 社交弹幕
            {
				int bgColor = ColorParser.parseColor(specialDanmaku.backgroundColor);
				// Same width formula as the share background, used as the left padding of the
				// coloured rounded image.
				float width = 31.0f * (config.isLandscape() ? view.getLandscapeScale() : view.getPortraitScale());
				width = (int)(width * widthRatio) - ((int)width) / 2;
				ImageDescription.Padding padding = new ImageDescription.Padding(
						width, 0,
						DisplayUtil.dipToPxAppContext(30), 0);
				Bitmap roundBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), ResDrawables.bgSocial);

				ImageDescription roundImage = mImageFactory.j(roundBitmap, null, null, bgColor, padding);
				loadImage(roundImage, true);
				bullet.setBackground(roundImage.imageId);
            }
		}
		else if (danmaku.getRichContent() != null)
		{
			applySpannableBackground(danmaku, bullet, true);
		}
		else if (danmaku.getRichBackground() != null)
		{
			applySpannableBackground(danmaku, bullet, false);
		}
		else
		{
			// In compat, plain-colour or global animation 7 mode (reminders excepted), others'
			// items are white and own items keep their style colour.
			if (sCompatMode || mConfig.isPlainColor() || mConfig.getGlobalAnimation() ==
					7 && !DanmakuUtils.isReminder(danmaku))
			{
				if (!danmaku.isOwn)
				{
					// 使用默认色
					bullet.setColor(Color.WHITE);
				}
				else
				{
					if (!applyTextFill(danmaku, bullet, false))
					{
						// 填色默认色
						TextStyle style = danmaku.getTextStyle();
						bullet.setColor((danmaku.getAnimationStyle() != null &&
								isAnimationEnabled()) ? danmaku.getAnimationStyle().getColor() : style.getColor());
					}
				}
			}
			else  // 发言
			{
				if (!applyTextFill(danmaku, bullet, false))
				{
					// 填色默认色
					TextStyle style = danmaku.getTextStyle();
					bullet.setColor((danmaku.getAnimationStyle() != null &&
							isAnimationEnabled()) ? danmaku.getAnimationStyle().getColor() : style.getColor());
				}
			}

			if (danmaku.hasBubble())
			{
				// The bubble is drawn with a left offset equal to its arrow offset, so it sits
				// behind the text.
				float left = -danmaku.getBubbleOffset();
				ImageDescription.Padding padding1 = new ImageDescription.Padding(left, 0, 0, 0);

				// A missing or empty colour array falls back to the single bubble colour.
				int[] colors = danmaku.getBubbleColors() == null || danmaku.getBubbleColors().length <= 0
                        ? new int[]{danmaku.getBubbleColor()}
                        :  danmaku.getBubbleColors();

				// The second radius is passed halved to the factory call below.
				int leftRadius = danmaku.getBubbleRadius();
				int rightRadius = danmaku.getBubbleRadius();

				ImageDescription arrowImage = mImageFactory.d(
						danmaku.getBubbleOffset(), colors, danmaku.getBubbleStroke(), leftRadius, rightRadius / 2.0f, padding1);
				loadImage(arrowImage, true);
				bullet.setBackground(arrowImage.imageId);
			}
		}

		// This block runs for every bullet after the kind-specific colouring; when applyTextFill
		// returns false, its colour and stroke are the final ones.
		if (sCompatMode || mConfig.isPlainColor() || mConfig.getGlobalAnimation() ==
				7 && !DanmakuUtils.isReminder(danmaku))
		{
			if (!danmaku.isOwn)
			{
				bullet.setStrokeColor(Color.BLACK);
			}
			else
			{
				// The fill flag is true only for a text-style effect (valid1) with a positive
				// effect level, no 1999 effect and blessing off.
				if (!applyTextFill(danmaku, bullet, !valid3 && !mConfig.isBlessingEnabled() && valid1
						&& danmaku.getEffectLevel() > 0))
				{
					// 填色默认色
					TextStyle style = danmaku.getTextStyle();
					// The animation style replaces the text style when animation is enabled and
					// either no animation type is set or one of the valid flags holds.
					if ((danmaku.getAnimationType() == 0 || valid1 || valid2 || valid3)
							&& danmaku.getAnimationStyle() != null && isAnimationEnabled())
					{
						style = danmaku.getAnimationStyle();
					}
					int strokeColor = style.getStrokeColor();
					int[] fillColor = style.getFillColors();
					bullet.setStrokeColor(strokeColor);
					bullet.setColor(style.getColor());
					if (fillColor != null && fillColor.length > 1)
					{
						TextStyle.Orientation orientation = danmaku.getTextStyle().getOrientation();
						ImageDescription fillImage = mImageFactory.l(fillColor, orientation);
						loadImage(fillImage, false);
						bullet.setTextFillImage(fillImage.imageId);
					}
				}
			}
		}
		else  // 发言
		{
			// Same choice as the own-item branch above, applied to every item outside compat,
			// plain-colour and global animation 7 mode.
			if (!applyTextFill(danmaku, bullet, !valid3 && !mConfig.isBlessingEnabled() && valid1
					&& danmaku.getEffectLevel() > 0))
			{
				TextStyle style = danmaku.getTextStyle();
				if ((danmaku.getAnimationType() == 0 || valid1 || valid2 || valid3)
						&& danmaku.getAnimationStyle() != null && isAnimationEnabled())
				{
					style = danmaku.getAnimationStyle();
				}
				int strokeColor = style.getStrokeColor();
				int []fillColor = style.getFillColors();
				bullet.setStrokeColor(strokeColor);
				bullet.setColor(style.getColor());
				if (fillColor != null && fillColor.length > 1)
				{
					TextStyle.Orientation orientation = danmaku.getTextStyle().getOrientation();
					ImageDescription fillImage =  mImageFactory.l(fillColor, orientation);
					loadImage(fillImage, false);
					bullet.setTextFillImage(fillImage.imageId);
				}
			}
		}

		// The tag is prefixed as plain text, then coloured and shrunk over its own length;
		// background mode is reset to 0.
		if (!TextUtils.isEmpty(danmaku.getTag()))
		{
			// Prepended after every other span was set; only the tag spans below start at 0.
			bullet.setContent(danmaku.getTag() + " " + bullet.getContent());
			int tagColor = AppContext.context.getResources().getColor(ResColors.tagText);

			float scale = 0.85f;
			float fontSize = mEngine.i() * scale;
			bullet.setFontSizeSpan(new FontSizeSpan(fontSize, 0, danmaku.getTag().length()));
			bullet.setFontColorSpan(new FontColorSpan(tagColor,0, danmaku.getTag().length()));
			bullet.setBackgroundMode(0);
		}

		// The base font comes from the engine's i(), the same value the 0.85 size spans scale
		// from.
		bullet.setFont(mEngine.i());
		bullet.setCoveredTrackNum(danmaku.coveredTracks);
		bullet.setAlign(2);
		bullet.setOpacity(255);
		// For the rhyme parent of type 80 the bullet points at the child danmaku, whose text was
		// merged into it.
		if (parentDanmaku != null && danmaku.getBusinessType() == 80)
		{
			bullet.setDanmaku(parentDanmaku);
		}
		else
			bullet.setDanmaku(danmaku);

		// Tag replacement applies to the whole child chain; a bullet whose content ends up empty
		// is dropped.
		if (bullet.getEmotionType() > 1)
		{
			replaceImageTagsRecursive(bullet, danmaku.isOwn, isPinned(danmaku));
			if (TextUtils.isEmpty(bullet.getContent())) return null;
		}

		boolean modeEdit = mConfig.getAlphaMode() == 203;

		// The light effect is left off for rhyme, easter egg, top and system items, for text-style
		// and non-1999 effects, and in scroll mode unless needExtra holds.
		if (danmaku.hasLightEffect() && !modeEdit && !isFlow && !isEasterEgg && !isTop && !isSpace
				&& !valid1 && !valid2 &&
				(!wideCont || needExtra))
		{
			addLightEffect(bullet);
		}

		boolean animGuide = (danmaku instanceof SystemDanmaku) && ((SystemDanmaku)danmaku).getSystemType() == 117;

		// Freshly sent items, easter eggs and system type 117 may go out of bounds.
		if ((danmaku.justSent && (!wideCont || needExtra)) || isEasterEgg || animGuide)
		{
			bullet.setBeOutOfBounds(true);
		}

		// These kinds, and every own item, are raised to draw level 10.
		if (isFlow || isSpace || isTop || isEasterEgg || danmaku.getBusinessType() == 100
				|| danmaku.getBusinessType() == 60 || danmaku.isOwn || danmaku.getSpecialLevel() == 2
				|| DanmakuUtils.isNotice(danmaku) || danmaku.getBusinessType() == 98)
		{
			danmaku.setDrawLevel(10);
		}

		// The offset is applied to this bullet once, then cleared so later rebuilds of the item do
		// not repeat it.
		bullet.setLayoutOffset(danmaku.getLayoutOffset());
		if (danmaku.getLayoutOffset() > 0)
		{
			danmaku.setLayoutOffset(0);
		}

		bullet.setHovered(danmaku.isHovered());
		bullet.setStartLine(danmaku.getStartLine());
		bullet.setEndLine(danmaku.getEndLine());
		bullet.setTimeDelay(danmaku.getDelay() - 1);
		bullet.setzIndex(danmaku.getZIndex());

		// releaseExtra drops the attachment once the bullet has taken what it needs.
		if (danmaku.releaseExtra)
		{
			danmaku.setAttachment(null);
		}

		if (bullet.getBackground() == 0 && mConfig != null)
		{
			mConfig.refresh();
		}
		return bullet;
	}

	private void replaceImageTagsRecursive(RawBullet bullet, boolean isSpecial, boolean noTextEmoji)
	{
		// Children are processed first and always with showEmoji false; the noTextEmoji flag is
		// passed down the whole chain unchanged.
		if (bullet.getChildBullet() != null)
		{
			replaceImageTagsRecursive(bullet.getChildBullet(), false, noTextEmoji);
		}

		// Checked after recursing, so children are rewritten even when this bullet is not.
		if (bullet.getEmotionType() < 2)
		{
			return;
		}

		String content = replaceImageTags(bullet, bullet.getContent(),
				false, isSpecial, noTextEmoji);
		bullet.setContent(content);
	}

	private void addLightEffect(RawBullet bullet)
	{
		// The animated light frames are prepended only once the image is cached.
		String bgEmo = "http://m.iqiyipic.com/app/barrage/dm_online_light5.webp";

		if (BitmapUtils.getCachedBitmap(bgEmo) != null)
		{
			ImageDescription.Padding padding = new ImageDescription.Padding(
					0, 0, 0, 0);
			List<ImageDescription> list = mImageFactory.b(bgEmo, padding, true);

			String content = buildImageTags(list);
			content += bullet.getContent();
			// An index of 0 leaves every span in place, but shiftRight still moves the danmaku's
			// indices right by 1.
			shiftSpans(bullet, 0, 0, true);
			bullet.setContent(content);
		}
	}

	private boolean isFilteredByMode(BaseDanmaku danmaku)
	{
		// User cards are hidden by their own setting; top, business type 100, notices and business
		// type 230 are hidden by the system setting.
		if (mConfig == null) return false;
		return (DanmakuTypes.isUserCard(danmaku.category) && mConfig.isUserCardHidden()) ||
				((DanmakuTypes.isTop(danmaku.category)
						|| danmaku.getBusinessType() == 100
						|| DanmakuUtils.isNotice(danmaku)
						|| danmaku.getBusinessType() == 230)
						&& mConfig.isSystemHidden());
	}

	private boolean isFilteredByType(BaseDanmaku danmaku)
	{
		// These kinds never take the global animation or a forced global text style; by precedence
		// the system term applies only to items without a custom colour.
		return danmaku.isOwn ||
				DanmakuUtils.isSystem(danmaku) && !((SystemDanmaku)danmaku).hasCustomColor()
				|| DanmakuUtils.isLetter(danmaku)
				|| DanmakuTypes.isTop(danmaku.category)
				|| DanmakuTypes.isBottom(danmaku.category)
				|| danmaku.getBusinessType() == 1
				|| danmaku.getBusinessType() == 100
				|| danmaku.getBusinessType() == 80
				|| danmaku.getBusinessType() == 82;
	}

	private boolean isFilteredByState(BaseDanmaku danmaku)
	{

		// Kinds dropped in compat mode (createRawBullet calls this only when sCompatMode is set);
		// business type 82 counts only when its content type is not top.
		Object extra = danmaku.getExtra();
		boolean isExtra = extra instanceof DanmakuExtra && ((DanmakuExtra)extra).isPendant();
		return  danmaku.getBusinessType() == 10
				|| DanmakuTypes.isUserCard(danmaku.category)
				|| danmaku.isMultiLine()
				|| danmaku.isInteractive()
				|| danmaku.getBusinessType() == 80
				|| danmaku.getBusinessType() == 82 && !DanmakuTypes.isTop(danmaku.getContentType())
				|| danmaku.getBusinessType() == 81
				|| DanmakuUtils.isSystem(danmaku) &&  !((SystemDanmaku)danmaku).compatible
				|| isExtra
				|| danmaku.getType() == 11
				|| danmaku.getBusinessType() == 98;
	}

	private boolean isSpecialMode(BaseDanmaku danmaku)
	{
		// Business type 75 shares user cards' render mode 2.
		if (danmaku == null) return false;
		return DanmakuTypes.isUserCard(danmaku.category) ||
				danmaku.getBusinessType() == 75;
	}

	// 配置开启时不展示这些类型的弹幕
	private boolean isNotShowableNow(BaseDanmaku danmaku)
    {
		// With ending-only mode on, rhyme (10 and 80), business type 25 and interactive items are
		// not shown.
		return mConfig != null && danmaku != null
                && mConfig.isEndingOnly()
				&& (danmaku.getBusinessType() == 10 ||
						danmaku.getBusinessType() == 80 ||
						danmaku.getBusinessType() == 25 ||
				danmaku.isInteractive());
    }

	private boolean isFilteredInLive(BaseDanmaku danmaku)
	{
		// In live mode, pendants are filtered, whether flagged on the item or on its extra.
		if (danmaku == null) return false;
		// 直播时过滤挂件弹幕
		return isLiveDanmakuEnabled() && (DanmakuUtils.isPendant(danmaku) ||
				(danmaku.getExtra() instanceof DanmakuExtra &&
				(((DanmakuExtra)danmaku.getExtra()).isPendant())));
	}

	private String buildImageTags(List<ImageDescription> list)
	{
		StringBuilder builder = new StringBuilder();
		if (list != null && list.size() > 0)
		{
			builder.append(Character.toChars(0x02));
			for (int i = 0; i < list.size(); i++)
			{
				ImageDescription desc = list.get(i);
				loadImage(desc, false);

				if (i == 0)
					builder.append(desc.imageId);
				else
				{
					// 0x04 separates frames inside one run; countVisibleLength's pattern expects
					// exactly this layout.
					builder.append(Character.toChars(0x04));
					builder.append(desc.imageId);
				}
			}
			builder.append(Character.toChars(0x03));
		}
		return builder.toString();
	}

	private String imageTag(int imageId)
	{
		// A single-image run in the same 0x02/0x03 framing that countVisibleLength strips.
		StringBuffer buffer = new StringBuffer();
		buffer.append(Character.toChars(0x02)).append(imageId).append(Character.toChars(0x03));
		return buffer.toString();
	}

	private void applyBackgroundSpans(BaseDanmaku danmaku, RawBullet bullet)
	{
		// Rich content takes precedence over rich background when both exist.
		SpannableString span = danmaku.getRichContent() != null ? danmaku.getRichContent() : danmaku.getRichBackground();
		BulletBackgroundSpan[] spans = span.getSpans(0, span.length(), BulletBackgroundSpan.class);
		if (spans != null && spans.length > 0)
		{
			// 只读取第一个span
			ImageDescription backImage = null;
			// The background is taken from the span's range; that range is copied to the bullet
			// only when it has a special background.
			int start = span.getSpanStart(spans[0]);
			int end = span.getSpanEnd(spans[0]);

			// Network image url
			if (!TextUtils.isEmpty(spans[0].m()))
			{
				String imageUrl = spans[0].m();
				backImage =  mImageFactory.o(imageUrl, false, 0, null,
						spans[0].h(), 2, spans[0].p());
			}
			// local image url
			else if (!TextUtils.isEmpty(spans[0].i()))
			{
				Bitmap bitmap = BitmapUtils.loadBitmap(spans[0].i(), true);
				if (bitmap != null)
				{
					backImage =  mImageFactory.e(bitmap, spans[0].h(), 2);
				}
			}
			else if (spans[0].k() > 0)  // 图片资源id
			{
				backImage =  mImageFactory.h(AppContext.context, spans[0].k(),
						spans[0].h(), 2);
			}
			else if (spans[0].o() != null)
			{
				backImage =  mImageFactory.f(spans[0].o(), spans[0].h(), 2, spans[0].a());
			}
			else
			{
				backImage =  mImageFactory.d(spans[0].v(), spans[0].u(), spans[0].b(),
						60, 30, spans[0].h());
			}

			// A failed download or a missing local bitmap leaves the bullet's background
			// unchanged.
			if (backImage == null || backImage.isDownloadFail) return;
			backImage.spliteStart = spans[0].t();
			backImage.spliteEnd = spans[0].s();
			loadImage(backImage, true);
			bullet.setBackgroundMode(3);
			bullet.setBackground(backImage.imageId);
			if (bullet.isHasSpecialBg())
			{
				bullet.setBgStartIndex(start);
				bullet.setBgEndIndex(end);
			}
		}
	}

	private String convertSpannable(SpannableString span, RawBullet bullet, int defaultColor)
	{
		// Works on a copy so the caller's spannable keeps its BulletSpans. The copy is walked run
		// by run between CharacterStyle transitions, producing tags for icon runs and plain text
		// with colour, size and italic spans for the rest.
		SpannableString copy = new SpannableString(span);
		BulletSpan[] arr = copy.getSpans(0, copy.length(), BulletSpan.class);
		if (arr != null && arr.length > 0)
		{
			// 移除所有BulletSpan
			for (BulletSpan span1 : arr)
			{
				copy.removeSpan(span1);
			}
		}

		StringBuilder builder = new StringBuilder();
		int start = 0;
		while (start < copy.length())
		{
			// Each run has uniform styling, so the first span of each kind is enough to describe
			// it.
			int end = copy.nextSpanTransition(start, copy.length(), CharacterStyle.class);
			BulletImageSpan []bulletSpans = copy.getSpans(start, end, BulletImageSpan.class);
			ForegroundColorSpan []colorSpans = copy.getSpans(start, end, ForegroundColorSpan.class);
			RelativeSizeSpan []fontSpans = copy.getSpans(start, end, RelativeSizeSpan.class);
			StyleSpan []styleSpans = copy.getSpans(start, end, StyleSpan.class);
			AnimatedIconSpan []iconSpans = copy.getSpans(start, end, AnimatedIconSpan.class);
			BulletSpan []bulletSpans1 = copy.getSpans(start, end, BulletSpan.class);
			// Animated icons come from a URL, a local path or a resource, checked in that order.
			if (iconSpans != null && iconSpans.length > 0)  // 动画弹幕
			{
				List<ImageDescription> animatedList = null;
				if (!TextUtils.isEmpty(iconSpans[0].getUrl()))
				{

					animatedList = mImageFactory.c(iconSpans[0].getUrl(), iconSpans[0].getPadding(),
							true, iconSpans[0].getDuration(), iconSpans[0].getFrameCount(), iconSpans[0].getWidth(), iconSpans[0].getHeight());
					// A URL with a positive frame count and no frames drops the whole bullet
					// through the marker string.
					if (animatedList == null && iconSpans[0].getFrameCount() > 0)
					{
						return "animation_error";
					}
				}
				else if (!TextUtils.isEmpty(iconSpans[0].getLocalPath()))
				{
					animatedList = mImageFactory.c(iconSpans[0].getLocalPath(), iconSpans[0].getPadding(),
							false, iconSpans[0].getDuration(), iconSpans[0].getFrameCount(), iconSpans[0].getWidth(), iconSpans[0].getHeight());
				}
				else
				{
					animatedList = mImageFactory.k(AppContext.context, iconSpans[0].getResId(), iconSpans[0].getPadding(),
							iconSpans[0].getWidth(), iconSpans[0].getHeight());
				}
				String imageTags = buildImageTags(animatedList);
				builder.append(imageTags);
			}
			else if (bulletSpans != null && bulletSpans.length > 0)  // 常用Icon
			{
				// leading icon
				int leading = bulletSpans[0].getLeadingRes();
				// trailing icon
				int trailing = bulletSpans[0].getTrailingRes();
				// The cache key joins leading res, top padding (only if positive) and trailing res
				// as text. For example, 7, 3 and 9 give "739"; with padding 0 they give "79".
				String flag = bulletSpans[0].getPadding().topPadding > 0 ? String.valueOf(bulletSpans[0].getPadding().topPadding) : "";
				String key = leading + flag + trailing;
				Bitmap leadingBitmap = bulletSpans[0].getBitmap();
				Bitmap trailingBitmap = bulletSpans[0].getTrailingBitmap();

				ImageDescription leadingDesc = null;
				if (!TextUtils.isEmpty(bulletSpans[0].getUrl()))  // 优先使用url
				{
					leadingDesc = mImageFactory.p(bulletSpans[0].getUrl(), bulletSpans[0].isRound(),
							bulletSpans[0].getColorMode(), bulletSpans[0].getColors(), bulletSpans[0].getPadding(),
							2, key, bulletSpans[0].getWidth(), bulletSpans[0].getHeight());
				}
				else if (leadingBitmap != null)
				{
					leadingDesc = mImageFactory.f(leadingBitmap, bulletSpans[0].getPadding(),
							2, bulletSpans[0].getBitmapKey());
				}
				else
				{
					leadingDesc = mImageFactory.h(AppContext.context, bulletSpans[0].getResId(),
							bulletSpans[0].getPadding(), 2);
				}
				ImageDescription trailingDesc = null;
				if (trailingBitmap != null)
				{
					trailingDesc = mImageFactory.e(trailingBitmap, bulletSpans[0].getPadding(), 2);
				}

				// Overlays are merged only when the description reports it is not cached; this
				// assumes leadingDesc is non-null.
				if (leading > 0 && !leadingDesc.hasCached)
				{
					Bitmap tmpBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), leading);
					if (tmpBitmap != null && leadingDesc.bitmap != null)
					{
						leadingDesc.bitmap = BitmapUtils.mergeBitmaps(leadingDesc.bitmap, tmpBitmap);
					}
				}

				if (trailing > 0 && !leadingDesc.hasCached)
				{
					Bitmap tmpBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), trailing);
					if (tmpBitmap != null && leadingDesc.bitmap != null)
					{
						leadingDesc.bitmap = BitmapUtils.overlayBitmap(leadingDesc.bitmap, tmpBitmap,
								bulletSpans[0].getOffsetX(), bulletSpans[0].getOffsetY(), bulletSpans[0].getOverlayWidth(), bulletSpans[0].getOverlayHeight());
					}
				}
				loadImage(leadingDesc, false);

				// Without a trailing bitmap one tag is written; with one, both images go into a
				// single multi-frame run.
				if (trailingDesc == null)
				{
					builder.append(imageTag(leadingDesc.imageId));
				}
				else
				{
					List<ImageDescription> imgList = new ArrayList<>();
					loadImage(trailingDesc, false);
					imgList.add(leadingDesc);
					imgList.add(trailingDesc);
					String imageTags = buildImageTags(imgList);
					builder.append(imageTags);
				}

			}
			else
			{
				CharSequence sequence = copy.subSequence(start, end);
				String string = sequence.toString();

				// Offsets are visible positions. For example, "ab" built so far followed by run
				// "cd" gives [2,4).
				int foregroundStart = countVisibleLength(a_2.a(builder.toString()));
				int foregroundEnd = foregroundStart + a_2.a(string).length();
				if (colorSpans != null && colorSpans.length > 0)
				{
					bullet.setFontColorSpan(new FontColorSpan(colorSpans[0].getForegroundColor(),
							foregroundStart, foregroundEnd));
				}
				if (fontSpans != null && fontSpans.length > 0)
				{
					float fontSize = mEngine.i() * fontSpans[0].getSizeChange();
					bullet.setFontSizeSpan(new FontSizeSpan(fontSize, foregroundStart, foregroundEnd));
				}
				if (styleSpans != null && styleSpans.length > 0)
				{
					if (styleSpans[0].getStyle() == Typeface.ITALIC)
					{
						bullet.setFontItalicSpan(new FontItalicSpan(15, foregroundStart, foregroundEnd));
					}
				}
				// The run's text is appended after its spans are recorded, so positions refer to
				// the text before it.
				sequence = copy.subSequence(start, end);
				builder.append(sequence);
			}
			start = end;
		}
		return replaceEmoji(builder.toString(),defaultColor);
	}

	private int countVisibleLength(String string)
	{
		string = string.replaceAll("\\x02(\\d+\\x04)*\\d+\\x03", "");
		return string.length();
	}

	private void applySpannableBackground(BaseDanmaku danmaku, RawBullet bullet, boolean hasBgSpan)
	{
		// Other users' items turn white in compat, plain-colour or global animation 7 mode
		// (reminders excepted); otherwise the text fill or the style colour is used.
		if ((sCompatMode || mConfig.isPlainColor() ||
                (mConfig.getGlobalAnimation() == 7 && !DanmakuUtils.isReminder(danmaku))) && !danmaku.isOwn)
		{
			bullet.setColor(Color.WHITE);
		}
		else  // 发言
		{
			// 填色默认色
			if (!applyTextFill(danmaku, bullet, hasBgSpan)) bullet.setColor(danmaku.getTextStyle().getColor());
		}
		// The background comes from the rich span, set in both cases.
		applyBackgroundSpans(danmaku, bullet);

		// Reminders without a background span also get the bubble background.
		if (DanmakuUtils.isReminder(danmaku) && !hasBgSpan)
		{
			float left = -danmaku.getBubbleOffset();
			ImageDescription.Padding padding1 = new ImageDescription.Padding(
					left, 0, 0, 0);

			ImageDescription arrowImage = mImageFactory.d(
					danmaku.getBubbleOffset(), new int[]{danmaku.getBubbleColor()},
					danmaku.getBubbleStroke(), danmaku.getBubbleRadius(), danmaku.getBubbleRadius() / 2.0f, padding1);
			loadImage(arrowImage, true);
			bullet.setBackground(arrowImage.imageId);
		}
	}

	// 弹幕描边 字体填充
	private boolean applyTextFill(BaseDanmaku danmaku, RawBullet bullet, boolean flag)
	{
		// Returns true only after applying the custom global style's colour, stroke and any
		// multi-stop fill; callers fall back to the item's own style on false.
		if (mConfig == null || mConfig.isPlainColor()) return false;
		if (mConfig.getCustomStyle() != null)
		{
			// Applies when the caller's flag is set or the style is forced, but never to filtered
			// kinds while forced. For example: flag false and not forced gives false; forced and
			// an own item also gives false.
			if ((!flag && !mConfig.isGlobalStyleForced()) || (mConfig.isGlobalStyleForced() && isFilteredByType(danmaku))) return false;
			TextStyle style = mConfig.getCustomStyle();
			if (style == null) return false;
			int textColor = style.getColor();
			int strokeColor = style.getStrokeColor();
			int []fillColor = style.getFillColors();

			if (fillColor != null && fillColor.length > 1)
			{
				TextStyle.Orientation orientation = style.getOrientation();
				ImageDescription fillImage = mImageFactory.l(fillColor, orientation);
				loadImage(fillImage, false);
				bullet.setTextFillImage(fillImage.imageId);
			}
			bullet.setColor(textColor);
			bullet.setStrokeColor(strokeColor);
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean getEmotionEnabled()
	{
		// Hot comment decoration is applied only while this is false.
		if (mConfig != null)
        {
            return sCompatMode || mConfig.isLiteMode();
        }
		return sCompatMode;
	}

	private boolean isLiveDanmakuEnabled()
	{
		// Live mode turns off overWidth and enables the pendant filter.
		return mConfig != null ? mConfig.isLiveMode() : false;
	}

	private boolean isOutOfBoundsFixed(BaseDanmaku danmaku)
	{
		// By precedence, own items and a missing config both give false; only other users' items
		// follow the hidden setting.
		return mConfig != null && !danmaku.isOwn ? mConfig.isBottomFixedHidden() : false;
	}

	private boolean isAnimationEnabled()
    {
        // Compat mode forces animation off, whatever the settings say.
        if (mConfig == null) return false;
        return mConfig.isAnimationOn() && !mConfig.isAnimationForbidden() && !sCompatMode;
    }

	private boolean isPinned(BaseDanmaku danmaku)
	{
		// By precedence, a null config or item gives false; otherwise pin-all, own items, and
		// business type 10 through isEmotionEnabled.
		return mConfig == null || danmaku == null ? false : mConfig.isPinAll() || danmaku.isOwn ||
                (danmaku.getBusinessType() == 10 && isEmotionEnabled());
	}

	private boolean isBulletExpired(BaseDanmaku bullet)
	{
		// Ids that are empty or not numeric are checked as 0 by the engine's p().
		long id = 0;
		try
		{
			if (bullet != null && !TextUtils.isEmpty(bullet.getId()))
			{
				id = Long.parseLong(bullet.getId());
			}
		} catch (Exception ignored)
		{
		}
		return mEngine != null && mEngine.p(id);
	}

	private boolean isEmotionEnabled()
	{
		if (mConfig != null)
		{
			mConfig.refresh();
		}
		return false;
	}

	private boolean hasAnimationStyle()
	{
		// A positive global animation counts only while animation is enabled.
		if (mConfig == null) return false;
		return mConfig.getGlobalAnimation() > 0 && isAnimationEnabled();
	}

	private boolean isSpecial(BaseDanmaku bullet)
	{
		// These kinds are kept out of the standby pass when their id remains in sublist.
		if (bullet == null) return false;
		return DanmakuUtils.isLetter(bullet)
				|| bullet.getBusinessType() == 80
				|| bullet.getBusinessType() == 81
				|| bullet.getBusinessType() == 82
				|| bullet.getBusinessType() == 100
				|| bullet.getSpecialLevel() > 0
				|| DanmakuUtils.isNotice(bullet)
				|| DanmakuTypes.isTop(bullet.category)
				|| bullet.getExtra() instanceof DanmakuExtra &&
				((DanmakuExtra) bullet.getExtra()).isSpecialEffect();
	}

	private boolean isPendingSent(BaseDanmaku bullet)
	{
		if (bullet != null)
		{
			if (!DanmakuUtils.isVerified(bullet))
			{
				if (mConfig != null)
				{
					mConfig.refresh();
				}
			}
		}
		return false;
	}

	private boolean isOutOfBoundsAllowed(BaseDanmaku danmaku)
	{
		// Same rule as isOutOfBoundsFixed, for the top-fixed setting.
		return mConfig != null && !danmaku.isOwn ? mConfig.isTopFixedHidden() : false;
	}

	private boolean isHidden(BaseDanmaku item)
	{
		// Pendants and out-of-bounds items are kept by buildBullets only when they fell due since
		// the previous pass.
		if (item == null) return false;
		return item.getExtra() instanceof DanmakuExtra &&
				((DanmakuExtra)item.getExtra()).isPendant() ||
				item.isOutOfBounds();
	}

	private boolean shouldRenderBackground(BaseDanmaku danmaku)
	{
		// Top, bottom and own items always show their background.
		if (DanmakuTypes.isTop(danmaku.category)
				|| DanmakuTypes.isBottom(danmaku.category)
				|| danmaku.isOwn)
		{
			return true;
		}

		// With decorations off or compat mode on, business type 75 also loses its badge, a change
		// that stays on the item.
		if (sCompatMode || mConfig.isDecorationDisabled())
		{
			if (danmaku.getBusinessType() == 75)
			{
				danmaku.setBadge("");
				return false;
			}
			else if (danmaku.getBusinessType() == 79
					|| danmaku.getBusinessType() == 87
					|| danmaku.getBusinessType() == 88
					|| danmaku.getBusinessType() == 90
					|| danmaku.getBusinessType() == 21
					|| danmaku.getBusinessType() == 200)
			{
				return false;
			}
		}

		// Rhyme-related types 81 and 82 lose the background when rhymes are disabled.
		if (sCompatMode || mConfig.isRhymeDisabled())
		{
			if (danmaku.getBusinessType() == 82
					|| danmaku.getBusinessType() == 81)
			{
				return false;
			}
		}
		// Business type 200 is covered both here and in the decoration list above.
		if (sCompatMode || mConfig.isVoiceDisabled())
		{
			if (danmaku.getBusinessType() == 200)
			{
				return false;
			}
		}
		return true;
	}

	private boolean isSystemBullet(BaseDanmaku bullet)
	{
		// These kinds get render mode 0 and lose any effect in createRawBullet.
		return DanmakuUtils.isSystem(bullet)
				|| DanmakuUtils.isLetter(bullet)
				|| DanmakuUtils.isRhyme(bullet)
				|| DanmakuTypes.isTop(bullet.category)
				|| DanmakuTypes.isBottom(bullet.category)
				|| bullet.getBusinessType() == 100
				|| bullet.getBusinessType() == 80
				|| bullet.getBusinessType() == 81
				|| bullet.getBusinessType() == 87
				|| bullet.getBusinessType() == 88
				|| bullet.getBusinessType() == 90
				|| bullet.getBusinessType() == 82
				|| bullet.getType() == 11
				|| bullet.getSpecialLevel() > 0
				|| DanmakuTypes.isTop(bullet.category) && bullet.isOwn
				|| bullet.getBusinessType() == 98;
	}

	private List<ImageDescription> loadImageFromMap(String key, boolean replaceWith)
	{
		// Looks up the whole bracketed token, brackets included. It returns frames only when the
		// path passes the existence check, BitmapUtils.getLocalImage yields a bitmap and
		// replaceWith is false.
		if (mConfig == null || key == null) return null;
		Map<String, ImageRef> map = mConfig.getEmojiMap();
		mConfig.getEmojiTimes();
		if (map == null) return null;
		if (map.containsKey(key))
		{
			ImageRef info = map.get(key);
			String path = info.getPath();

			if (TextUtils.isEmpty(path) || new File(path).exists())
			{
				if (BitmapUtils.getLocalImage(path) != null && !replaceWith)
				{
					return mImageFactory.b(path, new ImageDescription.Padding(0,0, 0,0), false);
				}
			}
		}
		return null;
	}


	private synchronized boolean isInRecentSet(BaseDanmaku item)
	{
		// Synchronized so it reads mRecentSets consistently with recordSentBullets and the clears
		// in onStart and reset.
		if (item == null) return false;
		if (mRecentSets.size() > 0)
		{
			for (Set<String> set: mRecentSets)
			{
				if (set != null && set.contains(item.getId()))
					return true;
			}
		}
		return false;
	}

	private String replaceEmoji(String content, int defaultColor)
	{
		// Empty or null content gives "".
		if (TextUtils.isEmpty(content))
		{
			return "";
		}
		try
		{
			// Any exception from parsing or from the factory returns the content unchanged.
			List<TextParser.Token> list = TextParser.parser.parse(content);
			if (list.size() != 0)
			{
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < list.size(); i++)
				{
					TextParser.Token token = list.get(i);
					// Emoji tokens, and tokens with code points longer than 1, become image tags.
					// If no bitmap or cache entry exists, the token is dropped from the output.
					if (token.isEmoji() || (token.getCodePoints().size() > 0 && token.getLength() > 1))
					{
						int end = token.getStart() + token.getLength();
						// Tokens running past the end of the content are skipped.
						if (end > content.length()) continue;
						String name = content.substring(token.getStart(), end);
						ImageDescription imageDescription = mImageFactory.i(name, defaultColor);
						if (imageDescription.bitmap != null || imageDescription.hasCached)
						{
							loadImage(imageDescription, false);
							builder.append(imageTag(imageDescription.imageId));
						}
					}
					else
					{
						// Other tokens contribute only the single char at their start.
						builder.append(Character.toChars(content.charAt(token.getStart())));
					}
				}
				content = builder.toString();
			}
		}
		catch (Exception ignored)
		{

		}
		return content;
	}

	private void updateLayout()
	{
		// Runs at the start of every build pass, so geometry and speed follow the view even
		// without a config change.
		if (mImageFactory != null && mConfig != null)
		{
			mConfig.refresh();
		}

		float scale = config.isLandscape() ? view.getLandscapeScale() : view.getPortraitScale();
		// Rows are sized in unscaled units, minus the engine's j() offset. For example, base 60,
		// scale 1.5 and offset 6 give 40 - 4 = 36 and a line height of 54.
		int rowConstant = Math.round(view.getBaseLineHeight() / scale);
		int offset = mEngine.j();
		if (offset != 0)
		{
			int offsetRow = Math.round(offset / scale);
			rowConstant -= offsetRow;
		}
		float lineHeight = rowConstant * scale;
		mEngine.K(rowConstant);
		mEngine.I(config.getMaxLines());
		mEngine.B((int) config.textSize);
		mEngine.H(config.getScrollSpeed() / config.speedBase);
		// Track count is the usable height over line height plus offset. For example, height 600
		// and top space 0 give 600/(54+6) = 10.
		mEngine.J((int) ((view.getHeight() - BulletAppInfo.sTopSpace) / (lineHeight + mEngine.j())));
		mEngine.F(clock.currentTime);
		mEngine.A(0, 0,
				view.getWidth(), view.getHeight());
	}

	public synchronized void sendBullet(final BaseDanmaku danmaku)
	{
		// Preloading runs on the caller's thread; the build itself is queued on the worker thread.
		onBulletAdded(danmaku);
		mWorkHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// justSent lets createRawBullet allow the bullet out of bounds, outside scroll
				// mode or with needExtra.
				danmaku.justSent = true;
				prepareBullet(danmaku);
				// Recorded after building, so buildBullets skips this id from then on.
				mSentIds.add(danmaku.getId());
			}
		});
	}

	@Override
	public synchronized void postBullet(final BaseDanmaku danmaku)
	{
		// Built directly from the item with no related handling and no dedup record, then given to
		// the engine's t().
		mWorkHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				RawBullet bullet = createRawBullet(danmaku, null);
				if (bullet == null) return;
				mEngine.t(bullet);
			}
		});
	}

	@Override
	public synchronized void onBulletAdded(BaseDanmaku item)
	{
		// Unless preloading is disabled, content is prepared for the item and its related item.
		super.onBulletAdded(item);

		if (item != null)
		{
			if (!mConfig.isPreloadDisabled())
			{
				item.prepareContent();
				if (item.getEffectId() != 0)
				{
					mConfig.refresh();
				}

				if (item.getBusinessType() == 98)
				{
					mConfig.refresh();
				}

				if (item.getRelated() != null)
				{
					item.getRelated().prepareContent();
					if (item.getRelated().getBusinessType() == 98)
					{
						mConfig.refresh();
					}
				}
			}

			// Pinned multi-line items walk their related chain through normalizeParentText.
			if (isPinned(item) && item.isMultiLine())
			{
				normalizeParentText(item);
			}
		}
	}

	@Override
	public synchronized void reset(boolean clearRecentRetainer)
	{
		super.reset(clearRecentRetainer);
		// Clearing both lets items built earlier be built again; mSentIds is not touched.
		mRecentUids.clear();
		mRecentSets.clear();
	}

	@Override
	public Pipeline.Stats drawFrame(BaseCanvas canvas)
	{
		// One build pass is queued per frame; passes run serially on the worker thread, and this
		// returns before any building is done.
		mWorkHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				buildBullets();
			}
		});
		return null;
	}

	@Override
	public void onStart(long now)
	{
		// mLastTime set here makes the first window start 1000 before now.
		super.onStart(now);
		mLastTime = now;
		// Clears local-send and recent-pass records but not mRecentUids, which only reset clears.
		mSentIds.clear();
		synchronized (this)
		{
			mRecentSets.clear();
		}
	}

	@Override
	public void onResize()
	{
		// Pushes the new view bounds to the engine, as updateLayout does on every pass.
		super.onResize();
		mEngine.A(0, 0,
				view.getWidth(), view.getHeight());
	}

	@Override
	public synchronized void setResetPending(boolean pending)
	{
		// Synchronized to match buildBullets, which reads and clears the flag.
		mResetPending = pending;
	}

	@Override
	public void onSync(long oldTime, long newTime, long realTime)
	{
		super.onSync(oldTime, newTime, realTime);
		// After a seek, the next window starts 1000 before newTime rather than covering the jump.
		mLastTime = newTime;
	}

	@Override
	public void quit()
	{
		// Pending builds are dropped before the thread stops; after this, posting methods must not
		// be called.
		super.quit();
		if (mWorkHandler != null)
		{
			mWorkHandler.removeCallbacksAndMessages(null);
			mWorkHandler = null;
		}
		if (mWorkThread != null)
		{
			mWorkThread.quit();
			mWorkThread = null;
		}
		if (mImageFactory != null)
		{
			mImageFactory.z();
		}
	}

	@Override
	protected boolean onConfigChanged(AppContext appConfig, AppContext.ConfigKey key, Object[] value)
	{
		// Returns true for the three handled keys. The next buildBullets reapplies the full
		// updateLayout calculation, including the engine offset.
		boolean changed = false;
		if (AppContext.ConfigKey.TEXTSIZE.equals(key))
		{
			int rowConstant;
			// Unlike updateLayout, text size changes ignore the engine's j() offset and divide by
			// the base line height directly.
			float scale = config.isLandscape() ? view.getLandscapeScale() : view.getPortraitScale();
			rowConstant = Math.round(view.getBaseLineHeight() / scale);

			mEngine.K(rowConstant);
			mEngine.B((int) config.textSize);
			mEngine.J((int) ((view.getHeight() - BulletAppInfo.sTopSpace) / view.getBaseLineHeight()));
			changed = true;
		}
		else if (AppContext.ConfigKey.SCROLL_SPEED_FACTOR.equals(key))
		{
			// The speed ratio matches what updateLayout sends on every pass.
			mEngine.H(config.getScrollSpeed() / config.speedBase);
			changed = true;
		}
		else if (AppContext.ConfigKey.MAXIMUN_LINES.equals(key))
		{
			// The same row formula as updateLayout, without the offset subtraction.
			float scale = config.isLandscape() ? view.getLandscapeScale() : view.getPortraitScale();
			int rowConstant = Math.round(view.getBaseLineHeight() / scale);
			float lineHeight = rowConstant * scale;
			mEngine.K(rowConstant);
			mEngine.I(config.getMaxLines());
			mEngine.J((int) ((view.getHeight() - BulletAppInfo.sTopSpace) / lineHeight));
			changed = true;
		}
		return changed;
	}

}
