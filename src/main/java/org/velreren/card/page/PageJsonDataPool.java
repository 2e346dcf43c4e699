/*
 * Keeps a list of parsed card pages in memory and mirrors it to numbered JSON cache files, named
 * by filePrefix plus an index from 0 to mMaxPageNumber - 1. reset() counts the files on disk.
 * loadNextPage() reads them one at a time into the list, advancing mCurrentPosition. save() writes
 * the list back to the first slots and moves any unread files to sit right after it. Inserts and
 * saves are posted with postSerial under the "PageJsonDataPool" key, and reads run as AsyncJobs
 * that deliver their result on the main thread.
 */
package org.velreren.card.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.callback.Callback;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.cache.ExpiredTimeCache;

public class PageJsonDataPool {
    /**
     * Relative folder that clearCache() deletes and that migrateData() moves the older folder
     * into.
     */
    private static final String DEFAULT_CACHE_FOLDER = "app/homepage/category/v890";
    private static final int MAX_PAGE_NUMBER = 30;

    protected String filePrefix;
    protected String cacheFolder = DEFAULT_CACHE_FOLDER;
    /**
     * Pages loaded from cache or inserted; index i here is written to cache file i by save().
     */
    protected List<Page> pages;
    /**
     * Index of the next cache file loadNextPage() will read, which also equals how many files have
     * been consumed so far.
     */
    protected int mCurrentPosition = 0;
    private int mMaxPageNumber = MAX_PAGE_NUMBER;
    /**
     * Number of cache files assumed to exist contiguously from index 0; files at or beyond this
     * index are treated as stale.
     */
    private int mCacheFileCount = 0;

    /**
     * Deletes the whole default folder under the app cache dir; being static, it ignores any
     * instance's cacheFolder.
     */
    public static void clearCache(){
        if (CardContext.getContext() != null) {
            FileUtils.deleteFiles(new File(CardContext.getContext().getCacheDir(), DEFAULT_CACHE_FOLDER));
        }
        DebugLog.log("PageJsonDataPool", "clearCache");
    }

