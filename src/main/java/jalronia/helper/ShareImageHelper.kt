/*
 * Renders views into bitmaps and sends them out: to the system share chooser through MediaStore,
 * to the app cache as a file, to the gallery, or to a named share platform through the share
 * module, whose result arrives in ShareCallback. Each path builds the bitmap with
 * createViewBitmap, hands it to its destination and then recycles it. measureRecyclerViewHeight
 * separately computes the full content height of a list by measuring every item.
 */
package jalronia.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.velreren.android.corejar.deliver.share.ShareBean
import org.velreren.context.QyContext
import org.velreren.video.module.api.IShareApi
import org.velreren.video.module.v2.ModuleManager

object ShareImageHelper {

    private fun shareBitmapViaIntent(context: Context, bitmap: Bitmap) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // insertImage writes the bitmap into the shared image store and returns its content URI as
        // a string; a null result ends the share silently.
        val bitmapUri = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "桃豆儿分享", null) ?: return
        val imageUri = Uri.parse(bitmapUri)
        // 设置分享图片类型
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        context.startActivity(Intent.createChooser(shareIntent, "title"))
    }

    fun captureViewBitmap(v: View, bgColor: Int): Bitmap {
        val width = v.width
        val height = v.height
        // A view with zero width or height makes createBitmap throw, so the view must already be
        // laid out.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A value of -1 skips the fill, leaving the bitmap's transparent pixels behind the view
        // content.
        if (bgColor != -1) {
            canvas.drawColor(bgColor)
        }
        // Lays the view out at the origin with its current size, so it draws into the bitmap from
        // the top-left corner.
        v.layout(0, 0, width, height)
        v.draw(canvas)
        return bitmap
    }

    fun shareViewToSystem(view: View, bgColor: Int) {
        Log.i("jalronia#ShareMsgHelper", "viewShareToSystem")
        val imageBitmap = createViewBitmap(view, bgColor)
        shareBitmapViaIntent(view.context, imageBitmap)
        // Recycling right after the chooser starts works because insertImage has already stored
        // its own encoded copy of the pixels.
        BitmapUtils.recycleBitmap(imageBitmap)
        Log.i("jalronia#ShareMsgHelper", "viewShareToSystem done")
    }

    fun createViewBitmap(view: View, bgColor: Int): Bitmap {
        Log.i("jalronia#ShareMsgHelper", "viewSaveAsBitmap start")
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT)
        val bitmap = captureViewBitmap(view, bgColor)
        view.destroyDrawingCache()
        Log.i("jalronia#ShareMsgHelper", "viewSaveAsBitmap done")
        return bitmap
    }

    fun saveViewToFile(view: View, bgColor: Int): String {
        Log.i("jalronia#ShareMsgHelper", "viewSaveAsFile")
        val imageBitmap = createViewBitmap(view, bgColor)
        val saveFilePath = GalleryHelper.saveBitmapToCache(imageBitmap)
        BitmapUtils.recycleBitmap(imageBitmap)
        Log.i("jalronia#ShareMsgHelper", "viewSaveAsFile done, file path: $saveFilePath")
        // A null path from saveBitmapToCache throws NullPointerException here.
        return saveFilePath!!
    }

    fun measureRecyclerViewHeight(view: RecyclerView): Int {
        val adapter = view.adapter
        var totalHeight = 0
        if (adapter != null) {
            // Each item gets a fresh view holder that is bound and measured at the list's exact
            // width with unbounded height. For items measuring 100, 50 and 80 pixels the result is
            // 230. A null adapter returns 0.
            for (i in 0..<adapter.itemCount) {
                val viewHolder = adapter.createViewHolder(view, adapter.getItemViewType(i))
                adapter.onBindViewHolder(viewHolder, i)
                val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                viewHolder.itemView.measure(widthSpec, heightSpec)
                viewHolder.itemView.layout(
                    0,
                    0,
                    viewHolder.itemView.measuredWidth,
                    viewHolder.itemView.measuredHeight
                )
                totalHeight += viewHolder.itemView.measuredHeight
            }
        }
        Log.i("jalronia#ShareMsgHelper", "shotRecyclerView, need height $totalHeight")
        return totalHeight
    }

    fun saveViewToGallery(view: View) {
        Log.i("jalronia#ShareMsgHelper", "viewSaveToImage view")
        val bitmap = createViewBitmap(view, Color.WHITE)
        GalleryHelper.saveImageToGallery(QyContext.getAppContext(), bitmap)
        BitmapUtils.recycleBitmap(bitmap)
    }

    fun shareViewToPlatform(
        activity: Activity,
        view: View,
        bgColor: Int,
        sharePlatformName: String
    ) {
        // An empty platform name returns before any file is written.
        if (sharePlatformName.isEmpty()) {
            return
        }
        val shareBean = ShareBean()
        shareBean.setShareType(3)
        shareBean.setBitmapUrl(saveViewToFile(view, bgColor))
        shareBean.setRpage("share_chat_screen")
        shareBean.setPlatform(sharePlatformName)
        shareBean.context = activity
        val version = QyContext.getClientVersion(QyContext.getAppContext())
        if ("15.4.0" == version || VersionUtils.isNewerVersion(version, "15.4.0")) {
            Log.i("jalronia#ShareMsgHelper", "equal or greater than 15.4.0, use new api")
        }
        // The result reaches ShareCallback, which finishes the activity on both success and
        // failure.
        ModuleManager.getModule("share", IShareApi::class.java)
            .shareWithResult(shareBean, ShareCallback(sharePlatformName, activity))
    }
}
