/*
 * Keeps, in one process-wide object, the list of Command items for the page named by currentPageId
 * and hands that list to a PingbackSender. setPageId rebuilds the list from the action configs of
 * "CommonPage" and of that page. The remove, add, collect and update methods then edit the list,
 * and all of them except addCommand and its two wrappers act only when the pageId they get equals
 * currentPageId. Configs become Commands through buildUploadItems, which combines a config's
 * hosts, urls and header entries into argument strings. init must run first with a non-null
 * context, because every send method does nothing while sender is null.
 */
package app.stats2

import android.content.Context
import app.speaker.PingbackSender
import app.speaker.SpeakerClient
import app.version.Command
import app.version.CommandLog
import app.version.CommandRecord
import app.version.CommandType
import app.version.VersionUtil
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * 汇集当前页面的语音指令，交给发送器上报
 */
internal object PingbackCollector {
    private val TAG = PingbackCollector::class.java.simpleName
    /**
     * A copy-on-write list, so the loop in removeItems walks a snapshot and the list can be
     * changed during that walk without a concurrent-modification error. Duplicate commands are
     * allowed.
     */
    private val pendingItems = CopyOnWriteArrayList<Command>()
    /**
     * Held weakly. The context getter returns null before init and again once the context has been
     * collected.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * The gate for nearly every edit: a call naming any other page is ignored. While this is null,
     * every gated method is a no-op.
     */
    private var currentPageId: String? = null
    /**
     * Set only by init with a non-null context. Each send method checks it and silently does
     * nothing while it is null.
     */
    private var sender: PingbackSender? = null

    /**
     * Once true it is never reset in this object, so refreshActionSets triggers at most one
     * refresh for the object's lifetime.
     */
    private var actionSetsRefreshed = false

    @JvmStatic
    val context: Context?
        get() = if (contextRef != null) contextRef!!.get() else null

    /** The page whose commands are collected now, or null once clearPage has cleared it. */
    @JvmStatic
    fun getCurrentPageId(): String? = currentPageId

    /**
     * Sends only when pageId is non-null and equals currentPageId, and it passes pendingItems
     * itself to the sender. A null or different pageId is only logged.
     */
    @JvmStatic
    fun registerPage(pageId: String?) {
        CommandLog.log(TAG, "register pageId: $pageId")
        if (pageId != null && pageId == currentPageId) {
            sender?.sendCmdInfos(pendingItems)
        }
    }

    @JvmStatic
    fun setDebugEnabled(debug: Boolean) {
        CommandLog.setEnabled(debug)
    }

    /**
     * 根据pageId和指令类型删除指定指令
     *
     * @param pageId 页面Id
     * @param cmd    指令类型
     * @return 删除的指令子段
     */
    @JvmStatic
    fun removeItems(pageId: String?, cmd: String?): ArrayList<Command> {
        // Returns an empty list when the page does not match or cmd is null. Otherwise every item
        // whose type equals cmd is gathered and then removed. For example, with items of types
        // [play, pause, play] and cmd "play", two items are returned and only the pause item
        // stays.
        CommandLog.log(TAG, "clearItems pageId: $pageId  cmd: $cmd")
        val removedItems: ArrayList<Command> = ArrayList<Command>()
        if (pageId != null && pageId == currentPageId && cmd != null) {
            for (item in pendingItems) {
                //移除匹配的命令
                if (cmd == item.type) {
                    removedItems.add(item)
                }
            }
            pendingItems.removeAll(removedItems)
        }
        return removedItems
    }

    /**
     * 离开页面，清除该页面的指令缓存
     *
     * @param pageId 页面Id
     */
    @JvmStatic
    fun clearPage(pageId: String?) {
        // A non-matching or null pageId does nothing, including no exit notice. On a match the
        // list is emptied, the page is dropped so gated methods stop acting until setPageId, and
        // flush tells the sender the page was left.
        if (pageId != null && pageId == currentPageId) {
            pendingItems.clear()
            currentPageId = null
            flush()
        }
    }

