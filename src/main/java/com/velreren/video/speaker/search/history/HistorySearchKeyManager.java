/*
 * Keeps each account's search history in three places: an in-memory map keyed by search text, a
 * database reached through the DAO, and a cloud copy reached through SearchHistoryRequest. Adds
 * and deletes change the map at once. A background job then stores them as pending (operator 1 for
 * add, 2 for delete, upload flag 0), sends them along with every other pending entry, and marks
 * them uploaded on success. init records the account, migrates terms from the older preference
 * format and fills the map from the database. Account changes and cloud fetches merge cloud and
 * local rows, honoring a per-account clear timestamp, a 50-term cap and a limit of 5 stored
 * accounts.
 */
package com.velreren.video.speaker.search.history;

import android.content.Context;
import android.os.Looper;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.search.SearchConstant;

import passport.module.PassportModuleHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class HistorySearchKeyManager {
	/**
	 * Cap on terms per account, applied when filling the cache, to every insertInner batch and to
	 * merge results cut by a clear timestamp.
	 */
	private final int MAX_PER_USER = 50;
	/**
	 * Number of recorded accounts whose stored history updateUidOperateInfo keeps, newest recorded
	 * timestamp first; the current account is never trimmed.
	 */
	private final int MAX_UID_COUNT = 5;
	private static final String TAG = "SearchHistoryDataManager";
	private static final String GROUP_ID = "search_history";
	private final String CLEAR_TIME_KEY = "clear_timestamp";
	private final String UID_OPERATE_TIMESTAMP_KEY = "uid_operate_timestamp_key";
	/**
	 * Owner id used when the user is not adult-verified, so all such rows share one bucket.
	 */
	private static final String FAKE_UID = "fake_0000000";
	public static final String KEY_SEARCH_HISTORY = "key_search_history";
	/**
	 * Search text to term, guarded by synchronizing on the map itself. Delete and upload callbacks
	 * mutate these same objects in place, so their changes show here without a re-put.
	 */
	private final Map<String, HistorySearchKeyTerm> localCacheData = new HashMap<>();
	/**
	 * Recorded accounts with the time each was first seen; persisted as JSON under
	 * UID_OPERATE_TIMESTAMP_KEY.
	 */
	private final Map<String, UidOperateInfo> uidOperateInfoMap = new HashMap<>();
	/**
	 * True once initDatabase has finished; cleared on account change and after a cloud merge so
	 * the next init reloads.
	 */
	private AtomicBoolean databaseInitFinish = new AtomicBoolean(false);
	private final HistorySearchDatabase mDatabase;
	private HistorySearchDao mHistorySearchDao;

	/**
	 * Holder idiom: the instance is built on the first getInstance call, with JVM class
	 * initialization making that thread-safe.
	 */
	private static final class SingleHolder {
		public static final HistorySearchKeyManager instance = new HistorySearchKeyManager();
	}


	public static HistorySearchKeyManager getInstance() {
		return SingleHolder.instance;
	} 


	private HistorySearchKeyManager() {
		mDatabase = HistorySearchDatabase.getInstance();
		mHistorySearchDao = mDatabase.historySearchDao();
	}

	/**
	 * Runs initDatabase on the GROUP_ID job queue, then reports success with an empty string; the
	 * callback may be null.
	 */
	public void init(Callback<String> callback) {
		JobManagerUtils.postRunnable(() -> {
			initDatabase();
			if (callback != null) {
				callback.onSuccess("");
			}
		}, 1000, 0, GROUP_ID, "InitDatabase");
	}

	private void initDatabase() {
		// Returns early until doOnUserChangedTask or storeAndMergeCloudRecord resets the flag.
		if (databaseInitFinish.get()) {
			return;
		}
		//将存储的uid数据加载至map中
		loadUidInfo();
		//加载旧版本存储的数据
		loadOldHistoryKeyToDatabase();

		//加载数据库中的数据到缓存
		loadDBData();

		databaseInitFinish.set(true);
	}

	private void loadUidInfo() {
		// Only verified accounts are recorded. A new current account gets the current time and the
		// whole list is rewritten; FAKE_UID never enters the map.
		if (PassportModuleHelper.isAdultVerified()) {
			List<UidOperateInfo> uidList = getUidList();
			for (UidOperateInfo uidInfo : uidList) {
				uidOperateInfoMap.put(uidInfo.UID, uidInfo);
			}
			if (!uidOperateInfoMap.containsKey(getUid())) {
				UidOperateInfo info = new UidOperateInfo();
				info.UID = getUid();
				info.timestamp = System.currentTimeMillis();
				uidOperateInfoMap.put(info.UID, info);
				saveUidInfo(new ArrayList<>(uidOperateInfoMap.values()));
			}
		}
	}

	/**
	 * Owner of every stored term and suffix of the clear-timestamp key: the auth cookie when
	 * adult-verified, otherwise FAKE_UID.
	 */
	private String getUid() {
		if (PassportModuleHelper.isAdultVerified()) {
			return PassportModuleHelper.getAuthCookie();
		}
		return FAKE_UID;
	}

	private void loadDBData() {
		List<HistorySearchKeyTerm> historySearchKeyTerms = mHistorySearchDao.getAllByUid(getUid());
		if (!historySearchKeyTerms.isEmpty()) {
			List<HistorySearchKeyTerm> availableList;
			List<HistorySearchKeyTerm> needDeleteList;
			// Rows past the first 50, in the order the DAO returns them, are deleted from the
			// database instead of cached; e.g. 53 rows gives 50 cached and 3 deleted.
			if (historySearchKeyTerms.size() > MAX_PER_USER) {
				availableList = historySearchKeyTerms.subList(0, MAX_PER_USER);
				needDeleteList = historySearchKeyTerms.subList(MAX_PER_USER, historySearchKeyTerms.size());
			} else {
				availableList = historySearchKeyTerms;
				needDeleteList = new ArrayList<>();
			}
			DebugLog.i(TAG, "availableList size: " + availableList.size() + "  needDeleteList: " + needDeleteList.size());
			synchronized (localCacheData) {
				for (HistorySearchKeyTerm termData : availableList) {
					localCacheData.put(termData.getSearchName(), termData);
				}
			}
			for (HistorySearchKeyTerm term : needDeleteList) {
				deleteByNameInner(term.getUid(), term.getSearchName());
			}
		}
	}

	/**
	 * The older storage kept a count under KEY_SEARCH_HISTORY and each term under that key plus
	 * its index, e.g. index 2 under "key_search_history2".
	 */
	private void loadOldHistoryKeyToDatabase() {
		Context context = QyContext.getAppContext();
		List<HistorySearchKeyTerm> loadList = new ArrayList<>();
		if (SharedPreferencesFactory.hasKey(context, KEY_SEARCH_HISTORY)) {
			int preKeyCount = SharedPreferencesFactory.get(context, KEY_SEARCH_HISTORY, 0);
			// A count of zero or less also returns before batchUploadToCloud.
			if (preKeyCount <= 0) {
				DebugLog.i(SearchConstant.INSTANCE.getHISTORY_TAG(), "Don't need to load old data to DB!");
				return;
			}
			// The count key and each entry are removed as they are read, so a later init finds
			// nothing to migrate.
			SharedPreferencesFactory.remove(context, KEY_SEARCH_HISTORY, true);
			List<String> oldKeyList = new ArrayList<>();
			for (int i = 0; i < preKeyCount; i++) {
				String preKey = KEY_SEARCH_HISTORY + i;
				if (SharedPreferencesFactory.hasKey(context, preKey)) {
					oldKeyList.add(SharedPreferencesFactory.get(context, preKey, ""));
					SharedPreferencesFactory.remove(context, preKey, true);
				}
			}
			DebugLog.i(SearchConstant.INSTANCE.getHISTORY_TAG(), "Old key list size: " + oldKeyList.size());
			for (String key : oldKeyList) {
				if (!StringUtils.isEmpty(key)) {
					HistorySearchKeyTerm term;
					// Verified users' migrated terms get operator 1 and upload flag 0, so
					// getRetryList includes them in batchUploadToCloud. Unverified ones go under
					// FAKE_UID with operator 0 and are only stored locally.
					if (PassportModuleHelper.isAdultVerified()) {
						term = new HistorySearchKeyTerm(
								key,
								getUid(),
								null,
								null,
								null,
								System.currentTimeMillis(),
								0,
								1,
								null,
								null);
						loadList.add(term);
					} else {
						term = new HistorySearchKeyTerm(
								key,
								FAKE_UID,
								null,
								null,
								null,
								System.currentTimeMillis(),
								0,
								0,
								null,
								null);
						loadList.add(term);
					}

				}
			}
			DebugLog.i(SearchConstant.INSTANCE.getHISTORY_TAG(), "Old key list size: " + loadList.size());
		}
		if (!loadList.isEmpty()) {
			// insertInner sorts loadList newest first and removes invalid items in place, so the
			// subList below takes the newest valid terms, up to 50.
			insertInner(loadList);
			// The database insert is queued, so the migrated terms are cached here as well.
			updateOperateListToCache(loadList.subList(0, Math.min(MAX_PER_USER, loadList.size())));
		}
		//将未上传成功的记录重新上传云端
		batchUploadToCloud();
	}

	/**
	 * Parses a JSON array of {"uid","loginTimestamp"} objects. Entries without a uid are skipped,
	 * a missing time becomes 0, and malformed JSON is rethrown as a RuntimeException.
	 */
	private List<UidOperateInfo> getUidList() {
		String uidJson = SharedPreferencesFactory.get(QyContext.getAppContext(), UID_OPERATE_TIMESTAMP_KEY, "");
		List<UidOperateInfo> list = new ArrayList<>();
		if (!StringUtils.isEmpty(uidJson)) {
			try {
				JSONArray jsonArray = new JSONArray(uidJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					UidOperateInfo info = new UidOperateInfo();
					info.UID = jsonObject.optString("uid");
					info.timestamp = jsonObject.optLong("loginTimestamp", 0);
					if (!StringUtils.isEmpty(info.UID)) {
						list.add(info);
					}
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		return list;
	}

	/**
	 * The term is cached at once. The job stores it, then collects all pending cache entries,
	 * which include this term, and sends them. On success those entries are flipped in place to
	 * uploaded (adds to operator 0), stored and re-cached.
	 */
	public void addSearchHistory(final String key) {
		if (StringUtils.isEmpty(key)) {
			return;
		}
		HistorySearchKeyTerm term = new HistorySearchKeyTerm();
		term.setUid(getUid());
		term.setSearchName(key);
		term.setSearchTime(System.currentTimeMillis());
		term.setOperatorId(1);
		term.setUploadSuccess(0);
		synchronized (localCacheData) {
			localCacheData.put(key, term);
		}
		DebugLog.i(SearchConstant.INSTANCE.getHISTORY_TAG(), "addSearchHistory: " + key);
		JobManagerUtils.postRunnable(() -> {
			List<HistorySearchKeyTerm> localAddList = new ArrayList<>();
			localAddList.add(term);
			insertInner(localAddList);
			List<HistorySearchKeyTerm> reAddList = getRetryList();
			new SearchHistoryRequest().addSearch(localAddList, reAddList, new Callback<String>() {
				@Override
				public void onSuccess(String s) {
					List<HistorySearchKeyTerm> storeList = convertAddSuccessList(reAddList);
					insertInner(storeList);
					updateOperateListToCache(storeList);
				}
			});
		}, 1000, 0, GROUP_ID, "DeleteSearchHistory");
	}

	/**
	 * Applies confirmed changes to the cache: operator 2 entries are removed by search text, and
	 * every other entry replaces any entry with the same text.
	 */
	final void updateOperateListToCache(List<HistorySearchKeyTerm> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		synchronized (localCacheData) {
			for (HistorySearchKeyTerm term : list) {
				if (term.getOperatorId() == 2) {
					localCacheData.remove(term.getSearchName());
				} else {
					localCacheData.put(term.getSearchName(), term);
				}
			}
		}
	}

	/**
	 * Deletes each term's row by owner and search text; used once the server has confirmed a
	 * delete.
	 */
	final void deleteLocalHistory(List<HistorySearchKeyTerm> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (HistorySearchKeyTerm term : list) {
			deleteByNameInner(term.getUid(), term.getSearchName());
		}
	}

	/**
	 * Marks the terms uploaded under the current account and queues their insert; the cache is not
	 * touched.
	 */
	public void addSearchHistoryOnlyLocal(List<HistorySearchKeyTerm> list) {
		List<HistorySearchKeyTerm> localList = convertAddSuccessList(list);
		insertInner(localList);
	}


	/**
	 * Mutates the given terms rather than copying them. Each gets the current uid and upload flag
	 * 1, and operator 1 becomes 0. Operator 2 stays, so callers can still split deletes from adds.
	 */
	final List<HistorySearchKeyTerm> convertAddSuccessList(List<HistorySearchKeyTerm> list) {
		List<HistorySearchKeyTerm> resultList = new ArrayList<>();
		for (HistorySearchKeyTerm item : list) {
			item.setUid(getUid());
			item.setUploadSuccess(1);
			if (item.getOperatorId() == 1) {
				item.setOperatorId(0);
			}
			resultList.add(item);
		}
		return resultList;
	}


	private void insertInner(HistorySearchKeyTerm term) {
		List<HistorySearchKeyTerm> historySearchKeyTerms = new ArrayList<>();
		historySearchKeyTerms.add(term);
		insertInner(historySearchKeyTerms);
	}

	/**
	 * Changes the caller's list: terms with an empty uid get the account id only when verified,
	 * then terms with an empty uid or search text are removed, and a non-positive time becomes
	 * now.
	 */
	private void insertInner(List<HistorySearchKeyTerm> historySearchKeyTerms) {
		if (CollectionUtils.isEmpty(historySearchKeyTerms)) {
			return;
		}
		for (ListIterator<HistorySearchKeyTerm> iterator = historySearchKeyTerms.listIterator(); iterator.hasNext(); ) {
			HistorySearchKeyTerm item = iterator.next();
			if (item == null) {
				continue;
			}
			//对未登录状态的数据进行过滤
			if (StringUtils.isEmpty(item.getUid())) {
				if (PassportModuleHelper.isAdultVerified()) {
					item.setUid(getUid());
				}
			}
			if (StringUtils.isEmpty(item.getUid()) || StringUtils.isEmpty(item.getSearchName())) {
				iterator.remove();
				continue;
			}
			if (item.getSearchTime() <= 0) {
				item.setSearchTime(System.currentTimeMillis());
			}
			String key = item.getUid();
			if (!key.equals(item.getUid())) {
				item.setUid(key);
			}
			DebugLog.d(TAG, "insertInner item is " + item);
		}
		// Sorting before the cap keeps the newest terms; e.g. 60 terms gives the 50 most recent
		// inserted and the 10 oldest skipped.
		Collections.sort(historySearchKeyTerms, (o1, o2) -> Long.compare(o2.getSearchTime(), o1.getSearchTime()));
		List<HistorySearchKeyTerm> dbInserList;
		if (historySearchKeyTerms.size() > MAX_PER_USER) {
			dbInserList = historySearchKeyTerms.subList(0, MAX_PER_USER);
		} else {
			dbInserList = historySearchKeyTerms;
		}
		JobManagerUtils.postRunnable(() -> {
			mHistorySearchDao.insert(dbInserList);
		}, 1000, 0, "SearchHistoryDataManager", "SearchHistoryDataManager");
	}

	/**
	 * Only a cached term can be deleted. It is marked in place, so getLocalHistorySearchKeyList
	 * hides it at once, though it stays in the map until the server confirms the delete.
	 */
	public void deleteSearchHistory(final String key) {
		if (!StringUtils.isEmpty(key)) {
			HistorySearchKeyTerm deleteTerm = localCacheData.get(key);
			List<HistorySearchKeyTerm> deleteList = new ArrayList<>();
			if (deleteTerm != null) {
				deleteTerm.setSearchTime(System.currentTimeMillis());
				deleteTerm.setUploadSuccess(0);
				deleteTerm.setOperatorId(2);
				deleteList.add(deleteTerm);
				JobManagerUtils.postRunnable(() -> {
					// Stores the delete as an operator-2 row, so it persists and can be retried.
					insertInner(deleteList);
					List<HistorySearchKeyTerm> deleteList2 = getRetryList();
					new SearchHistoryRequest().deleteSearch(deleteTerm, deleteList2, new Callback<String>() {
						@Override
						public void onSuccess(String s) {
							List<HistorySearchKeyTerm> localDeleteList = convertAddSuccessList(deleteList2);
							List<HistorySearchKeyTerm> addList = new ArrayList<>();
							List<HistorySearchKeyTerm> deleteList = new ArrayList<>();
							// Confirmed deletes keep operator 2 and are removed from cache and
							// database; the rest are confirmed adds, stored with operator 0.
							for (HistorySearchKeyTerm item : localDeleteList) {
								if (item.getOperatorId() == 2) {
									deleteList.add(item);
								} else {
									addList.add(item);
								}
							}
							insertInner(addList);
							updateOperateListToCache(localDeleteList);
							deleteLocalHistory(deleteList);
						}
					});
				}, 1000, 0, GROUP_ID, "DeleteSearchHistory");
			}
		}
	}

	/**
	 * Pending entries are those not yet uploaded and marked add (1) or delete (2). The returned
	 * objects are the cache's own, so a later conversion updates the cache too.
	 */
	private List<HistorySearchKeyTerm> getRetryList() {
		List<HistorySearchKeyTerm> deleteList = new ArrayList<>();
		synchronized (localCacheData) {
			Collection<HistorySearchKeyTerm> values = localCacheData.values();
			for (HistorySearchKeyTerm item : values) {
				if (item.getUploadSuccess() != 1 && (item.getOperatorId() == 1 || item.getOperatorId() == 2)) {
					deleteList.add(item);
				}
			}
		}
		return deleteList;
	}

	/**
	 * Re-sends the records and, on success, stores them locally as uploaded.
	 */
	public void reUpdateFailList(final List<HistorySearchKeyTerm> recordList) {
		new SearchHistoryRequest().reUpload(recordList, new Callback<String>() {
			@Override
			public void onSuccess(String s) {
				addSearchHistoryOnlyLocal(recordList);
			}
		});
	}

	public void getCloudSearchHistoryList() {
		getCloudSearchHistoryList(null);
	}


	/**
	 * Does nothing unless verified. The merge runs on the job queue after the cloud responds, and
	 * the callback fires after the merge.
	 */
	public void getCloudSearchHistoryList(Callback<String> callback) {
		if (PassportModuleHelper.isAdultVerified()) {
			new SearchHistoryRequest().getCloudRecord((list, updateTimestamp) -> {
				JobManagerUtils.postRunnable(() -> {
					storeAndMergeCloudRecord(list, updateTimestamp);
					if (callback != null) {
						callback.onSuccess("");
					}
				}, 1000, 0, GROUP_ID, "MergeCloudList");
			});
		}
	}


	/**
	 * Replaces the account's rows with the merge of the cloud list and the current database rows,
	 * then re-sends entries still pending. The clear timestamp is dropped once the cloud's update
	 * time is later than it.
	 */
	private void storeAndMergeCloudRecord(List<HistorySearchKeyTerm> cloudList, long updateTimestamp) {
		List<HistorySearchKeyTerm> localList = mHistorySearchDao.getAllByUid(getUid());
		long clearTimestamp = getClearTimestamp();
		List<HistorySearchKeyTerm> mergeList = mergeHistory(cloudList, localList, updateTimestamp, clearTimestamp);
		if (updateTimestamp > clearTimestamp) {
			removeClearTimestamp();
		}
		List<HistorySearchKeyTerm> dbAddList = new ArrayList<>();
		List<HistorySearchKeyTerm> reUploadList = new ArrayList<>();
		for (HistorySearchKeyTerm item : mergeList) {
			if (item.getOperatorId() != 2) {
				dbAddList.add(item);
			}
			if (item.getUploadSuccess() != 1 && (item.getOperatorId() == 1 || item.getOperatorId() == 2)) {
				reUploadList.add(item);
			}
		}
		// Runs synchronously, before the merged insert is queued, so the old rows are gone before
		// the new ones land.
		mHistorySearchDao.deleteByUid(getUid());
		insertInner(mergeList);
		reUpdateFailList(reUploadList);
		// Lets the next init reload the cache from the merged rows.
		databaseInitFinish.set(false);
	}

	public void onUserStateChanged() {
		JobManagerUtils.postRunnable(() -> {
			doOnUserChangedTask();
		}, 1000, 0, GROUP_ID, "InitDatabase");
	}

	/**
	 * Empties the cache and resets the flag so a following init loads the new account, then
	 * records and trims accounts and fetches the cloud copy.
	 */
	private void doOnUserChangedTask() {
		synchronized (localCacheData) {
			localCacheData.clear();
		}
		databaseInitFinish.set(false);
		updateUidOperateInfo();
		//开始请求网络数据，完成后会存入数据库
		getCloudSearchHistoryList();
	}

	private void updateUidOperateInfo() {
		loadUidInfo();
		List<UidOperateInfo> uidOperateInfos = new ArrayList<>(uidOperateInfoMap.values());
		// Newest recorded first; e.g. with 7 accounts the 2 oldest lose their rows and their
		// record, unless one of them is the current account.
		Collections.sort(uidOperateInfos, (u1, u2) -> Long.compare(u2.timestamp, u1.timestamp));
		if (uidOperateInfos.size() > MAX_UID_COUNT) {
			List<UidOperateInfo> unusedInfoList = uidOperateInfos.subList(MAX_UID_COUNT, uidOperateInfos.size());
			for (UidOperateInfo item : unusedInfoList) {
				if (!StringUtils.equals(getUid(), item.UID)) {
					deleteHistoryByUid(item.UID);
					uidOperateInfoMap.remove(item.UID);
				}
			}
		}
		saveUidInfo(new ArrayList<>(uidOperateInfoMap.values()));
	}

	private void saveUidInfo(List<UidOperateInfo> list) {
		// An empty list returns without writing, leaving the stored JSON as it was.
		if (list == null || list.isEmpty()) {
			return;
		}
		JSONArray jsonArray = new JSONArray();
		for (UidOperateInfo info : list) {
			try {
				JSONObject jsonObject = new JSONObject()
						.put("uid", info.UID)
						.put("loginTimestamp", info.timestamp);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		SharedPreferencesFactory.set(QyContext.getAppContext(), UID_OPERATE_TIMESTAMP_KEY, jsonArray.toString(), true);
	}

	private void deleteByNameInner(String uid, String name) {
		if (StringUtils.isEmpty(name)) {
			return;
		}
		// Keeps DAO work off the main thread: on the main looper the delete is posted, elsewhere
		// it runs at once.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			JobManagerUtils.postRunnable(() -> {
				mHistorySearchDao.deleteByWord(uid, name);
			}, 1000, 0, "SearchHistoryDataManager", "SearchHistoryDataManager");
		} else {
			mHistorySearchDao.deleteByWord(uid, name);
		}
	}

	private void deleteHistoryByUid(String uid) {
		// Same thread rule as deleteByNameInner.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			JobManagerUtils.postRunnable(() -> {
				mHistorySearchDao.deleteByUid(uid);
			}, 1000, 0, GROUP_ID, "clearSearchHistory");
		} else {
			mHistorySearchDao.deleteByUid(uid);
		}
	}

	//合并云端与本地记录,结果按时间降序
	private List<HistorySearchKeyTerm> mergeHistory(
			List<HistorySearchKeyTerm> cloudList,
			List<HistorySearchKeyTerm> localList,
			long lastUpdateTimestamp,
			long clearTimestamp) {
		List<HistorySearchKeyTerm> newLocalList = new ArrayList<>();
		for (HistorySearchKeyTerm item : localList) {
			//对于强一致数据，按照时间判断逻辑处理 ， 最后更新时间之前的数据以云端数据为准。
			if (item.getSearchTime() <= lastUpdateTimestamp && (item.getOperatorId() != 1 && item.getOperatorId() != 2 || item.getUploadSuccess() == 1)) {
				continue;
			}
			newLocalList.add(item);
		}

		Map<String, HistorySearchKeyTerm> mergeMap = new HashMap<>();
		for (HistorySearchKeyTerm item : cloudList) {
			mergeMap.put(item.getSearchName(), item);
		}

		// For the same search text in both lists, local wins only if strictly newer; equal times
		// keep the cloud term.
		for (HistorySearchKeyTerm item : newLocalList) {
			String key = item.getSearchName();
			HistorySearchKeyTerm cloudItem = mergeMap.get(key);
			if (cloudItem != null) {
				if (item.getSearchTime() > cloudItem.getSearchTime()) {
					mergeMap.put(key, item);
				} else {
					DebugLog.i("SearchHistoryDataManager", "Drop local historyDataItem, because time local time is old than cloud!");
				}
				continue;
			}
			mergeMap.put(key, item);
		}
		List<HistorySearchKeyTerm> mergeList = new ArrayList<>(mergeMap.values());
		Collections.sort(mergeList, (o1, o2) -> Long.compare(o2.getSearchTime(), o1.getSearchTime()));
		// The cutoff is the first index, newest first, whose time is older than clearTimestamp.
		// E.g. clear 1000 with times 1500, 1200, 900, 800 gives index 2, so two terms are kept. If
		// no term is older, the whole list is returned without the 50 cap.
		int clearEndIndex = -1;
		if (clearTimestamp > 0) {
			for (int i = 0; i < mergeList.size(); i++) {
				if (clearTimestamp > mergeList.get(i).getSearchTime()) {
					clearEndIndex = i;
					break;
				}
			}
		}
		DebugLog.d(TAG, "mergeHistory cloudList size is " +
				cloudList.size() +
				" localList size is " +
				localList.size() +
				" newLocalList size is " +
				newLocalList.size() +
				" mergeList size is " +
				mergeList.size() +
				" lastUpdateTimestamp size is " +
				lastUpdateTimestamp +
				" clearTimestamp size is " +
				clearTimestamp +
				" endIndex size is " +
				clearEndIndex);
		if (clearEndIndex != -1) {
			// A cutoff beyond 50 is capped at 50.
			if (clearEndIndex < MAX_PER_USER) {
				return mergeList.subList(0, clearEndIndex);
			}
			return mergeList.subList(0, MAX_PER_USER);
		}
		return mergeList;
	}

	//执行清空数据任务，如果已登录用户，同时发送清空云端数据请求，同时更新清空标签
	public void clearSearchHistory() {
		// The cache is emptied at once. Setting the clear timestamp, deleting rows and the cloud
		// clear happen in the queued task.
		synchronized (localCacheData) {
			synchronized (localCacheData) {
				localCacheData.clear();
			}
			JobManagerUtils.postRunnable(() -> {
				doClearSearchHistoryTask();
			}, 1000, 0, GROUP_ID, "InitDatabase");
		}
	}

	//清空本地记录,设置清空标签
	private void doClearSearchHistoryTask() {
		// The timestamp is stored per account. Merges drop records older than it until a cloud
		// update newer than it arrives.
		setClearTimestamp(System.currentTimeMillis());
		clearLocal();
		if (PassportModuleHelper.isAdultVerified()) {
			SearchHistoryRequest request = new SearchHistoryRequest();
			request.clearSearch();
		}
	}

	public void clearLocal() {
		deleteHistoryByUid(getUid());
	}

	public void setClearTimestamp(Long timestamp) {
		// The key is "clear_timestamp_" plus the account id, so each account has its own clear
		// time.
		SharedPreferencesFactory.set(QyContext.getAppContext(), CLEAR_TIME_KEY + "_" + getUid(), timestamp.longValue(), true);
	}

	public long getClearTimestamp() {
		return SharedPreferencesFactory.get(QyContext.getAppContext(), CLEAR_TIME_KEY + "_" + getUid(), 0L);
	}

	public void removeClearTimestamp() {
		SharedPreferencesFactory.remove(QyContext.getAppContext(), CLEAR_TIME_KEY + "_" + getUid(), true);
	}

	/**
	 * Returns a new list, newest first, without operator-2 entries.
	 */
	public List<HistorySearchKeyTerm> getLocalHistorySearchKeyList() {
		synchronized (localCacheData) {
			List<HistorySearchKeyTerm> temp = new ArrayList<>();
			Collection<HistorySearchKeyTerm> values = localCacheData.values();
			for (HistorySearchKeyTerm item : values) {
				if (item.getOperatorId() != 2) {
					temp.add(item);
				}
			}
			Collections.sort(temp, (o1, o2) -> Long.compare(o2.getSearchTime(), o1.getSearchTime()));
			return temp;
		}
	}


	/**
	 * Runs at the end of migration for verified users. It sends every pending cache entry and, on
	 * success, stores them as uploaded with adds turned to operator 0.
	 */
	private void batchUploadToCloud() {
		if (PassportModuleHelper.isAdultVerified()) {
			List<HistorySearchKeyTerm> uploadList = getRetryList();
			if (!uploadList.isEmpty()) {
				SearchHistoryRequest request = new SearchHistoryRequest();
				request.reUpload(uploadList, new Callback<String>() {
					@Override
					public void onSuccess(String s) {
						insertInner(convertAddSuccessList(uploadList));
					}
				});
			}
		}
	}
}
