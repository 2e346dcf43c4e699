/*
 * Routes named commands to callbacks registered per instance id, dispatching only to the most
 * recently registered instance. Callers registerInstance an id, often from createInstanceId, then
 * registerController for each command. postCommand packs the command and param into a Bundle and
 * delivers it on the main thread after 200 ms, where routeCommand checks registration and calls
 * begin. Callbacks are held weakly, so a collected one counts as unregistered. activeId is tracked
 * separately; routing reads the last entry of instanceIds instead.
 */
package player.module

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.velreren.baselib.utils.CollectionUtils
import org.velreren.android.corejar.debug.DebugLog
import java.lang.ref.WeakReference

object VoiceCommandRouter {
    @JvmField val instance: VoiceCommandRouter = this
    private val TAG = "VoiceReceiver"
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards activeId and the instance-list edits in registerInstance and unregisterInstance.
     */
    private val lock = Any()

    /**
     * Internal set of Instances.
     */
    private var instanceIds: ArrayList<Long>? = ArrayList()
    /**
     * Stays 0 until setActiveInstanceId is called; it is read back through activeInstanceId.
     */
    private var activeId: Long = 0

    /**
     * All instances and all Controllers.
     */
    private var controllers: HashMap<Long, HashMap<String, WeakReference<StartCallback>>>? = HashMap()

    /**
     * Internal handler that runs posted commands.
     */
    private val commandHandler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so begin is always called on the main thread.
        override fun handleMessage(msg: Message) {
            var data = msg.data;
            // The routeCommand result is dropped, so an unregistered command is skipped with only
            // the log from isControllerRegistered.
            routeCommand(data.getString("command"), data.getString("param"))
            super.handleMessage(msg)
        }
    }

    // Returns 1 once the command is routed, 2 when no controller is registered for it.
    private fun routeCommand(command: String?, param: String?): Int {
        if (!isControllerRegistered(command))
            return 2
        // The newest instance wins: after registering ids 5 then 9, commands reach only the
        // controllers of 9, even if 5 has the command.
        val instanceid = instanceIds!!.get(instanceIds!!.size - 1)

        // The safe call skips begin if the callback was collected after the check above.
        controllers!!.get(instanceid)!!.get(command)!!.get()?.begin(param)//立刻执行
        return 1
    }

    /**
     * Post command interface.
     *
     * @param command
     * @param param
     */
    fun postCommand(command: String, param: String?) {
        val bundle: Bundle = Bundle();
        bundle.putString("command", command);
        bundle.putString("param", param);
        val msg: Message = Message();
        msg.setData(bundle);
        // Registration is checked only when the message is delivered, so registering or
        // unregistering within the 200 ms window changes the outcome.
        commandHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Active instance id.
     *
     * @param instanceid
     */
    fun setActiveInstanceId(instanceid: Long) {
        synchronized(lock) {
            activeId = instanceid
        }

    }

    /**
     * Create instance id.
     *
     * @return the long
     */
    fun createInstanceId(): Long {
        // The id is the current time in ms, so two calls in the same millisecond return the same
        // id.
        var instanceid = System.currentTimeMillis();
        DebugLog.e(TAG, "get instance id" + instanceid)
        return instanceid;
    }

    /**
     * Check if current command is registered.
     *
     * @param command
     * @return
     */
    fun isControllerRegistered(command: String?): Boolean {
        if (CollectionUtils.isMapEmpty(controllers) || CollectionUtils.isCollectionEmpty(instanceIds)) {
            DebugLog.e(TAG, "need regist instance")
            return false
        }
        var instanceid = instanceIds!!.get(instanceIds!!.size - 1)
        if (!controllers!!.containsKey(instanceid)) {
            DebugLog.e(TAG, "can not find this instance:" + instanceid)
            return false
        }
        // A missing command entry and a collected WeakReference both count as not registered.
        if (controllers!!.get(instanceid)!!.get(command)?.get() == null) {
            DebugLog.e(TAG, "can not find this :" + command)
            return false
        }
        return true
    }

    val activeInstanceId: Long
        /**
         * Get the active instance.
         *
         * @return
         */
        get() {
            synchronized(lock) { return activeId }
        }

    /**
     * Register instance.
     *
     * @param instanceId
     */
    fun registerInstance(instanceId: Long) {
        DebugLog.i(TAG, "instance register :" + instanceId)
        synchronized(lock) {
            // instanceIds is a list, so registering the same id twice adds it twice, and
            // unregisterInstance removes only one copy.
            if (instanceIds != null)
                instanceIds!!.add(instanceId)
        }
    }

    /**
     * UnRegiste instance.
     *
     * @param instanceid
     */
    fun unregisterInstance(instanceid: Long) {
        DebugLog.i(TAG, "instance un register :" + instanceid)
        synchronized(lock) {
            // Every removal sits inside this null check, so when controllers is null, instanceIds
            // is left untouched.
            if (controllers != null) {
                if (controllers!!.get(instanceid) != null)
                    controllers!!.get(instanceid)!!.clear()
                if (controllers!!.containsKey(instanceid))
                    controllers!!.remove(instanceid)
                if (instanceIds != null)
                    instanceIds!!.remove(instanceid)
            }
        }
    }

    /**
     * Message Register.
     *
     * @param instanceid
     * @param command
     * @param controller
     */
    fun registerController(instanceid: Long, command: String, controller: StartCallback) {
        DebugLog.i(TAG, "message Register:id="+instanceid + ",message="+ command)
        if (controllers == null)
            return
        // 0 is rejected as an id; the controller is not stored.
        if (instanceid == 0L) {
            if (DebugLog.isDebug())
                Log.e(TAG, "id is 0!")
            return
        }
        // The id must have gone through registerInstance first; otherwise the controller is
        // dropped with only a debug-mode log.
        if (instanceIds == null||!instanceIds!!.contains(instanceid)) {
            if (DebugLog.isDebug())
                Log.e(TAG, "mInstanceIDList is null or mInstanceIDList can not find :" + instanceid)
            return
        }
        // The inner map is created with the first controller of an instance; registering the same
        // command again replaces the earlier callback.
        if (!controllers!!.containsKey(instanceid))
            controllers!!.put(instanceid, java.util.HashMap<String, java.lang.ref.WeakReference<StartCallback>>())
        // Stored as a WeakReference, so the caller must keep its own strong reference or routing
        // to this command stops once it is collected.
        controllers!!.get(instanceid)?.put(command, WeakReference(controller))
    }

    fun unregisterController(instanceid: Long, command: String) {
        DebugLog.i(TAG, "message unRegister:id="+instanceid + ",message="+ command)
        if (controllers == null)
            return
        // Removing an unknown id or command does nothing.
        if (controllers!!.containsKey(instanceid) && controllers!!.get(instanceid)!!.containsKey(command))
            controllers!!.get(instanceid)?.remove(command)
        if (controllers!!.containsKey(instanceid) && controllers!!.get(instanceid)!!.containsKey(command))
            controllers!!.get(instanceid)?.remove(command)
    }
}