    /**
     * 汇集本页面指令配置到pendingItems队列中
     *
     * @param pageId       当前pageId
     * @param commandNames 本页面使用的指令
     */
    @JvmStatic
    fun collectCommands(pageId: String, commandNames: List<String?>?) {
        // For each name, the old items of that type are removed before the config is looked up. If
        // the config is missing, that type ends up with no items at all, rather than keeping its
        // previous ones.
        if (commandNames != null && pageId == currentPageId) {
            for (name in commandNames) {
               // A null name reaches removeItems first, which returns without removing anything,
               // and the next statement then skips it.
               removeItems(pageId,name)
                val config =
                    VoiceServerDataManager.getAction(pageId, name ?: continue) ?: continue
                val allItems = buildUploadItems(config)
                if (allItems != null) {
                    pendingItems.addAll(allItems)
                }
            }
        }
    }

    /**
     * 添加自定义指令
     *
     * @param pageId  属于哪一页面
     * @param cmd     指令类型
     * @param commands 自定义指令
     */
    @JvmStatic
    fun addItems(pageId: String?, cmd: String?, commands: List<Command>?) {
      // Always clears existing items of type cmd before appending.
      addItemsAndRecord(pageId,cmd,commands,true)
    }

    /**
     * 添加并记录自定义指令
     *
     * @param pageId  属于哪一页面
     * @param cmd     指令类型
     * @param commands 自定义指令
     * @param clearOld true表示先清除同类型的旧指令
     */
    @JvmStatic
    fun addItemsAndRecord(
        pageId: String?,
        cmd: String?,
        commands: List<Command>?,
        clearOld: Boolean
    ) {
        // The commands are appended as given; their own type is not compared with cmd. With
        // clearOld true, the items of type cmd are removed even when commands is null, so the call
        // then only deletes.
        if (pageId != null && pageId == currentPageId) {
            //先清除旧的
            if (clearOld){
                removeItems(pageId, cmd)
            }
            commands?.let { pendingItems.addAll(it) }
        }
    }


    /**
     * 采集指令，并用表头键值对生成上传的指令
     *
     * @param pageId  属于哪一页面
     * @param cmd     指令
     * @param headers 表头中对应的键值对
     */
    @JvmStatic
    fun collectItem(pageId: String, cmd: String, headers: Map<String, String>?) {
        // Same as collectItemValues with override true.
        collectItemValues(pageId, cmd, headers, true)
    }

    /**
     * 采集指令，并用表头键值对生成上传的指令
     *
     * @param pageId  属于哪一页面
     * @param cmd     指令
     * @param headers 表头中对应的键值对
     * @param override true表示先清除同类型的旧指令
     */
    @JvmStatic
    fun collectItemValues(
        pageId: String?,
        cmd: String,
        headers: Map<String, String>?,
        override: Boolean
    ) {
        // Removal happens before the config lookup and the header check. So with override true, a
        // null headers map or a missing config still deletes the old items of that type and adds
        // nothing.
        if (pageId != null && pageId == currentPageId) {
            if (override){
                removeItems(pageId, cmd)
            }
            val item = VoiceServerDataManager.getAction(pageId, cmd)
            CommandLog.log(TAG, "collectItem, cmd = $cmd, innerCmdItem = " + item?.token)
            if (headers == null || item == null){
                return
            }
            // This clears and refills the headerMap of the config object returned by getAction,
            // not a copy of it, before that map is expanded.
            item.headerMap.clear()
            item.headerMap.putAll(headers)
            val allItems = buildUploadItems(item)
            if (allItems != null) {
                pendingItems.addAll(allItems)
                CommandLog.log(TAG,"collectItem, mCmdListToUpload size  = " +  pendingItems.size)
            }
        }
    }

