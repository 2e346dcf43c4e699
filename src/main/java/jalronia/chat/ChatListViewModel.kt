/*
 * Holds a paged list of the user's own NPC roles and loads it page by page through
 * NpcApi.queryRole. A refresh replaces npcListData and publishes the whole object on the list
 * LiveData. A load-more appends the new page to the stored list and publishes only the new items
 * on the self-NPC LiveData. currentPage, pages, total and hasMore are updated from each successful
 * reply, and hasMore gates further load-more calls.
 */
package jalronia.chat

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.velreren.jalronia.model.SelfNpcData
import com.velreren.jalronia.model.SelfNpcListData
import org.json.JSONObject
import org.velreren.basecore.widget.ToastUtils
import app.net.NpcApi
import app.net.ResponseCallback

class ChatListViewModel(chatApplication: Application) : AndroidViewModel(chatApplication) {

    companion object {
        private const val TAG = "jalronia#ChatListViewModel"
    }

    private var npcListData: SelfNpcListData? = null

    private val npcListLiveData: MutableLiveData<SelfNpcListData> = MutableLiveData()

    private val selfNpcLiveData: MutableLiveData<List<SelfNpcData>> = MutableLiveData()

    var currentPage = 1

    var pages = 1

    var total = 0

    /**
     * Starts false, so a load-more is ignored until a refresh has reported more items than are
     * held.
     */
    var hasMore = false

    fun getNpcListData(): SelfNpcListData? {
        return npcListData
    }

    fun setNpcListData(npcListData: SelfNpcListData?) {
        this.npcListData = npcListData
    }

    fun getNpcListLiveData(): MutableLiveData<SelfNpcListData> {
        return npcListLiveData
    }

    fun getSelfNpcLiveData(): MutableLiveData<List<SelfNpcData>> {
        return selfNpcLiveData
    }

    fun requestSelfNpcList(isLoadMore: Boolean, targetUserId: String) {
        Log.i(TAG, "requestSelfNpcListData isLoadMore $isLoadMore hasMore $hasMore")
        if (isLoadMore && !hasMore) {
            return;
        }
        val previousPage = currentPage
        // The page is advanced before the request so the API receives the target page;
        // previousPage lets both failure paths roll it back, for example from 3 to 2.
        currentPage = if (isLoadMore) currentPage + 1 else 1
        NpcApi.queryRole(currentPage, targetUserId, object : ResponseCallback {
            override fun onFailure(errorMessage: String) {
                currentPage = previousPage
                ToastUtils.defaultToast(getApplication(), "网络异常，请稍后重试");
            }

            override fun onSuccess(responseBody: String) {
                Log.i(TAG, "requestSelfNpcListData success, response: $responseBody");
                val resJson = JSONObject(responseBody);
                // Only a reply that has both keys and a code equal to the success string is
                // treated as data; anything else is handled like a network failure.
                if (resJson.has("code") && resJson.has("data") && resJson.get("code") == "A0000") {
                    var gson = Gson();
                    var dataJson = resJson.getJSONObject("data")
                    // The server's page number overrides the local one, and missing fields fall
                    // back to 1, including total.
                    currentPage = dataJson.optInt("current", 1)
                    pages = dataJson.optInt("pages", 1)
                    total = dataJson.optInt("total", 1)
                    if (isLoadMore) {
                        val dataArray = dataJson.optJSONArray("data")
                        var npcList = arrayListOf<SelfNpcData>()
                        if (dataArray != null && dataArray.length() > 0) {
                            for (index in 0 until dataArray.length()) {
                                var albJson = dataArray[index]
                                npcList.add(gson.fromJson(albJson.toString(), SelfNpcData::class.java))
                            }
                        }
                        // New items are merged only when a list from an earlier refresh exists and
                        // its size is above zero; otherwise the page is parsed but neither stored
                        // nor published.
                        if (getNpcListData() != null && getNpcListData()!!.size > 0 && getNpcListData() != null) {
                            if (getNpcListData()?.data != null && getNpcListData()?.data!!.isNotEmpty()) {
                                getNpcListData()?.data?.addAll(npcList);
                            } else {
                                getNpcListData()?.data = npcList;
                            }
                            getSelfNpcLiveData().setValue(npcList);
                        }
                    } else {
                        setNpcListData(gson.fromJson(dataJson.toString(), SelfNpcListData::class.java))
                        getNpcListLiveData().setValue(getNpcListData());
                    }
                    if (getNpcListData() != null && getNpcListData()!!.data != null) {
                        // Compares the accumulated item count with the server total: with 20 items
                        // held and a total of 45, hasMore is true, and at 45 it becomes false.
                        hasMore = getNpcListData()!!.data!!.size < total;
                        Log.i(TAG, "request done, now album size ${getNpcListData()!!.data!!.size} total $total, hasMore $hasMore");
                    }
                } else {
                    currentPage = previousPage
                    ToastUtils.defaultToast(getApplication(), "网络异常，请稍后重试");
                }
            }
        })
    }

}
