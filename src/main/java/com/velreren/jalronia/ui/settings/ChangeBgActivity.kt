/*
 * Lets the user pick a chat background for one NPC from a three-column grid, then saves the choice
 * and closes. onCreate reads the npc_id extra. initBgList builds bgModels from a fixed first entry
 * plus the role's default and card backgrounds, and flags the current one. setupRecycler binds
 * that list to the adapter. A tap goes to onItemClick, which moves the selection flag, saves
 * through saveBgUrl, finishes and posts CHANGE_BG_DONE on EventBus with the normalized URL.
 */
package com.velreren.jalronia.ui.settings

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jalronia.base.BaseActivity
import com.velreren.jalronia.model.ChangeBgModel
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.NpcRuntimeInfo
import com.velreren.baselib.immersion.ImmersionBar
import common.ChangeBgViewModel
import common.GridSpacingDecoration
import app.ui.binding.PanelListBinding
import jalronia.helper.ChatUtils
import jalronia.helper.PingbackUtils
import io.DensityUtils
import app.net.NpcApi
import org.greenrobot.eventbus.EventBus
import res.R

class ChangeBgActivity  : BaseActivity<PanelListBinding, ChangeBgViewModel>(), ChangeBgGridAdapter.OnItemClickListener {

    lateinit var recyclerViewAdapter: ChangeBgGridAdapter
    lateinit var recycleView: RecyclerView
    /**
     * Index into bgModels of the item whose imageSelected flag is set; onItemClick clears that
     * entry before flagging the new one, so at most one item stays highlighted.
     */
    private var selectedIndex : Int = 0
    /**
     * Taken from the shared NPCGlobal runtime map in initBgList; it stays null when no entry
     * exists for npcId, and every read goes through safe calls.
     */
    private var initData: InitData?  = null
    private var bgModels = ArrayList<ChangeBgModel>()
    private val tag = "jalronia#ChangeBgActivity"
    private var npcId : String = ""

    private fun onCloseClick(activity: ChangeBgActivity, view: View) {
        activity.finishWithResult(false, "")
    }

    /**
     * Only a true save writes the URL; the close button passes false, so the activity ends without
     * touching settings.
     */
    private fun finishWithResult(save: Boolean, url: String) {
        if (save) {
            saveBgUrl(url)
        }
        finish()
    }

    private fun saveBgUrl(s: String) {
        val userSetting = initData?.userSettings
        val currentUrl = userSetting?.chatBackgroundImageForBot
        // Choosing the background already stored in userSettings sends no request and changes
        // nothing.
        if (s == currentUrl) return
        // Pushes the new value to the server, then mirrors it into the runtime map entry so code
        // reading NPCGlobal sees it; with no entry for npcId, only the server call happens.
        NpcApi.updateSetting(npcId, "chatBackgroundImageForBot", s)
        val info: NpcRuntimeInfo? = NPCGlobal.gNpcRuntimeInfoMap[npcId]
        if (info != null) {
            info.initData?.userSettings?.chatBackgroundImageForBot = s
        }
        Log.i(tag, "saveData, now bg url $s}")
    }

    private fun initBgList() {
        // Fixed first entry with a bundled drawable; it always sits at index 0, which
        // selectCurrentBg relies on when no current image is set.
        val item = ChangeBgModel("https://images.example/astro/app/images/bg.png", R.drawable.nbg, false)
        bgModels.add(item)

        val info: NpcRuntimeInfo? = NPCGlobal.gNpcRuntimeInfoMap[npcId]
        initData = info?.initData

        // horizontalBackground wins when non-empty, otherwise defaultBackgroundImage is used; e.g.
        // horizontal "" and default "x.png" give "x.png", while both empty or a null initData give
        // "", which adds no entry.
        val defaultBgUrl = if (!initData?.roleConfig?.horizontalBackground.isNullOrEmpty()) {
            initData?.roleConfig?.horizontalBackground ?: ""
        } else {
            initData?.roleConfig?.defaultBackgroundImage ?: ""
        }
        if (defaultBgUrl.isNotEmpty()) {
            val model = ChangeBgModel(defaultBgUrl, 0, false)
            bgModels.add(model)
        }
        Log.i(tag, "initData defaultBg  $defaultBgUrl")

        // One entry per card, in the order the role config lists them; card URLs are added as they
        // are, with no check for empty or repeated values.
        initData?.roleConfig?.cardInfos?.let { cardInfos ->
            for (info in cardInfos) {
                Log.i(tag, "add one url ${info.backgroundImage}")
                val model = ChangeBgModel(info.backgroundImage, 0, false)
                bgModels.add(model)
            }
        }

        selectCurrentBg()
    }


