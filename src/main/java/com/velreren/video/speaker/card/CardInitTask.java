/*
 * Runs card setup as a queued init task. registerTask enqueues one task per process. Each
 * constructor installs a CardContext guard, whose guarantee triggers this task's id. doTask sets
 * up broadcasts, the card application and the adapter helper for the host process, or the
 * sub-process init otherwise. It then marks the guard DONE.
 */
package com.velreren.video.speaker.card;

import android.app.Application;
import android.content.Context;

import com.velreren.video.speaker.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.AbsCardContextGuard;
import org.velreren.basecard.common.utils.CardContextGuard;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.SysReceiverProxyFactoryImp;
import org.velreren.basecore.task.TaskHelper;
import org.velreren.basecore.task.TaskManager;
import org.velreren.speaker.init.BaseInitTask;
import org.velreren.speaker.init.CardAdapterHelper;

public class CardInitTask extends BaseInitTask {
	final SpeakerCardApplication app;
	private boolean isHostProcess;
	/**
	 * compareAndSet lets only the first registerTask call enqueue a task, even across threads;
	 * later calls do nothing.
	 */
	private static AtomicBoolean sCardInitBoolean = new AtomicBoolean(false);

	public CardInitTask(Application context, boolean isHostProcess) {
		super(context, "initCardStaff", R.id.task_base_app_card_init);
		app = new SpeakerCardApplication();
		this.isHostProcess = isHostProcess;
		setTaskPriority(50);
		final Context context2 = context;
		// Each new task replaces the CardContext guard, and its getContext returns the application
		// passed in here.
		CardContext.setCardContextGuard(new AbsCardContextGuard() {
			@Override
			public void guarantee() {
				DebugLog.ppLogBuffer.log("TaskManager", "D", "CardInitTask  call guarantee");
				TaskHelper.trigger(R.id.task_base_app_card_init, -1);
			}

			public Context getContext() {
				return context2;
			}
		});
	}

	public static void registerTask(Application context) {
		if (sCardInitBoolean.compareAndSet(false, true)) {
			CardContext.putConfig(new CardContextConfig(context));
			// Always built as a host-process task.
			CardInitTask task = new CardInitTask(context, true);
			TaskManager.getInstance().enqueue(task);
		}
	}

	@Override
	public void doTask() {
		DebugLog.ppLogBuffer.log("TaskManager", "D", "CardInitTask  is invoked ");
		if (isHostProcess) {
			CardBroadcastManager.getInstance().init(mContext, new SysReceiverProxyFactoryImp());
		}

		Application context = mContext;
		if (!isHostProcess) {
			org.velreren.android.card.CardInit.initForSubProcess();
		}

		if (isHostProcess) {
			app.setBackupLayoutId(R.raw.audio_layout_pad);
			app.init(context);
			new CardAdapterHelper(context);
		}
		
		// Reached on both process paths, so the guard reports DONE once this setup has run.
		CardContext.getCardContextGuard().updateStatus(CardContextGuard.Status.DONE);
		DebugLog.ppLogBuffer.log("TaskManager", "D", "CardInitTask  is Done");
	}

}