    /**
     * 按表头键名生成"第x个"形式的指令
     *
     * @param pageId  属于哪一页面
     * @param cmd     指令
     * @param headers 表头中对应的键值对
     */
    @JvmStatic
    fun collectParamItems(pageId: String, cmd: String, headers: Map<String, String>?) {
        // Works like collectItemValues with removal always on, but builds its own Commands. Each
        // header gives one Command whose packageName is secret plus the header key. For each host,
        // its arguments are host+value and host+numeral phrase, each once per url with the url
        // appended, then both bare, then host plus the bare numeral. With 2 hosts and 3 urls that
        // is 2×(3×2+3)=18 arguments per header.
        if (pageId == currentPageId) {
            removeItems(pageId, cmd)
            val item = VoiceServerDataManager.getAction(pageId, cmd)
            CommandLog.log(
                TAG, "collectItem, cmd = " + cmd + ", innerCmdItem = " + item
                    ?.token
            )
            if(headers == null || item == null){
                return
            }

            item.headerMap.clear()
            item.headerMap.putAll(headers)
            // The loop runs over a copy of the map just filled, not over the config's own
            // headerMap.
            val realHeaderMap: MutableMap<String, String> =
                HashMap<String, String>(
                item
                    .headerMap)
            val tasks = ArrayList<Command>()
            for (header in realHeaderMap.entries) {
                val task: Command = Command()
                task.type= item.token
                task.packageName= item.secret + header.key
                // The numeral is derived from the header key here, while the matching text
                // argument uses the header value.
                val chineseNum: String = VersionUtil.toChineseNumeral(header.key)
                val chineseNumStr: String = "\u7b2c" + chineseNum + "\u4e2a"
                for (host in item.hostList) {
                    val collectKeyHost = host + header.value
                    val collectChineseNumStrHost = host + chineseNumStr
                    for (url in item.urlList) {
                        task.arguments.add(collectKeyHost + url)
                        task.arguments.add(collectChineseNumStrHost + url)
                    }
                    task.arguments.add(collectKeyHost)
                    task.arguments.add(collectChineseNumStrHost)
                    task.arguments.add(host + chineseNum)
                }
                tasks.add(task)
            }
            pendingItems.addAll(tasks)
            CommandLog.log(
                TAG,
                "collectItem, mCmdListToUpload size  = " +  pendingItems.size
            )
        }
    }