    /**
     * Runs clearCache() as a postSerial job under the pool's key, and logs exceptions instead of
     * throwing them.
     */
    public static void clearCacheAync(){
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    PageJsonDataPool.clearCache();
                } catch (Exception e) {
                    DebugLog.e("PageJsonDataPool", e);
                }
            }
        }, "PageJsonDataPool");
    }

    /**
     * Drops null pages and pages without cards so save() never writes an empty page file.
     */
    private void clearInvalidPage(){
        for(Iterator<Page> pageIterator = pages.iterator();pageIterator.hasNext();){
            if(!isValid(pageIterator.next())){
                pageIterator.remove();
            }
        }
    }

    /**
     * Clears the cache at most once: the flag defaults to true and is set to false before the
     * delete.
     */
    public static void clearOldCache(){
        if(SharedPreferencesFactory.get(CardContext.getContext(),"category_cache_v812_del", true)){
            SharedPreferencesFactory.set(CardContext.getContext(),"category_cache_v812_del", false);
            clearCache();
        }
    }

    /**
     * Deletes every slot from mCacheFileCount up to mMaxPageNumber - 1, so callers lower
     * mCacheFileCount first to truncate the cache.
     */
    private void clearUselessFile(){
        for (int i = mCacheFileCount; i < mMaxPageNumber; i ++){
            FileUtils.deleteFile(getFile(i));
        }
    }

    private String getCurFileName(){
        return filePrefix + mCurrentPosition;
    }

    private File getFile(int i) {
        return FileUtils.getFile(CardContext.getContext(), cacheFolder, filePrefix + i);
    }

    /**
     * Rejects an empty prefix, because every cache file name is built from it, then counts
     * existing files via reset().
     */
    public PageJsonDataPool(String filePrefix) {
        this.pages = new LinkedList<>();
        if(TextUtils.isEmpty(filePrefix)){
            throw new NullPointerException("cache file prefix can't null");
        }
        this.filePrefix = filePrefix;
        reset();
    }

    /**
     * Skips the prefix check and the disk scan, so mCacheFileCount stays 0 until reset() runs.
     */
    public PageJsonDataPool(String filePrefix, int maxPageNumber){
        this.pages = new LinkedList<>();
        this.filePrefix = filePrefix;
        mMaxPageNumber = maxPageNumber;
    }


    /**
     * 这个pool是否能插入page
     *
     * @param page 就是你要插入的page~
     * @return page不为空且有卡片时返回true
     */
    private boolean isValid(Page page) {
        if (null == page) {
            return false;
        }

        return !CollectionUtils.isNullOrEmpty(page.cardList);
    }

    /**
     * One-time move of the old cache folder to the default folder, done only if the old folder has
     * at least one entry.
     */
    static public void migrateData() {
        String oldName = "page_card_pool_v880";
        String newName = "app/homepage/category/v890";

        try {
            boolean hasMigrated = SharedPreferencesFactory.get(CardContext.getContext(), "page_card_pool_v890_migrate", false);
            if (!hasMigrated) {
                // The flag is stored before the rename, so a rename that throws is not retried on
                // the next call.
                SharedPreferencesFactory.set(CardContext.getContext(), "page_card_pool_v890_migrate", true);
                File oldFile = new File(CardContext.getContext().getCacheDir(), oldName);
                File newFile = new File(CardContext.getContext().getCacheDir(), newName);
                if (oldFile.exists() && oldFile.list() != null && oldFile.list().length > 0) {
                    FileUtils.renameFile(oldFile, newFile, true);
                }
            }
        } catch (Exception e) {
            DebugLog.e("PageJsonDataPool", new Object[]{"migrate error ", e.getMessage()});
        }
    }

    /**
     * Moves count consecutive files from index from to index to, choosing the loop direction so no
     * source is overwritten before it has moved.
     */
    private void renameCacheFiles(int from,int to,int count){
        if(from > to) {
            for (int i = 0; i < count; i ++) {
                FileUtils.renameFile(getFile(from + i), getFile(to + i), true);
            }
        }else if(from < to) {
            // Moving to higher indexes runs backwards: from 3 to 5 with count 7 renames 9→11 first
            // and 3→5 last, because renaming 3→5 first would overwrite file 5 before it moved.
            for (int i = count - 1; i >= 0; i --) {
                FileUtils.renameFile(getFile(from + i), getFile(to + i), true);
            }
        }
    }

    /**
     * 添加page到池子的最前面
     * <p>
     * 这个方法要在异步里做
     *
     * @param page 要添加的page
     * @return 添加成功了吗？
     */
    protected boolean prependPage(Page page) {
        if (isValid(page)) {
            pages.add(0, page);
            return true;
        }
        return false;
    }

    /**
     * 添加page到池子的末尾，并删掉当前位置之后的缓存文件
     * <p>
     * 这个方法要在异步里做
     *
     * @param page 要添加的page
     * @return 添加成功了吗？
     */
    protected boolean appendPage(Page page) {
        // A page appended after the current read position replaces whatever the unread cache held,
        // so files from mCurrentPosition onward are deleted first.
        if(mCurrentPosition < mCacheFileCount){
            mCacheFileCount = mCurrentPosition;
            clearUselessFile();
        }

        if (isValid(page)) {
            pages.add(page);
            return true;
        }
        return false;
    }

    /**
     * Removes only the first card whose alias_name matches, searching every page except
     * excludePage, and reports whether one was removed.
     */
    public boolean delete(Page excludePage, String aliasName) {
        for (Page page : pages) {
            if (page == excludePage) {
                continue;
            }

            for (Iterator<Card> iterator = page.cardList.iterator(); iterator.hasNext(); ) {
                Card card = iterator.next();
                if (aliasName.equals(card.alias_name)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like the alias version, this stops after the first card the checker accepts, and it searches
     * all pages.
     */
    public boolean delete(ICardDeleteChecker checker) {
        for (Page page : pages) {
            for (Iterator<Card> iterator = page.cardList.iterator(); iterator.hasNext(); ) {
                Card card = iterator.next();
                if (checker.delete(card)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public Page getFirstPage() {
        return CollectionUtils.isNullOrEmpty(pages) ? null : pages.get(0);
    }

    /**
     * Empty JSON is ignored; parsing and the prepend or append run on the serial job, so they are
     * ordered with save().
     */
    public void insertPage(final String pageJson, final boolean isPrepend) {
        if (StringUtils.isEmpty(pageJson)) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                Page page = GsonParser.getInstance().parse(pageJson, Page.class);
                if (isPrepend) {
                    prependPage(page);
                } else {
                    appendPage(page);
                }
            }
        }, "PageJsonDataPool");
    }

    public void insertPage(final Page page, final boolean isPrepend) {
        if (page == null) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                if (isPrepend) {
                    prependPage(page);
                } else {
                    appendPage(page);
                }
            }
        }, "PageJsonDataPool");
    }

    /**
     * A missing cache entry gives empty content, which insertPage then ignores.
     */
    public void insertPageWithNetworkKey(String key, boolean isPrepend) {
        String page = ExpiredTimeCache.getCacheContentByKey(key);
        insertPage(page, isPrepend);
    }

    @Nullable
    protected Page loadNextPage(){
        // Loops until it reads one valid page or runs out of files, advancing mCurrentPosition
        // only on success.
        while (mCurrentPosition < mCacheFileCount) {
            String jsonData = FileUtils.file2String(getFile(mCurrentPosition), null);
            if (!StringUtils.isEmpty(jsonData)) {
                Page page = GsonParser.getInstance().parse(jsonData, Page.class);
                if (isValid(page)) {
                    mCurrentPosition++;
                    pages.add(page);
                    return page;
                }
                // An invalid file is removed by shifting the later files down one slot; for
                // example, with count 5 at position 2, files 3..4 become 2..3, the count becomes 4
                // and slot 4 is deleted.
                renameCacheFiles(mCurrentPosition + 1, mCurrentPosition, mCacheFileCount - mCurrentPosition - 1);
                mCacheFileCount--;
                FileUtils.deleteFile(getFile(mCacheFileCount));
            } else {
                // An empty or unreadable file ends the cache here: the count is cut to the current
                // position and all later slots are deleted.
                mCacheFileCount = mCurrentPosition;
                clearUselessFile();
            }
        }
        return null;
    }

    @Nullable
    protected Page loadSecondPage(){
        // If two pages are already in memory, the second one is returned without touching the
        // disk.
        if(pages.size() >= 2){
            return pages.get(1);
        }
        if (mCacheFileCount < 2){
            return null;
        }
        // Restarts reading from file 0 and discards the in-memory list, then loads two valid pages
        // and returns the second; it can return null if invalid files leave fewer than two.
        mCurrentPosition = 0;
        pages.clear();
        loadNextPage();
        return loadNextPage();
    }

    /**
     * 读下一页缓存
     */
    public void readNextPage(final Callback<Page> callback) {
        // loadNextPage runs off the main thread, the result passes through
        // PageParserIntercepter.handlePage, and the callback gets it on the main thread.
        new AsyncJob<String, Page>(Page.class) {

            @Override
            protected void onCancel() {
                super.onCancel();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readNextPage onCancel ", filePrefix);
                }
                // The callback is still invoked on cancel, with null, so callers always hear back
                // once.
                callback.onCallback(null);
            }

            @Override
            public void onPostExecutor(Page page) {
                super.onPostExecutor(page);
                callback.onCallback(page);
            }

            @Override
            public Page onRun(String... params) {
                Page page = loadNextPage();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readNextPage cache hit:", getCurFileName(), " page ",
                            page != null);
                }
                return PageParserIntercepter.handlePage(page);
            }
        }.ensureToMain(true).groupId("PageJsonDataPool").execute("");
    }

    /**
     * 读第二页缓存
     */
    public void readSecondPage(final Callback<Page> callback) {
        new AsyncJob<String, Page>(Page.class) {

            @Override
            protected void onCancel() {
                super.onCancel();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readSecondPage onCancel ", filePrefix);
                }
                callback.onCallback(null);
            }

            @Override
            public void onPostExecutor(Page page) {
                super.onPostExecutor(page);
                callback.onCallback(page);
            }

            @Override
            public Page onRun(String... params) {
                Page page = loadSecondPage();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readSecondPage cache hit:", getCurFileName(), " page ",
                            page != null);
                }
                return PageParserIntercepter.handlePage(page);
            }
        }.ensureToMain(true).groupId("PageJsonDataPool").execute("");
    }

    /**
     * Only the first page is searched; the first card with the alias is removed and the new card
     * goes in at the same index, while a null card just removes the match.
     */
    public void replaceByAliasName(@NonNull String aliasName, Card card) {
        Page page = getFirstPage();
        if (null == page || null == page.cardList) {
            return;
        }

        Card w = null;
        int index = -1;
        for (int i = 0; i < page.cardList.size(); i++) {
            if (aliasName.equals(page.cardList.get(i).alias_name)) {
                w = page.cardList.get(i);
                index = i;
                break;
            }
        }

        if (null != w) {
            page.cardList.remove(w);
        }

        // index stays -1 when no card matched, so nothing is inserted and the page is unchanged.
        if (index >= 0 && card != null) {
            page.cardList.add(index, card);
        }
    }

    public void reset(){
        mCurrentPosition = 0;
        long fileCountTime = System.currentTimeMillis();

        // Scans from the highest slot down and takes the first existing file as the count; for
        // example, file 7 existing with max 30 gives 8, and gaps below it are not checked.
        for (int i = mMaxPageNumber; i > 0; i --) {
            File file = getFile(i - 1);
            if(file.exists()){
                mCacheFileCount = i;
                break;
            }
        }

        DebugLog.i("PageJsonDataPool", "find cache time: ", (System.currentTimeMillis() - fileCountTime));

        pages.clear();
    }

    public void save(){
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Runs as a postSerial job so it sees every earlier insert; invalid pages are
                // dropped before counting.
                clearInvalidPage();

                int pageCount = pages.size();
                int maxOutCount = Math.min(pageCount, mMaxPageNumber);
                int newCacheCount = maxOutCount;

                // Unread cached files are kept right after the saved pages: with max 30, 5 pages,
                // position 3 and count 10, diffCount is min(25, 7) = 7, files 3..9 move to 5..11
                // and the count becomes 12.
                if(mCurrentPosition < mCacheFileCount && pageCount < mMaxPageNumber){
                    int diffCount = Math.min(mMaxPageNumber - pageCount, mCacheFileCount - mCurrentPosition);
                    newCacheCount += diffCount;
                    renameCacheFiles(mCurrentPosition, pageCount, diffCount);
                }

                // The next read resumes at the first moved unread file, since all in-memory pages
                // now occupy slots 0..maxOutCount - 1.
                mCurrentPosition = maxOutCount;
                mCacheFileCount = newCacheCount;
                clearUselessFile();
                for (int i = 0; i < maxOutCount; i++) {
                    try {
                        Page page = pages.get(i);
                        FileUtils.string2File(GsonParser.getInstance().toJson(page), getFile(i).getPath());
                    } catch (Exception e) {
                        DebugLog.e("PageJsonDataPool", e.getMessage());
                        // Writing stops at the first failure, so later pages keep whatever their
                        // slots held before.
                        break;
                    }
                }
                long spiltTime = System.currentTimeMillis() - startTime;
                DebugLog.i("PageJsonDataPool", filePrefix, " save time: ", spiltTime);
            }
        }, "PageJsonDataPool");
    }

    /**
     * Predicate used by delete(ICardDeleteChecker); returning true removes that card and ends the
     * search.
     */
    public interface ICardDeleteChecker {
        boolean delete(Card card);
    }
}
