/*
 * Hosts the square page: it builds a SquarePageController over the scroll view, observes the two
 * LiveData streams of SquareViewModel, and forwards their values to that controller. It also
 * requests the first page when the view is created. Full square data rebuilds the page and its
 * recommend gradients, each batch of extra albums is appended, and reaching the bottom asks for
 * the next page.
 */
package app.square

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jalronia.base.BaseFragment
import app.ui.binding.ScrollContentBinding
import com.velreren.jalronia.model.SquareAlbumData
import com.velreren.jalronia.model.SquareData

/**
 * 广场页
 */
class SquareFragment : BaseFragment<ScrollContentBinding, SquareViewModel>() {
    companion object {
        private const val TAG = "jalronia#SquareFragment"
    }

    /**
     * Assigned in setupScrollView during onCreateView; onDestroyView and every LiveData callback
     * use it, so it must be set before any of them run.
     */
    private lateinit var scrollViewCtl: SquarePageController

    override fun getViewModelClass(): Class<SquareViewModel> {
        return SquareViewModel::class.java
    }

    override fun createBinding(): ScrollContentBinding {
        return ScrollContentBinding.inflate(layoutInflater)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val uiMode = newConfig.uiMode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Observing before the controller exists works because LiveData delivers values only once
        // the view lifecycle is at least STARTED, which happens after onCreateView has returned.
        observeViewModel()
        setupScrollView()

        viewModel.requestSquareData(false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scrollViewCtl.stopVoice()
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
    }


    // 注册数据变动监听
    private fun observeViewModel() {
        viewModel.squareLiveData.observe(viewLifecycleOwner) { squareData ->
            onSquareDataChanged(squareData)
        }

        viewModel.albumsLiveData.observe(viewLifecycleOwner) { albumsData ->
            onRecommendsChanged(albumsData)
        }
    }

    private fun onSquareDataChanged(square: SquareData?) {
        // currentPage holds the page number the server reported, so only a response for the first
        // page rebuilds the page content.
        if (viewModel.currentPage == 1) {
            // 初始化大卡片相关的全部内容
            binding.firstLayout.visibility = View.GONE
            scrollViewCtl.addFullView(viewModel.squareLiveData.value)

            updateRecommends()
        }
    }

    private fun onRecommendsChanged(albums: List<SquareAlbumData>?) {
        scrollViewCtl.addAlbumViews(viewModel.albumsLiveData.value)
    }

    private fun setupScrollView() {
        scrollViewCtl = SquarePageController(binding.scrollView, binding.secondLayout, binding.imageView, requireContext(), object : SquarePageController.ReachBottomListener {
            override fun onReachBottom() {
                viewModel.requestSquareData(true)
                // hasMore is read right after the request starts, so it reflects data that is
                // already loaded. Once everything is loaded, the request returns at once and this
                // branch marks the bars ready.
                if (!viewModel.hasMore && viewModel.total > 0) {
                    Log.i(TAG, "opps, hasLoadAllData")
                    scrollViewCtl.setBarsReady(true)
                }
            }
        })
        scrollViewCtl.setScrollListener()
    }

    private fun updateRecommends() {
        val recommendData = viewModel.squareLiveData.value?.recommends
        scrollViewCtl.buildGradients(recommendData)
    }

}