    /**
     * Runs in two passes. First it gathers the distinct non-null types and removes every existing
     * item of those types. Then each command whose type has a config and whose title is non-null
     * is rebuilt and added. A command with a missing config or a null title is dropped, even
     * though its type's old items are already gone.
     */
    @JvmStatic
    fun updateItems(pageId: String?, commands: List<Command?>?) {
        if (pageId != null && pageId == currentPageId) {
            val types = HashSet<String?>()
            if (commands != null) {
                for (i in commands.indices) {
                    val cmd = commands[i]
                    if (cmd!!.type != null) {
                        types.add(cmd.type)
                    }
                }
                for (type in types) {
                    removeItems(pageId, type)
                }
                for (i in commands.indices) {
                    val cmd = commands[i]
                    if (cmd!!.type != null) {
                        val item =
                            VoiceServerDataManager.getAction(pageId, cmd.type) ?: continue
                        // packageName becomes the config's secret followed by the command's
                        // subtitle.
                        cmd.packageName = item.secret + cmd.subtitle
                        val newKey = cmd.title
                        if (newKey != null) {
                            // The config's headerMap is reduced to the single entry
                            // title→subtitle. buildUploadItems therefore returns exactly one
                            // Command, and its arguments replace those of cmd.
                            item.headerMap.clear()
                            item.headerMap[newKey] = cmd.subtitle.toString()
                            val allItems = buildUploadItems(item)
                            if (allItems != null && allItems.size > 0) {
                                cmd.arguments.clear()
                                cmd.arguments.addAll(allItems[0].arguments)
                                // The title is added as a plain argument only if the built
                                // arguments do not already hold it. In the record and default
                                // branches of buildUploadItems the key is already added, so no
                                // second copy appears.
                                if (!cmd.arguments.contains(newKey)) {
                                    cmd.arguments.add(newKey)
                                }
                                pendingItems.add(cmd)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Uses page "app", and param defaults to an empty string.
     */
    @JvmStatic
    fun addAppCommand(
        type: Boolean,
        cmd: String,
        words: Array<String?>,
        param: String = ""
    ) {
        addCommand(type, "app", cmd, words, param)
    }

    /**
     * Uses page "player"; the caller must pass param.
     */
    @JvmStatic
    fun addPlayerCommand(
        type: Boolean,
        cmd: String,
        words: Array<String?>,
        param: String
    ) {
        addCommand(type, "player", cmd, words, param)
    }

    fun addCommand(
        type: Boolean,
        page: String,
        cmd: String,
        words: Array<String?>,
        param: String
    ) {
        // An empty words array adds nothing. The default param "" still yields "&param=" with an
        // empty value. The page id is not checked, so these items last until the next setPageId or
        // clearPage.
        if (words.size==0){
            return
        }
        val pkgName = if (type) "aivoice" else "com.examplevideo.video.speaker"
        val task: Command = Command()
        task.type= cmd
        task.packageName="examplevideo://"+pkgName+"/"+page+"?command="+cmd+"&param="+param
        task.arguments.addAll(words)
        pendingItems.add(task)
    }

    /**
     * 构造上传的列表
     */
    private fun buildUploadItems(innerCmdItem: RequestConfig?): List<Command>? {
        // Returns null only for a null config; otherwise it returns a list of one or more
        // Commands. The headers are copied into a ConcurrentHashMap, so the order of the built
        // Commands and arguments follows that map's iteration order, not the order of the source
        // map.
        if (innerCmdItem != null) {
            //复制表头键值对
            val realHeaderMap: MutableMap<String,String> = ConcurrentHashMap<String, String>()
            realHeaderMap.putAll(innerCmdItem!!.headerMap)
            val tasks = ArrayList<Command>()
            if (!realHeaderMap.isEmpty()) {
                //是否包含记录命令
                if ( isRecordCommand(innerCmdItem)) {
                    //所有表头合成一条指令
                    val task: Command = Command()
                    task.type = innerCmdItem.token
                    task.packageName = innerCmdItem.secret
                    for (headerEntry in realHeaderMap.entries) {
                        for (host in innerCmdItem!!.hostList) {
                            val headerKeyHost = host + headerEntry.key
                            for (url in innerCmdItem.urlList) {
                                task.arguments.add(headerKeyHost + url)
                            }
                            task.arguments.add(headerKeyHost)
                        }
                        task.arguments.add(headerEntry.key)
                    }
                    tasks.add(task)
                } else if (isFavorCommand(innerCmdItem)) {
                    //收藏场景：额外生成"第x个"和"第x集"形式的指令
                    for (headerEntry in realHeaderMap.entries) {
                        val task: Command = Command()
                        task.type = innerCmdItem.token
                        task.packageName = innerCmdItem.secret + headerEntry.value

                        val chineseNum: String = VersionUtil.toChineseNumeral(headerEntry.value)
                        val chineseNumStr: String =
                            "\u7b2c" + chineseNum + "\u4e2a"
                        val chineseNumStrXJ: String =
                            "\u7b2c" + chineseNum + "\u96c6"
                        for (host in innerCmdItem!!.hostList) {
                            val headerKeyHost = host + headerEntry.key
                            val headerChineseNumStrHost = host + chineseNumStr

                            val headerChineseNumStrXJHost =  host + chineseNumStrXJ
                            for (url in innerCmdItem.urlList) {
                                task.arguments.add(headerKeyHost + url)
                                task.arguments.add(headerChineseNumStrHost + url)
                                task.arguments.add(headerChineseNumStrXJHost + url)
                            }
                            task.arguments.add(headerKeyHost)
                            task.arguments.add(headerChineseNumStrHost)

                            task.arguments.add(headerChineseNumStrXJHost)
                            task.arguments.add(host + chineseNum)
                        }
                        tasks.add(task)
                    }
                } else {
                    //遍历header的内容，每个键值对生成一条指令
                    for (headerEntry in realHeaderMap.entries) {
                        val task: Command = Command()
                        task.type = innerCmdItem.token
                        task.packageName = innerCmdItem.secret + headerEntry.value
                        for (host in innerCmdItem!!.hostList) {
                            val headerKeyHost = host + headerEntry.key
                            for (url in innerCmdItem.urlList) {
                                task.arguments.add(headerKeyHost + url)
                            }
                            task.arguments.add(headerKeyHost)
                        }
                        task.arguments.add(headerEntry.key)
                        tasks.add(task)
                    }
                }
            } else {
                // With no headers, one Command is built whose arguments are the hosts themselves
                // and whose packageName is the bare secret.
                val nonTask: Command = Command()
                nonTask.arguments.addAll(innerCmdItem.hostList)
                nonTask.type=innerCmdItem.token
                nonTask.packageName=innerCmdItem.secret
                tasks.add(nonTask)
            }
            return tasks
        }
        return null
    }

    /**
     * A null context makes this a no-op apart from the log, and sender stays null. A second call
     * replaces contextRef and sender, and loads the local data again.
     */
    @JvmStatic
    fun init(
        context: Context?,
        speakerSender: PingbackSender?,
        clientInfo: ClientInfo?,
        useLocal: Boolean,
        isCloud: Boolean
    ) {
        CommandLog.log(TAG, "init, context = $context")
        if (context != null) {
            contextRef = WeakReference(context)
            VoiceServerDataManager.init(clientInfo,isCloud)
            sender = speakerSender ?: SpeakerClient(context)
            setOffline(useLocal)
        }
    }

    /**
     * 进入新页面，初始化pageId页面
     *
     * @param pageId 页面id
     */
    private fun initPageData(pageId: String) {
        // Any items left from the previous page are discarded here, including those added with
        // addItems or addCommand.
        pendingItems.clear()

        //处理Cmds
        val commands:MutableList<RequestConfig?> = ArrayList()

        // CommonPage configs are added ahead of the page's own, so their items come first in
        // pendingItems.
        val commonCmds = VoiceServerDataManager.getActions("CommonPage")
        CommandLog.log(TAG, "initPageData pageId: $pageId commonCmds size = " + commonCmds?.size)
        if (commonCmds != null) {
            commands.addAll(commonCmds)
        }

        val pageCmds = VoiceServerDataManager.getActions(pageId)
        CommandLog.log(TAG, "initPageData pageId: $pageId cmds size = " + pageCmds?.size)
        if (pageCmds != null) {
            commands.addAll(pageCmds)
        }

        for (command in commands) {
            val allItems = buildUploadItems(command)
            if (allItems != null) {
                pendingItems.addAll(allItems)
            }
        }
        CommandLog.log(TAG, "initPageData mCmdListToUpload size = " +  pendingItems.size)
    }

    /**
     * 是否为记录类指令
     *
     * @param inneritem 指令配置
     * @return 是否包含记录指令
     */
    private fun isRecordCommand(inneritem: RequestConfig?): Boolean {
        // Matches the config's token against three fixed types; a null config or a null token
        // gives false.
        val cmdTypes = arrayOf<String?>("start_record", "open_episode", "start_search")
        return cmdTypes.contains(inneritem?.token)
    }

    /**
     * 是否为收藏类指令
     *
     * @param inneritem 指令配置
     * @return 是否包含收藏指令
     */
    private fun isFavorCommand(inneritem: RequestConfig?): Boolean {
        // Same test as isRecordCommand against a second set of types. buildUploadItems checks the
        // record set first, so a token in both sets would take the record branch.
        val cmdTypes = arrayOf<String?>("home_favor", "home_unfavor", "play_num")
        return cmdTypes.contains(inneritem?.token)
    }

    @JvmStatic
    fun setOffline(offline: Boolean) {
        // init passes the child-mode flag: the action sets load for it (the saved ones, else the bundled ones).
        VoiceServerDataManager.loadLocal(offline)
    }

    /**
     * Like every sender call here, this is dropped without error while sender is null.
     */
    @JvmStatic
    fun sendCount(counter: Int) {
        if (sender != null) {
            sender!!.notifyAppState(counter)
        }
    }

    @JvmStatic
    fun sendCounts(pageId: Int, count: Int) {
        if (sender != null) {
            sender!!.notifyPageState(pageId, count)
        }
    }

    @JvmStatic
    fun sendEvent(media: Int, info: CommandRecord?) {
        if (sender != null) {
            sender!!.notifyPlayState(media, info)
        }
    }

    /**
     * The id is stored even when null. A null id leaves pendingItems as it was, but gated methods
     * then do nothing. A non-null id always rebuilds the list, even when it equals the current id.
     */
    @JvmStatic
    fun setPageId(pageId: String?) {
        currentPageId = pageId
        if (pageId != null) {
            initPageData(pageId)
        }
    }

    @JvmStatic
    fun refreshActionSets() {
        if (!actionSetsRefreshed) {
            CommandLog.log(TAG, "refreshActionSetData")
            VoiceServerDataManager.refresh()
            actionSetsRefreshed = true
        }
    }

    /**
     * Any JSONException comes from the sender's sendPayload; nothing is thrown while sender is
     * null.
     */
    @Throws(JSONException::class)
    fun sendPayload(payloadKey: CommandType, payload: JSONObject) {
        if (sender != null) {
            sender!!.sendPayload(payloadKey, payload)
        }
    }

    /**
     * The listener is not kept here, so a call made before init is lost.
     */
    fun setCallback(callback: ResourceDisposer?) {
        if (sender != null) {
            sender!!.setListener(callback)
        }
    }


    /**
     * Only notifies the sender of exit; it does not send or clear pendingItems. clearPage calls it
     * after emptying the list.
     */
    fun flush() {
        if (sender != null) {
            sender!!.notifyExit()
        }
    }

    /**
     * Counts every pending item, including duplicates and items from both common and page configs.
     */
    fun getPendingCount(): Int {
        return pendingItems.size
    }


}
