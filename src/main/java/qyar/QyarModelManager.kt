/*
 * Makes sure a model's licence, model and native library files exist in app storage before
 * exposing their paths. init reads a JSON config from assets and checks for the three files under
 * a per-version directory. It then either records their paths or queues a zip download that unzips
 * there and calls init again on completion. isModelInitialized and currentModel are the shared
 * state behind the getters, while mapModelFile works on any readable file.
 */
package qyar

import android.content.Context
import com.velreren.baselib.utils.StringUtils2
import download.listener.DownloadStateListener
import filedownload.FileDownloadAgent
import java.io.File
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import org.json.JSONException
import org.json.JSONObject
import org.velreren.speaker.util.VersionUtils
import org.velreren.video.module.download.exbean.FileDownloadObject
import q5.ModelFiles

/**
 * QYAR模型管理器 - 负责模型下载、加载和管理。
 */
object QyarModelManager {

    /**
     * Set only after loadModel runs in init; while a download is pending it stays false, so the
     * next init call checks the files again.
     */
    private var isModelInitialized = false
    private var currentModel: ModelFiles? = null

    /**
     * Deletes any earlier zip for this attName before queuing the task, and relies on the
     * downloader's unzip to lay out the files that isModelReady looks for.
     */
    private fun downloadModel(context: Context, modelConfig: ModelConfig) {
        val modelDir = File(getModelDir(context))
        if (!modelDir.exists()) {
            modelDir.mkdirs()
        }

        val zipFile = File(getModelDir(context), modelConfig.attName + ".zip")
        if (zipFile.exists()) {
            zipFile.delete()
        }

        FileDownloadAgent.addFileDownloadTask(
            context,
            FileDownloadObject.Builder()
                .url(modelConfig.url)
                .allowMobileData(true)
                .bizType(6)
                .showNotification(false)
                .verifyMd5(false)
                .overwrite(true)
                .multiThread(false)
                .groupTask(false)
                .fileName(modelConfig.attName)
                .filePath(zipFile.absolutePath)
                .unzip(true)
                .priority(2)
                .build(),
            object : DownloadStateListener {
                override fun onAbort(bean: FileDownloadObject) {}
                // Re-enters init, which re-reads the config and loads the paths if the unzipped
                // files are now present.
                override fun onComplete(bean: FileDownloadObject) {
                    init(context)
                }
                override fun onDownloading(bean: FileDownloadObject) {}
                override fun onError(bean: FileDownloadObject) {}
                override fun onStart(bean: FileDownloadObject) {}
            }
        )
    }

    /**
     * The directory is keyed by app version code, e.g. filesDir/qyar/120 for version code 120, so
     * a new version code finds no files and downloads again.
     */
    private fun getModelDir(context: Context): String {
        return getBaseDir(context) + File.separator + VersionUtils.getVersionCode(context)
    }

    private fun getBaseDir(context: Context): String {
        return context.filesDir.toString() + File.separator + "qyar"
    }

    private fun getModelPath(context: Context, fileName: String): String {
        return getModelDir(context) + File.separator + fileName
    }

    private fun isModelReady(context: Context, modelConfig: ModelConfig): Boolean {
        val modelDir = File(getModelDir(context))
        if (!modelDir.exists()) {
            return false
        }

        val licencePath = File(getModelPath(context, modelConfig.attName), modelConfig.licenceRelease)
        val modelPath = File(getModelPath(context, modelConfig.attName), modelConfig.model)
        val soPath = File(getModelPath(context, modelConfig.attName), modelConfig.so)

        return licencePath.exists() && modelPath.exists() && soPath.exists()
    }

    private fun loadModel(context: Context, modelConfig: ModelConfig) {
        val builder = ModelFiles.Builder()
            .licenceFile(File(getModelPath(context, modelConfig.attName), modelConfig.licenceRelease).absolutePath)
            .modelFile(File(getModelPath(context, modelConfig.attName), modelConfig.model).absolutePath)
            .soFile(File(getModelPath(context, modelConfig.attName), modelConfig.so).absolutePath)

        currentModel = builder.build()
    }

    /**
     * A missing asset returns all-empty fields; a JSONException, such as from a missing key, keeps
     * the fields read before it and leaves the rest empty.
     */
    private fun readModelConfig(context: Context): ModelConfig {
        val config = ModelConfig()
        // 读取 qyar_att_config.json
        val jsonStr = AssetTextReader.readAssetText(context, "arsdk" + File.separator + "qyar_att_config.json")
        if (!StringUtils2.isEmpty(jsonStr)) {
            try {
                val jsonObject = JSONObject(jsonStr)
                config.md5 = jsonObject.getString("md5")
                config.model = jsonObject.getString("model")
                config.so = jsonObject.getString("so")
                config.licenceDebug = jsonObject.getString("licence_debug")
                config.licenceRelease = jsonObject.getString("licence_release")
                config.url = jsonObject.getString("url")
                config.attName = jsonObject.getString("att_name")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return config
    }

    /**
     * These getters return null until init has loaded the model paths.
     */
    fun getModelFilePath(): String? = currentModel?.modelFile
    fun getLicencePath(): String? = currentModel?.licenceFile
    fun getSoPath(@Suppress("UNUSED_PARAMETER") context: Context?): String? = currentModel?.soFile

    fun init(context: Context) {
        if (isModelInitialized) {
            return
        }

        val modelConfig = readModelConfig(context)
        if (!isModelReady(context, modelConfig)) {
            downloadModel(context, modelConfig)
            return
        }

        loadModel(context, modelConfig)
        isModelInitialized = true
    }

    fun isLoaded(): Boolean = isModelInitialized && currentModel != null

    /**
     * Returns a read-only mapping of the whole file, sized by file.length() at call time, or null
     * when the file is missing or unreadable or mapping throws.
     */
    fun mapModelFile(path: String?): MappedByteBuffer? {
        val file = File(path)
        if (!file.exists() || !file.canRead()) {
            return null
        }

        return try {
            val inputStream = FileInputStream(file)
            val channel = inputStream.channel
            channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length())
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Every field defaults to an empty string, so a partial or failed config read still yields an
     * object; three JSON keys differ in spelling: licence_debug, licence_release and att_name.
     */
    class ModelConfig {
        var md5: String = ""
        var model: String = ""
        var so: String = ""
        var licenceDebug: String = ""
        var licenceRelease: String = ""
        var url: String = ""
        var attName: String = ""
    }
}
