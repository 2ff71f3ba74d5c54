/*
 * Turns the bundled HTML asset for one safety section into a single string for display.
 * loadStrings picks the asset file by comparing the "column_name" intent extra with four localized
 * titles. readPageText then streams that asset line by line and passes each line through
 * translateLine. translateLine swaps resource references for their text: string references also
 * get their logo image paths rewritten and some parts removed, and color references become their
 * resource text. Under a right-to-left locale it rewrites matched text to the quoted rtl value.
 * The patterns in the companion object drive every one of these substitutions.
 */
package dalmezo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.View
import app.util.Logger2
import app.resources.AppResources
import app.resources.RegionStringArrayIds
import web.bridge.PermissionProvider
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

class SafetyHtmlProvider : PermissionProvider {
    private val tag = "ProductSafeDetailsFromX"
    /**
     * Each loadStrings call appends one page string to this shared list.
     */
    private var result = ArrayList<String>()

    override fun loadStrings(activity: Activity): ArrayList<String> {
        if (activity == null) {
            return result
        }
        val detailsFromActivity: Intent? = activity.intent
        if (detailsFromActivity != null) {
            val resource: Resources = activity.getResources()
            val colName = detailsFromActivity.getStringExtra("column_name")
            // Falls back to statement.html when the column name is null or matches none of the
            // four titles.
            var defaultContentFile = "statement.html"
            when (colName) {
                (resource.getString(AppResources.statementTitle)) -> {
                    defaultContentFile = "statement.html"
                }
                (resource.getString(AppResources.safetyNoticeTitle)) -> {
                    defaultContentFile = "safety_notice.html"
                }
                (resource.getString(AppResources.healthAndSafetyTitle)) -> {
                    defaultContentFile = "health_and_safety.html"
                }
                (resource.getString(AppResources.troubleshootingTitle)) -> {
                    defaultContentFile = "questions_and_answers.html"
                }
            }
            val readPageText: StringBuffer = readPageText(activity, defaultContentFile)
            result.add(readPageText.toString())
        }
        return result
    }

    /**
     * 文案多语言转换
     */
    fun translateLine(context: Context?, line: String?): String? {
        // Handles one line, with a fixed priority: string reference first, then color reference,
        // then the RTL rewrite. Only the first match found is used, but every occurrence of its
        // text in the line is replaced. With a null context only the RTL rewrite applies. Any
        // exception is logged, and the original line is returned.
        try {
            if (context == null) {
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    val findRtlSyntax = rtlPattern.matcher(line)
                    if (findRtlSyntax.find()) {
                        val findRtlText = findRtlSyntax.group()
                        return line?.replace(
                            findRtlText,
                            "\"rtl\""
                        )
                    }
                }
                return line
            }
            val resources = context.resources
            val findStringSignal = stringRefPattern.matcher(line)
            if (findStringSignal.find()) {
                val findString = findStringSignal.group()
                // If the name does not resolve, getIdentifier returns 0 and getText(0) throws
                // Resources.NotFoundException, which the catch below logs before returning the
                // line unchanged.
                var result = resources.getText(
                    resources.getIdentifier(
                        findString,
                        "",
                        context.packageName
                    )
                ).toString()
                // Only this one reference gets extra text: the model notice is appended once for
                // each noticeModels entry that equals Build.MODEL, ignoring case.
                if (findString == "@string/CC502") {
                    val stringArray = resources.getStringArray(RegionStringArrayIds.noticeModels)
                    for (model in stringArray) {
                        if (Build.MODEL.equals(model, true)) {
                            result += resources.getString(AppResources.modelExtraNotice)
                        }
                    }
                }
                val imgSignal = imgTagPattern.matcher(result)
                while (imgSignal.find()) {
                    val imgTag = imgSignal.group()
                    val logoSignal = logoPattern.matcher(imgTag)
                    if (logoSignal.find()) {
                        val logoName = logoSignal.group()
                        result = result.replace(
                            imgTag, imgTag.replace(
                                logoName,
                                "file:///android_res/drawable/$logoName.png"
                            )
                        )
                    }
                }
                // Every removePattern match is deleted from the resolved text before that text
                // replaces the reference in the line.
                val removeSignal = removePattern.matcher(result)
                while (removeSignal.find()) {
                    val removeStr = removeSignal.group()
                    result = result.replace(removeStr, "")
                }
                return line?.replace(findString, result)
            }
            val findColorSignal = colorPattern.matcher(line)
            if (findColorSignal.find()) {
                val findColor = findColorSignal.group()
                val colorText = resources.getText(
                    resources.getIdentifier(
                        findColor,
                        "",
                        context.packageName
                    )
                ).toString()
                    .replace("", "#", true)
                return line?.replace(findColor, colorText)
            } else if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                val findImgSignal = rtlPattern.matcher(line)
                if (findImgSignal.find()) {
                    val findImgTag = findImgSignal.group()
                    return line?.replace(
                        findImgTag,
                        "\"rtl\""
                    )
                }
            }
        } catch (exception: Exception) {
            Logger2.error(tag, "getTranslateLineText error occurred with : ${exception.message}")
        }
        return line
    }

    /**
     * 读取本地内容
     * @param context   运行页面的环境
     * @param fileName  目标读取文件
     */
    fun readPageText(context: Context, fileName: String): StringBuffer {
        // Reads fileName from the app assets as UTF-8 and appends each translated line. The line
        // breaks are dropped, because readLine strips them and nothing adds them back. A missing
        // file or read error is logged, and the text read so far is returned. The reader is closed
        // in finally whenever it was opened.
        val assets = context.assets
        val result = StringBuffer()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(assets.open(fileName), "UTF-8"))
            do {
                val readText = reader.readLine() ?: break
                val convertText = translateLine(context, readText)
                convertText?.let {
                    result.append(it)
                }
            } while (true)
        } catch (exception: Exception) {
            Logger2.warn(tag, "initText error occurred with : ${exception.message}")
        } finally {
            reader?.let {
                try {
                    it.close()
                } catch (exception: Exception) {
                    Logger2.warn(tag, "initText close reader error occurred with : ${exception.message}")
                }
            }
        }
        return result
    }


    companion object {
        private val stringRefPattern = Pattern.compile("")
        private val colorPattern = Pattern.compile("@color.*color")
        private val imgTagPattern = Pattern.compile("<img.*?>")
        private val removePattern = Pattern.compile("")
        private val rtlPattern = Pattern.compile("")
        private val logoPattern = Pattern.compile("b10_3_[0-9]+|realme_logo")
    }
}
