/*
 * Loads the square page by page through NpcApi.fetchNpcSquare and exposes the result to the
 * fragment as two LiveData streams. A first-page request replaces squareData and posts it to
 * squareLiveData. A load-more request appends the new page's albums to squareData.albums and posts
 * only that new batch to albumsLiveData. The paging fields are updated from each successful
 * response, and the fragment reads them to decide whether to rebuild the page or load more.
 */
package app.square

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.net.NpcApi
import app.net.ResponseCallback
import com.google.gson.Gson
import com.velreren.jalronia.model.SquareAlbumData
import com.velreren.jalronia.model.SquareData
import org.json.JSONObject
import org.velreren.basecore.widget.ToastUtils

/**
 * 广场数据操作
 */
class SquareViewModel(chatApplication: Application) : AndroidViewModel(chatApplication) {
    companion object {
        private const val TAG = "jalronia#ChatListViewModel"
    }

    /**
     * Holds the merged data; load-more responses are appended only after a first page has set it.
     */
    var squareData: SquareData? = null
    // 数据总数
    var total: Int = 0

    val squareLiveData = MutableLiveData<SquareData>()
    val albumsLiveData = MutableLiveData<List<SquareAlbumData>>()

    var currentPage: Int = 1
    var pages: Int = 1
    /**
     * Stays false until a response carries albums, so load-more requests are refused before the
     * first successful page.
     */
    var hasMore: Boolean = false

    fun requestSquareData(isLoadMore: Boolean) {
        Log.i(TAG, "requestCharacterSquareData isLoadMore $isLoadMore hasMore $hasMore")
        if (isLoadMore && !hasMore) return

        // A failed request restores the page, so the next load-more asks for the same page again.
        val previousPage = currentPage
        currentPage = if (isLoadMore) currentPage + 1 else 1
        NpcApi.fetchNpcSquare(currentPage, object : ResponseCallback {
            override fun onSuccess(response: String) {
                Log.i(TAG, "requestCharacterSquareData success, response: $response")
                val jsonObject = JSONObject(response)
                if (jsonObject.has("code") && jsonObject.has("data") && jsonObject["code"] == "A0000") {
                    val gson = Gson()
                    val squareJsonData = jsonObject.getJSONObject("data")
                    // The server's own paging values replace the locally advanced currentPage, and
                    // a missing field reads as 1.
                    currentPage = squareJsonData.optInt("current", 1)
                    pages = squareJsonData.optInt("pages", 1)
                    total = squareJsonData.optInt("total", 1)

                    if (isLoadMore) {
                        val albumsArray = squareJsonData.optJSONArray("albums")
                        val albumsList = ArrayList<SquareAlbumData>()
                        if (albumsArray != null && albumsArray.length() > 0) {
                            for (i in 0 until albumsArray.length()) {
                                val album = gson.fromJson(albumsArray.get(i).toString(), SquareAlbumData::class.java)
                                albumsList.add(album)
                            }
                        }

                        // An empty page, or a load-more with no first page, leaves both squareData
                        // and albumsLiveData unchanged.
                        if (albumsList.size > 0 && squareData != null) {
                            val oldAlbums = squareData?.albums
                            if (oldAlbums.isNullOrEmpty()) {
                                squareData?.albums = albumsList
                            } else {
                                squareData?.albums = oldAlbums + albumsList
                            }

                            // Observers receive only this page's albums, not the merged list.
                            albumsLiveData.value = albumsList
                        }
                    } else {
                        squareData = gson.fromJson(squareJsonData.toString(), SquareData::class.java)
                        squareLiveData.value = squareData
                    }

                    if (squareData?.albums != null) {
                        // All recommends count as one item of total, however many there are. For
                        // example, total 25 with 20 albums and 3 recommends gives 21, which is
                        // less than 25, so hasMore is true; after a page of 4 more albums the sum
                        // reaches 25 and hasMore turns false.
                        val recommendCount = if ((squareData!!.recommends?.size ?: 0) > 0) 1 else 0
                        hasMore =
                            !(squareData!!.albums!!.size + recommendCount >= total)
                        Log.i(TAG, "request done, now album size ${squareData!!.albums!!.size} topRecommendCount $recommendCount total $total, hasMore $hasMore")
                    }
                } else {
                    currentPage = previousPage
                    ToastUtils.defaultToast(getApplication(),"网络异常，请稍后重试")
                }
            }

            override fun onFailure(errorMessage: String) {
                currentPage = previousPage
                ToastUtils.defaultToast(getApplication(),"网络异常，请稍后重试")
            }
        })
    }

}
