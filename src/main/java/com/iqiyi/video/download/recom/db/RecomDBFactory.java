/*
 * Holds one process-wide instance that carries the queued DB task controller and a RecomOperator
 * built from the first caller's context. getInstance uses double-checked locking on the volatile
 * field, so the controller is constructed and initialised only once.
 */
package com.iqiyi.video.download.recom.db;

import android.content.Context;

import com.iqiyi.video.download.recom.db.task.RecomDBController;

public class RecomDBFactory {
	private static volatile RecomDBFactory mInstance = null;
	private RecomOperator operator;
	private RecomDBController dBController;
	private boolean mIsInited;
	
	private RecomDBFactory() {
		this.dBController = new RecomDBController();
		dBController.init();
	}
	
	public static RecomDBFactory getInstance(Context context) {
		if(mInstance == null){
			synchronized(RecomDBFactory.class){
				if(mInstance == null){
					mInstance = new RecomDBFactory();
					mInstance.init(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * The next getInstance call builds a new factory and a new controller. Callers still holding
	 * the old instance keep using it.
	 */
	public void clear(){
		mInstance = null;
		mIsInited = false;
	}
	
	public RecomOperator getOperator() {
		return operator;
	}
	
	public RecomDBController getdBController() {
		return dBController;
	}
	
	/**
	 * Only the first call takes effect; mIsInited makes later contexts ignored.
	 */
	public void init(Context context){
		if(mIsInited){
			return;
		}
		mIsInited= true;
		operator = new RecomOperator(context);
	}
}
