/*
 * Hosts the chat list screen: a pull-to-refresh RecyclerView plus one shared placeholder that acts
 * as either the empty-list message or the login prompt. onCreateView wires the LiveData observer,
 * the adapter and the click handlers. onResume asks the view model to load whenever the user is
 * logged in, and the observer then pushes the results into the adapter. Long-pressing a row opens
 * a popup whose delete path asks for confirmation, calls the server and removes the row locally.
 */
package app.square

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.theme3.ThemeUtils
import app.ui.binding.RefreshListBinding
import jalronia.base.BaseFragment
import jalronia.helper.NpcNavigator
import jalronia.helper.PassportLoginHelper
import jalronia.helper.PingbackUtils
import jalronia.helper.UiHelper
import com.velreren.jalronia.model.ChatListData
import io.DensityUtils
import qm.StringResources
import sv.ActionPopupView

class ChatListFragment : BaseFragment<RefreshListBinding, ChatListViewModel>() {

    private lateinit var adapter: ChatListAdapter
    private var isDarkMode = false

    override fun getViewModelClass(): Class<ChatListViewModel> {
        return ChatListViewModel::class.java
    }

    override fun createBinding(): RefreshListBinding {
        return RefreshListBinding.inflate(layoutInflater)
    }

    /**
     * showEmptyChat and showLoginHint drive the same firstLayout and titleView, so whichever runs
     * last decides what the placeholder shows. The empty variant hides the login button in
     * textView.
     */
    private fun showEmptyChat(visible: Boolean) {
        binding.secondLayout.visibility = View.GONE
        binding.firstLayout.visibility = if (visible) View.VISIBLE else View.GONE
        binding.textView.visibility = View.GONE
        binding.titleView.text = "这里很安静，快去跟喜欢的角色对话吧"
    }

    private fun showLoginHint(visible: Boolean) {
        binding.secondLayout.visibility = View.GONE
        binding.firstLayout.visibility = if (visible) View.VISIBLE else View.GONE
        binding.textView.visibility = View.VISIBLE
        binding.titleView.text = "赶快登录账号，跟喜欢的角色对话吧"
    }

    private fun observeChatList() {
        // Values arrive only once the view lifecycle is started, which is after setupRecyclerView
        // has assigned the lateinit adapter.
        viewModel.chatList.observe(viewLifecycleOwner) { chats ->
            binding.secondLayout.visibility = View.GONE
            if (chats != null && chats.isNotEmpty()) {
                showEmptyChat(false)
                adapter.updateChats(chats)
            } else {
                // A null or empty list leaves the adapter's old rows in place and only shows the
                // placeholder.
                showEmptyChat(true)
            }
        }
    }

    private fun setupRecyclerView() {
        val actionListener = object : ChatListAdapter.ItemActionListener {
            override fun onItemClick(chatData: ChatListData) {
                NpcNavigator.openChatWithLogin(context, 2, chatData.botUserId)
            }

            override fun onItemLongClick(position: Int, chatData: ChatListData) {
                val popupView = ActionPopupView(requireContext())
                binding.root.addView(popupView)
                // The popup is placed at the row's window y plus DensityUtils.dpToPx(63f). A new
                // ActionPopupView is added to the root on every long press.
                popupView.show(position + DensityUtils.dpToPx(63f), object : ActionPopupView.Listener {
                        override fun onDeleteClick() {
                            UiHelper.showTwoButtonDialog(requireActivity(),
                                getString(StringResources.title),
                                "",
                                getString(StringResources.confirm),
                                getString(StringResources.cancel),
                                object : UiHelper.ConfirmListener {
                                    override fun onCancel() {
                                        Log.i("jalronia#ChatListFragment", "onNegativeBtnClick")
                                    }

                                    override fun onConfirm() {
                                        // The row is removed at once without waiting for the
                                        // delete result. The view model only toasts success or
                                        // failure.
                                        viewModel.deleteChat(chatData.botUserId)
                                        adapter.removeChat(chatData)
                                        // Shows the placeholder when the last row was removed,
                                        // otherwise hides it.
                                        if (adapter.itemCount <= 0) {
                                            showEmptyChat(true)
                                        } else {
                                            showEmptyChat(false)
                                        }

                                        PingbackUtils.sendPingback(
                                            "20", "jalronia_conversation_list", "delete_bottom_confirm", "click_delete_bottom_confirm",
                                            mapOf("npc_name" to chatData.botName, "npc_id" to chatData.botUserId)
                                        )
                                    }
                                })
                        }
                    })
            }
        }

        adapter = ChatListAdapter(ArrayList(), actionListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // A zero change duration stops the item change crossfade. itemAnimator can be null when
        // animations are turned off, hence the check.
        val itemAnimator = binding.recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        observeChatList()
        setupRecyclerView()

        // The spinner is cleared right away, not when loading finishes.
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.isRefreshing = false
            viewModel.loadChatList()
        }
        binding.textView.setOnClickListener {
            PassportLoginHelper.loginWithCallback(requireContext(), null)
        }

        // The empty-page animation is picked once per view creation, so a theme switch only takes
        // effect when the view is rebuilt.
        isDarkMode = ThemeUtils.isAppNightMode(requireContext())
        binding.animationView.setAnimation(
            if (isDarkMode) "ai_empty_page_dark.json" else "ai_empty_page_light.json"
        )

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A logged-in user triggers a fresh load on every resume and the login prompt is hidden.
        // The observer later decides whether the empty placeholder reappears.
        if (PassportLoginHelper.isLoggedIn()) {
            viewModel.loadChatList()
            showLoginHint(false)
        } else {
            showLoginHint(true)
        }
    }
}
