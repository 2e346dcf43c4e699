/*
 * Times stages of player startup and playback with System.nanoTime, keeping every timestamp in
 * static fields that all callers share without synchronization. Each begin method stores a start
 * time. The matching end method overwrites its field with the elapsed nanoseconds and logs that
 * value in milliseconds. doPlayBegin, prepareMovie and onStart are measured against each other in
 * that order, and useTime builds one summary of the init, doPlay-to-prepare and prepare-to-start
 * spans.
 */
package org.velreren.android.coreplayer.utils;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerSpendTime {
	private static final String TAG = "PlayerTraceInfo";
	static private long mIintBegin;
	static private long mDoPlayBegin;
	static private long mInitEnd;
	static private long mPrepareMovie;
	static private long mOnStart;
	static private long mVPlayBegin;
	static private long mVPlayEnd;
	static private long mInitDataBegin;
	static private long mInitDataEnd;
	static private long mSetWindowBegin;
	static private long mSetWindowEnd;
	static private long mReleaseBegin;
	static private long mReleaseEnd;

	static public void releaseBegin(){
		mReleaseBegin = System.nanoTime();
	}

	static public void releaseEnd(){
		// Integer division by 1,000,000 truncates: 250,400,000 ns logs as 250 ms.
		mReleaseEnd = System.nanoTime() - mReleaseBegin;
		DebugLog.i(TAG, "mReleaseEnd use time:", mReleaseEnd / (1000*1000));
	}

	static public void setWindowBegin(){
		mSetWindowBegin = System.nanoTime();
	}

	static public void setWindowEnd(){
		mSetWindowEnd = System.nanoTime() - mSetWindowBegin;
		DebugLog.i(TAG, "pridavia setWindwow use time:", mSetWindowEnd / (1000*1000));
	}

	static public void beginInitData(){
		mInitDataBegin = System.nanoTime();
		DebugLog.d(TAG,"beginInitData:",mInitDataBegin);
	}
	
	static public void endInitData(){
		mInitDataEnd=System.nanoTime()-mInitDataBegin;
		DebugLog.d(TAG, "end initData use time:",mInitDataEnd/(1000*1000));
	}

	static public void beginVPlay(){
		mVPlayBegin=System.nanoTime();
		// Cleared so that endVPlay records only once for each beginVPlay.
		mVPlayEnd=0;

		DebugLog.d(TAG,"beginVPlay:",mVPlayBegin);
	}

	static public void endVPlay(){
		// A second endVPlay after one has recorded returns early, and one with no earlier
		// beginVPlay does nothing.
		if(mVPlayEnd>0){
			return;
		}

		if(mVPlayBegin>0){
			mVPlayEnd=System.nanoTime()-mVPlayBegin;

			DebugLog.d(TAG, "end vplay use time:",mVPlayEnd/(1000*1000));
		}
	}

	static public void initBegin() {
		mIintBegin = System.nanoTime();
	}

	static public void initEnd() {
		mInitEnd = System.nanoTime() - mIintBegin;
		DebugLog.i(TAG, "pridavia init use time:", mInitEnd / (1000*1000));
	}
	
	static public void doPlayBegin(){
		DebugLog.i(TAG, "doPlay begin---------");
		mDoPlayBegin = System.nanoTime();
		// Resetting mOnStart lets onStart record the first start that follows this new doPlay.
		mOnStart = 0;
	}
	
	static public void prepareMovie(){
		mPrepareMovie=System.nanoTime();
		if(mDoPlayBegin>0){
			DebugLog.i(TAG, "doPlay----prepareMove use time:", (mPrepareMovie-mDoPlayBegin)/(1000*1000));
		}
	}
	
	static public void onStart(){
		if(mOnStart>0){
			return;
		}
		
		mOnStart=System.nanoTime();
		// Measured from the latest prepareMovie timestamp; the doPlay-based span below is logged
		// only when doPlayBegin has run.
		DebugLog.i(TAG, "prepareMove---onStart use time:", (mOnStart-mPrepareMovie)/(1000*1000));
		
		if(mDoPlayBegin>0){
			DebugLog.i(TAG, "doplay ---onStart use time :", (mOnStart-mDoPlayBegin)/(1000*1000));
		}
	}
	
	static public String useTime() {
		StringBuilder sb = new StringBuilder();
		if (mIintBegin > 0) {
			sb.append("init pumaplayer:");
			sb.append(mInitEnd / (1000 * 1000));
			sb.append("ms");
		}

		if (mDoPlayBegin > 0) {
			sb.append(" begin2prepareMovie :");
			sb.append((mPrepareMovie - mDoPlayBegin) / (1000 * 1000));
			sb.append(" ms");
		}

		if (mOnStart > 0) {
			sb.append(" prepareMovie2onStart :");
			sb.append((mOnStart - mPrepareMovie) / (1000 * 1000));
			sb.append(" ms");

			sb.append(" total:");
			sb.append((mOnStart - mDoPlayBegin) / (1000 * 1000));
			sb.append(" ms");
		}

		// Clearing mIintBegin makes the init segment show only in the first report after
		// initBegin. The doPlay segments stay until the next doPlayBegin.
		mIintBegin=0;

		return sb.toString();
	}
}
