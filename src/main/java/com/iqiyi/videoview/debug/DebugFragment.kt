/*
 * Shows one tab of debug menu entries in a list and turns taps on them into actions or detail
 * screens. The tab and player instance come from a Bundle given to readArguments. updateList fills
 * the shared dataList from the DebugHelper builder for that tab and binds a single adapter to the
 * ListView. It is called from readArguments, onAttach and onViewCreated, so the call that runs
 * once both an activity and a view exist fills the list. The adapter holds the same list object,
 * so its reloadData refills what the fragment shows, and taps dispatch on each item's code.
 */
package com.iqiyi.videoview.debug

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dialog.DialogFactory
import app.dialog.DialogHolder
import app.json.CodeMessage
import com.iqiyi.videoview.IdResIds
import com.iqiyi.videoview.LayoutResIds

class DebugFragment : Fragment() {

    /**
     * Picks the item group in updateList; null or an unmatched value leaves the list empty.
     */
    private var tabType: String? = null
    private var instanceId: String? = null

    private var listView: ListView? = null
    /**
     * This exact instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private var dataList: ArrayList<CodeMessage?> = ArrayList()

    private var adapter: DebugItemAdapter? = null

    companion object {
    }

    /**
     * May run before the view exists; updateList then does nothing, and the stored values are used
     * by the later lifecycle calls.
     */
    fun readArguments(bundle: Bundle?) {
        this.tabType = bundle?.getString("tabType")
        this.instanceId = bundle?.getString("instanceId")
        updateList()
    }

