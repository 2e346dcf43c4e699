/*
 * Shows one image full-screen from the "imageUrl" fragment argument, with a move transition for
 * the shared element on entry. onCreateView inflates the binding, picks one of two image views in
 * showImage, and sets every tap to go back. The binding exists only between onCreateView and
 * onDestroyView, and requireBinding must be used only inside that window.
 */
package app.jalronia

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.ui.binding.ZoomPhotoItemBinding
import org.velreren.basecore.imageloader.ImageLoader

class ImageDetailFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once its
     * view is destroyed.
     */
    private var binding: ZoomPhotoItemBinding? = null

    private var imageUrl: String? = ""

    /**
     * The non-null assertion throws if this is read before onCreateView or after onDestroyView.
     */
    private val requireBinding: ZoomPhotoItemBinding
        get() = binding!!

    private fun goBack() {
        // When the fragment is not attached, activity is null and the tap does nothing.
        activity?.onBackPressed()
    }

    private fun showImage() {
        // The shared-element name goes on the zoom view even when the drawee view ends up showing
        // the image.
        ViewCompat.setTransitionName(requireBinding.zoomImageView, "big_image")
        // GIFs go to the drawee view, other images to the zoomable view
        if (imageUrl?.lowercase()?.contains("gif") == true) {
            // The URL is stored as the view's tag before loadImage, which is given only the view.
            requireBinding.draweeView.setTag(imageUrl)
            ImageLoader.loadImage(requireBinding.draweeView)
            requireBinding.zoomImageView.visibility = View.GONE
            requireBinding.draweeView.visibility = View.VISIBLE
        } else {
            requireBinding.zoomImageView.setTag(imageUrl)
            ImageLoader.loadImage(requireBinding.zoomImageView)
            requireBinding.zoomImageView.visibility = View.VISIBLE
            requireBinding.draweeView.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ZoomPhotoItemBinding.inflate(inflater, container, false)
        // The enter transition is set here, before the view is returned.
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext())
                .inflateTransition(android.R.transition.move)
        imageUrl = arguments?.getString("imageUrl")
        // A missing or empty URL skips showImage, so both image views keep the visibility set by
        // the layout.
        if (!imageUrl.isNullOrEmpty()) {
            showImage()
        }
        requireBinding.root.setOnClickListener { goBack() }
        requireBinding.imageView.setOnClickListener { goBack() }
        requireBinding.zoomImageView.setOnClickListener { goBack() }
        requireBinding.draweeView.setOnClickListener { goBack() }
        // Touches are passed to the zoom view's own onTouchEvent, and its result tells whether the
        // event was consumed.
        requireBinding.zoomImageView.setOnTouchListener { _, event ->
            requireBinding.zoomImageView.onTouchEvent(event)
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