    private fun setupRecycler() {
        recycleView = binding.recyclerList
        recyclerViewAdapter = ChangeBgGridAdapter(this, bgModels)
        // A zero change duration makes notifyItemChanged redraw the old and new selection without
        // a crossfade.
        recycleView.itemAnimator?.setChangeDuration(0L)
        val gridLayoutManager = GridLayoutManager(this, 3)
        recycleView.layoutManager = gridLayoutManager

        val itemSpacing = DensityUtils.toPx(12f)
        // Cleared first because setupRecycler also runs on every configuration change; without
        // this, a new spacing decoration would stack on top of the old one each time.
        while (recycleView.itemDecorationCount > 0) {
            recycleView.removeItemDecorationAt(0)
        }
        recycleView.addItemDecoration((GridSpacingDecoration(3, itemSpacing)))
        recyclerViewAdapter.itemClickListener = this
        recycleView.adapter = recyclerViewAdapter

        binding.iconImage.setOnClickListener { view -> this.onCloseClick(this, view) }
    }

    private fun selectCurrentBg() {
        // The current background from ChatUtils is matched against imageUrl by plain string
        // equality, and the first equal entry is flagged.
        val curImage = ChatUtils.getChatBackgroundImage(initData)
        // No current image selects the fixed first entry.
        if (curImage.isNullOrEmpty()) {
            bgModels[0].imageSelected = true
            selectedIndex = 0
            return
        }
        // If nothing matches, no item is flagged and selectedIndex keeps its prior value of 0.
        for ((index, model) in bgModels.withIndex()) {
            if (model.imageUrl == curImage) {
                model.imageSelected = true
                selectedIndex = index
                Log.i(tag, "setSelectedFlag index $selectedIndex")
                break
            }
        }
        Log.i(tag, "currentSelectIndex ${selectedIndex}")
    }

    override fun getViewModelClass(): Class<ChangeBgViewModel> {
        return ChangeBgViewModel::class.java
    }

    override fun createBinding(): PanelListBinding {
        return PanelListBinding.inflate(layoutInflater)
    }

    /**
     * Unflags and redraws the previous choice before flagging the tapped one, so only one item is
     * highlighted.
     */
    override fun onItemClick(view: View, position: Int) {
        bgModels[selectedIndex].imageSelected = false
        recyclerViewAdapter.notifyItemChanged(selectedIndex)

        bgModels[position].imageSelected = true
        val url = bgModels[position].imageUrl
        Log.i(tag, "onItemClick $position" + " now .gCurrentBgImage $url")
        recyclerViewAdapter.notifyItemChanged(position)
        selectedIndex = position
        // finish only schedules teardown, so the event post and pingback below still run in this
        // call.
        finishWithResult(true, url)

        // SettingsActivity listens for this type and finishes itself, so both screens close
        // together.
        EventBus.getDefault().post(
            EventMessage(
                EventType.CHANGE_BG_DONE.getValue(),
                ChatUtils.normalizeBackgroundImage(url)
            )
        )

        // Reports "default" only when the chosen URL is empty; every other pick is reported as an
        // NPC background.
        val descText =  if (bgModels[position].imageUrl.isEmpty()) "default" else "npc_background"
        val npcName = initData?.roleConfig?.name
        PingbackUtils.sendPingback20WithExtra("jalronia_chat_background", "choose_background",  descText,
            mapOf(
                "npc_name" to npcName,
                "npc_id" to npcId
            )
        )
    }

    /**
     * Reattaches the existing binding's root and builds a new adapter over the same bgModels list,
     * so selection flags survive the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setContentView(binding.root)
        setupRecycler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // getStringExtra gives null when the extra is absent, and toString turns that into the
        // text "null", so a missing extra leaves npcId as "null" rather than empty.
        npcId = intent.getStringExtra("npc_id").toString()
        Log.i(tag, "onCreate, npcId $npcId")

        // initBgList runs before setupRecycler so that the adapter starts with a filled and
        // flagged list.
        initBgList()
        setupRecycler()
    }
}
