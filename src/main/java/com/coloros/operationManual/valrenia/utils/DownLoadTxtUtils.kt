/*
 * Turns a privacy-policy view hierarchy into plain text and picks a file in the public Documents
 * directory to hold it. buildPrivacyText takes the title from child 0 and skips child 1. It
 * appends each later TextView as a line and flattens each table wrapped in a HorizontalScrollView
 * through appendChildTexts and appendRowTexts, which write cells tab-separated with one line per
 * row. getPrivacyFile only builds the File object and its name; it writes no content.
 */
package com.coloros.operationManual.valrenia.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.util.CommonUtil
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DownLoadTxtUtils {

    private const val TAG = "DownLoadTxtUtils"

    /**
     * 根据视图构建隐私政策文本，不从网页获取
     */
    @JvmStatic
    fun buildPrivacyText(viewGroup: ViewGroup): String {
        LogUtils.i(TAG, "buildPrivacyText")
        val childCount: Int = viewGroup.childCount
        val sb = StringBuilder()
        // Child 0 must be a TextView, or the cast throws.
        val title: TextView = viewGroup.getChildAt(0) as TextView
        sb.append(title.text).append("\n")
        // Starting at index 2 leaves child 1 out, and children that are neither TextViews nor
        // HorizontalScrollViews are ignored.
        for (i in 2 until childCount) {
            val step: View = viewGroup.getChildAt(i)
            if (step is TextView) {
                sb.append(step.text).append("\n")
            } else if (step is HorizontalScrollView) {
                // The scroll view's first child is taken as the table; each of its rows must be a
                // ViewGroup of TextViews.
                val table: ViewGroup = step.getChildAt(0) as ViewGroup
                appendChildTexts(sb, table)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun appendChildTexts(sb: StringBuilder, table: ViewGroup) {
        val rowCount: Int = table.childCount
        for (i in 0 until rowCount) {
            val tableRow: ViewGroup = table.getChildAt(i) as ViewGroup
            appendRowTexts(sb, tableRow)
        }
    }

    @JvmStatic
    fun appendRowTexts(sb: StringBuilder, tableRow: ViewGroup) {
        val colCount: Int = tableRow.childCount

        for (j in 0 until colCount) {
            var value: TextView = tableRow.getChildAt(j) as TextView
            // Every cell, the last one included, is followed by a tab, so cells A and B give
            // "A\tB\t\n".
            sb.append(value.text).append("\t")
        }
        sb.append("\n")
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    suspend fun getPrivacyFile(context: Context, fileName: String, hasTS: Boolean): File? {
        val appVersionName: String = CommonUtil.getAppVersionName(context)
        // The stamp holds only the time of day: 14:05:09.123 becomes ".140509123", giving a name
        // like name-<version>.140509123.txt.
        val sdf: DateFormat = SimpleDateFormat("HHmmssSSS")
        val timeStamp = if (hasTS) {
            "." + sdf.format(Date())
        } else {
            ""
        }
        // Directory creation runs on the IO dispatcher, and any error becomes a null result.
        return withContext(Dispatchers.IO) {  // 在IO线程中获取文件
            try {
                val dir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // Without hasTS, every call for the same app version returns the same file name.
                val resultFile: File = File(dir, "${fileName}-${appVersionName}${timeStamp}.txt")
                LogUtils.i(TAG, "getPrivacyFile , ${resultFile.name}")
                resultFile
            } catch (e: Throwable) {
                LogUtils.e(TAG, "getPrivacyFile, error:${e}")
                null
            }
        }
    }
}
