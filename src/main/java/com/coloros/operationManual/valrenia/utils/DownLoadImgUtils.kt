/*
 * Gets an image either from a base64 data URI or over HTTP, then saves it as a JPEG in the shared
 * DCIM collection through MediaStore, or downloads raw bytes into a file under app storage.
 * saveImageToDCIM runs on the activity's lifecycle scope on the IO dispatcher and calls
 * convertBitmap, which tries base64toBitmap first and falls back to an HTTP fetch. It then inserts
 * a MediaStore row, streams the compressed bitmap into it, and reports the result through
 * showToast on the main thread. getLocalImagePath builds a target path with getFileNameFromUrl and
 * hands it to downloadToFile. Errors are logged and become null, a failure toast or an empty path;
 * only downloadToFile rethrows them.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.res.ids.StringIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DownLoadImgUtils {

    private const val TAG = "DownLoadImgUtils"

    /**
     * 适用于AppCompatActivity
     */
    @JvmStatic
    fun saveImageToDCIM(activity: AppCompatActivity?, imgUrl: String) {
        // A null activity makes the call do nothing, and the coroutine is cancelled along with the
        // activity's lifecycle.
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            val bitmap = convertBitmap(imgUrl)      // a. 获取Bitmap
            // Null covers an undecodable data URI and any network or decode failure, because
            // convertBitmap swallows its errors.
            if (bitmap == null) {
                showToast(activity, StringIds.saveFailed)
            } else {
                try {
                    LogUtils.d(TAG, "saveImageToDCIM, downloading")
                    val contentResolver = activity.applicationContext.contentResolver  // b. 操作DCIM
                    val contentValues = ContentValues().apply {
                        // The millisecond suffix gives each save a distinct display name.
                        put(MediaStore.Images.Media.DISPLAY_NAME, "helps_dorbefen_" + System.currentTimeMillis())
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        // RELATIVE_PATH puts the row under the DCIM directory; MediaStore honours
                        // this column from Android 10 on.
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                    }
                    val uri: Uri? =
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // When insert returns null, nothing is written and no toast is shown.
                    if (uri != null) {
                        // use closes the output stream after compress, even if compress throws;
                        // quality 100 is the highest JPEG quality.
                        contentResolver.openOutputStream(uri)?.use { outputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        }
                        showToast(activity, StringIds.saveSuccess)
                    }
                } catch (e: Throwable) {
                    // Any throwable from insert, openOutputStream or compress ends in the failure
                    // toast.
                    LogUtils.e(TAG, "saveImageToDCIM, e:$e")
                    showToast(activity, StringIds.saveFailed)
                }
            }
        }
    }

    @JvmStatic
    suspend fun convertBitmap(imgUrl: String?): Bitmap? {
        // The function does not switch dispatcher itself, so the blocking network read runs on the
        // caller's thread; saveImageToDCIM calls it from Dispatchers.IO.
        return try {
            LogUtils.d(TAG, "convertBitmap, imgUrl: $imgUrl")
            val base64ToBitmap = base64toBitmap(imgUrl)
            if (base64ToBitmap != null) {
                base64ToBitmap
            } else {
                // This path is taken for any string that is not a base64 data URI; a null or
                // malformed URL throws here and the result is null.
                val url = URL(imgUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()
                val inputStream = urlConnection.inputStream
                // decodeStream returns null when the body is not a decodable image, and that null
                // is passed back to the caller.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                urlConnection.disconnect()
                bitmap
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "convertBitmap, e:$e")
            null
        }
    }

    @JvmStatic
    fun base64toBitmap(imgUrl: String?): Bitmap? {
        try {
            LogUtils.d(TAG, "base64toBitmap")
            // Both markers may appear anywhere in the string; for example,
            // data:image/png;base64,XYZ splits on commas and XYZ becomes the payload.
            if (imgUrl != null && imgUrl.contains("data:image/") && imgUrl.contains("base64")) {
                val splitH = imgUrl.split(",")
                // A string with no comma throws IndexOutOfBoundsException here; it is caught below
                // and the method returns null.
                val decodedString = Base64.decode(splitH[1], Base64.DEFAULT)
                return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "base64toBitmap, e:$e")
        }
        return null
    }

    @JvmStatic
    suspend fun showToast(activity: AppCompatActivity, strId: Int) {
        // Resource lookup and the toast run on the main thread, and their errors are swallowed so
        // the caller never fails on a toast.
        withContext(Dispatchers.Main) {
            try {
                LogUtils.d(TAG, "showToast")
                val result = activity.resources.getString(strId)
                ToastUtils.showToast(activity, result)
            } catch (e: Throwable) {
                LogUtils.e(TAG, "showToast, e:$e")
            }
        }
    }


    // 下载url内容到本地文件
    @Throws(IOException::class)
    fun downloadToFile(context: Context, urlStr: String?, path: String) {
        val url = URL(urlStr)
        val buf = ByteArray(1024)
        var size: Int

        val dir = File(context.filesDir.absolutePath + "/widget/img")

        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Copies 1024-byte chunks until read returns -1; use closes both streams, and IOExceptions
        // still reach the caller.
        url.openStream().use { instream ->
            FileOutputStream(path).use { outstream ->
                size = instream.read(buf)
                while (size != -1) {
                    outstream.write(buf, 0, size)
                    size = instream.read(buf)
                }
            }
        }
    }


    // 获得图片的名字
    fun getFileNameFromUrl(url: String): String {
        // For .../b/pic.png the result is "/pic"; for .../b/img with no later dot it is "/img";
        // with no slash it stays tempImg.
        val start = url.lastIndexOf("/")
        val end = url.lastIndexOf(".")
        var name = "tempImg"
        if (start != -1) {
            name = if (end < start) {
                url.substring(start)
            } else if (start < end) {
                url.substring(start, end)
            } else {
                "tempImg"
            }
        }
        return name
    }


    /**
     * 获取到图片路径
     */
    suspend fun getLocalImagePath(context: Context, imageUrl: String): String {
        // suspendCoroutine runs this block on the caller's thread, so the download blocks it; each
        // branch resumes exactly once.
        return suspendCoroutine { continuation ->
            try {
                // The name from getFileNameFromUrl begins with a slash, giving paths such as
                // .../widget/img/pic.
                val path = context.filesDir.absolutePath + "/widget/img" + getFileNameFromUrl(imageUrl)
                // 同步下载图片
                downloadToFile(context, imageUrl, path)
                continuation.resume(path)
            } catch (e: Exception) {
                // 处理下载或保存失败的情况
                LogUtils.e(TAG, "getLocalImg fail:${e.message}")
                continuation.resume("")
            }
        }
    }
}
