/*
 * Feeds a ViewPager with one RankContentFragment per tag group of a top tag item. setRankTags
 * replaces the tag list and records the channel id of the first group, but it does not notify the
 * pager, so the caller has to do that. getItem builds each fragment with its position and tag as
 * arguments. instantiateItem and destroyItem keep a position-keyed map of attached fragments,
 * which lets getItem reuse one. getItemPosition compares a fragment's channel id with the stored
 * one to decide whether the pager keeps the fragment or rebuilds it.
 */
package com.velreren.video.speaker.rank.viewpager

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velreren.video.speaker.rank.RankContentFragment
import com.velreren.video.speaker.rank.bean.RankTagItem
import org.velreren.android.corejar.debug.DebugLog

class RankContentAdapter(fm:FragmentManager, behavior:Int):
        FragmentStatePagerAdapter(fm,behavior){
    private var TAG = "RankContentAdapter"
    /**
     * Holds the tags in page order, and its size is the page count.
     */
    private var mRankTags:ArrayList<RankTagItem> = ArrayList();
    /**
     * Channel id of the first tag group, or -100 when that group is null. getItemPosition uses it
     * to tell current fragments from stale ones.
     */
    private var channelId:Int = -100;
    /**
     * Holds the fragments that are attached now, keyed by page position. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private var mCurShowFragments = SparseArray<Fragment>();

    private var mTopTagItem:RankTagItem? = null;

    /**
     * Returns null instead of throwing when the index is out of range. For example, with 3 tags,
     * index 3 or -1 gives null and the fragment gets no tag argument.
     */
    private fun getRankTagItem(index: Int):RankTagItem?{
        if (mRankTags.isEmpty()||index>=mRankTags.size||index<0){
            return null;
        }
        return mRankTags[index];
    }

    /**
     * 初始化TagList
     * */
    fun setRankTags(topTag: RankTagItem){

        mTopTagItem = topTag;
        // Clears the old tags before the null checks, so a top tag with no groups leaves the pager
        // with zero pages.
        mRankTags.clear();
        // 初始化tag数据
        if ((mTopTagItem != null)&&(mTopTagItem?.tagGroups!=null)&&(!mTopTagItem?.tagGroups!!.isEmpty())){
            val cid:Int = if ((mTopTagItem!=null)&&(mTopTagItem?.tagGroups != null)&&(mTopTagItem?.tagGroups?.get(0)!=null)){
                mTopTagItem?.tagGroups?.get(0)?.cid!!
            } else{
                -100;
            };
            channelId = cid;
            mRankTags.addAll(mTopTagItem?.tagGroups!!);
        }
    }

    /**
     * Empties the tags and notifies the pager, so getCount drops to 0 and the pager removes every
     * page.
     */
    fun clearData(){
        mRankTags.clear();
        notifyDataSetChanged();
    }

    @Override
    override fun getPageTitle(position: Int): CharSequence? {
        if (mRankTags!=null){
            return mRankTags!![position]?.tagName;
        }
        return null;
    }

    @Override
    override fun getItem(position: Int): Fragment {
        DebugLog.i(TAG,"getItem === ");
        // A fragment already attached at this position is returned instead of building a
        // duplicate.
        if (mCurShowFragments.size()>0){
            var fragment:Fragment? = mCurShowFragments[position];
            if (fragment!=null){
                return fragment;
            }
        }
        var fragment = RankContentFragment();
        var bundle = Bundle();
        bundle.putInt("position",position);
        var tagItem:RankTagItem? = getRankTagItem(position);
        if (tagItem!=null){
            bundle.putSerializable("tagItem",tagItem);
        }
        fragment.arguments = bundle;
        return fragment;
    }

    @Override
    override fun getCount(): Int {
        DebugLog.i(TAG,"getCount === ");
        if (!mRankTags.isEmpty()){
            return mRankTags.size;
        }
        return 0;
    }

    @Override
    override fun getItemPosition(obj: Any): Int {
        DebugLog.i(TAG,"getItemPosition === ");
        return if (obj is RankContentFragment){
            val fragment = obj as RankContentFragment;
            var channelId = fragment.channelId;
            if (channelId == this.channelId){
                -1;
            } else{
                -2;
            }
        } else{
            -2;
        }
    }

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        DebugLog.i(TAG,"instantiateItem === ");
        var fragment = super.instantiateItem(container, position);
        fragment as Fragment;
        // Records the fragment so getItem can find it by position.
        mCurShowFragments.put(position,fragment);
        return super.instantiateItem(container, position)
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        DebugLog.i(TAG,"destroyItem === ");
        // Drops the entry before the fragment is removed, so getItem never hands back a detached
        // fragment.
        mCurShowFragments.remove(position);
        super.destroyItem(container, position, `object`)
    }
}