    fun updateList() {
        // The activity is needed as the adapter's context, and listView is only set once
        // onCreateView has run.
        if (activity != null && listView != null) {
            if (dataList != null) {
                dataList.clear()
            }
            if (TextUtils.equals(tabType, "type_video")) {
                dataList.addAll(DebugHelper.getVideoItems())
            } else if (TextUtils.equals(tabType, "type_static")) {
                dataList.addAll(DebugHelper.getStaticItems())
            } else if (TextUtils.equals(tabType, "type_log")) {
                dataList.addAll(DebugHelper.getLogItems())
            } else if (TextUtils.equals(tabType, "type_others")) {
                dataList.addAll(DebugHelper.getDebugItems())
            }
            // The adapter is built once, so its instanceId and tabType stay those of the first
            // build even if readArguments later stores new ones, while the list contents follow
            // the current tabType.
            if (this.adapter == null) {
                this.adapter = DebugItemAdapter(dataList, activity, this.instanceId, this.tabType)
            }
            if (this.listView != null) {
                this.listView?.adapter = adapter
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        updateList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(LayoutResIds.DEBUG_FRAGMENT, container, false)
        this.listView = view.findViewById(IdResIds.DEBUG_LIST_VIEW)
        return view
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Redraws rows from the current list contents, for example after returning from a detail
     * activity.
     */
    override fun onResume() {
        super.onResume()
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateList()
    }

    /**
     * Renders each CodeMessage's message as a row and handles taps on those rows; it also rebuilds
     * its list for the tab after a flag toggle.
     */
    class DebugItemAdapter constructor(
            typeDataList: ArrayList<CodeMessage?>,
            private val activity: Activity?,
            private val instanceId: String?,
            private val tabType: String?
    ) : BaseAdapter() {

        /**
         * Aliases the fragment's dataList, so changes made here show up in the fragment and the
         * reverse.
         */
        private var dataList: ArrayList<CodeMessage?>? = typeDataList

        /**
         * Checks run in order on the tapped item's code: 400 asks to send feedback, 401 and 404
         * flip a global flag, and 402, 405 and 406 open the edit screen. Any other code opens
         * DoctorDetailActivity; tapping "HDR Debug" (403), for example, starts it with
         * detailPageType 403.
         */
        private fun onItemClick(adapter: DebugItemAdapter, i: Int, view: View) {
            val code = adapter.dataList!![i]!!.code;
            if (code != null && code == 400) {
                adapter.showFeedbackDialog()
                return
            }
            if (code != null && code == 401) {
                DebugHelper.toggleDebugBox(adapter.activity)
                // getDebugItems picks the 401 and 404 labels from the flags, so rebuilding after
                // the toggle makes the row show the opposite action.
                adapter.reloadData()
                adapter.notifyDataSetChanged()
                return
            }
            if (code != null && code == 404) {
                DebugHelper.toggleNormalKernel(adapter.activity)
                adapter.reloadData()
                adapter.notifyDataSetChanged()
                return
            }
            if (code != null && code == 405 || code != null && code == 402 || code != null && code == 406) {
                val intent = Intent(adapter.activity, DoctorDetailEditActivity::class.java);
                val bundle = Bundle()
                // The code is non-null here because one of the checks above matched it.
                val pageType = adapter.dataList!![i]!!.code!!
                bundle.putInt("detailPageType", pageType)
                bundle.putString("instanceId", adapter.instanceId)
                intent.putExtras(bundle)
                adapter.activity?.startActivity(intent)
                return
            }
            val intent = Intent(adapter.activity, DoctorDetailActivity::class.java)
            val bundle = Bundle()
            val pageType = adapter.dataList!![i]!!.code!!
            bundle.putInt("detailPageType", pageType)
            bundle.putString("instanceId", adapter.instanceId)
            intent.putExtras(bundle)
            adapter.activity?.startActivity(intent)
        }

        private fun showFeedbackDialog() {
            // Needs a non-null activity to build the dialog; confirming sends feedback and
            // cancelling does nothing.
            val builder = DialogFactory.ConfirmDialogBuilder(activity!!).setMessage("提交反馈")
                    .setPositiveButton("确认", { dialog, which ->
                        onFeedbackConfirm(this, dialog, which)
                    })
            val confirmBuilder: DialogHolder.Dialog2<DialogFactory> = builder.setNegativeButton("取消", { dialog, which ->
                onFeedbackCancel(dialog, which)
            })
            confirmBuilder.show()
        }

        private fun onFeedbackConfirm(adapter: DebugItemAdapter, dialog: DialogInterface, which: Int) {
            DebugHelper.sendFeedback(adapter.activity)
        }

        private fun onFeedbackCancel(dialog: DialogInterface, which: Int) {

        }

        /**
         * Reports zero rows when there is no list.
         */
        override fun getCount(): Int {
            return dataList?.size ?: 0
        }

        /**
         * Positions past the end return null instead of throwing.
         */
        override fun getItem(i: Int): Any? {
            if (dataList != null && dataList!!.size > i) {
                return dataList!![i]
            }
            return null
        }

        /**
         * Inflates a fresh row on every call and ignores the recycled view; the click listener
         * captures position i for onItemClick.
         */
        override fun getView(i: Int, view: View?, group: ViewGroup?): View? {
            val inflater: LayoutInflater = LayoutInflater.from(this.activity)
            val inflate: View? = inflater.inflate(LayoutResIds.DEBUG_LIST_ITEM, group, false)
            val textView = inflate?.findViewById<TextView>(IdResIds.DEBUG_ITEM_TEXT)
            if (dataList != null && dataList!!.size >= i) {
                val item = dataList!![i]
                textView?.text = item?.message
                textView?.setOnClickListener { clickedView -> onItemClick(this, i, clickedView) }
            }
            return inflate
        }

        /**
         * Uses the same tab-to-builder mapping as the fragment's updateList, so both fill the
         * shared list the same way.
         */
        fun reloadData() {
            dataList?.clear()
            if (TextUtils.equals(tabType, "type_video")) {
                dataList?.addAll(DebugHelper.getVideoItems())
            } else if (TextUtils.equals(tabType, "type_static")) {
                dataList?.addAll(DebugHelper.getStaticItems())
            } else if (TextUtils.equals(tabType, "type_log")) {
                dataList?.addAll(DebugHelper.getLogItems())
            } else if (TextUtils.equals(tabType, "type_others")) {
                dataList?.addAll(DebugHelper.getDebugItems())
            }
        }

        /**
         * The position is used as the row id, so ids are not stable across rebuilds.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }
    }
}
