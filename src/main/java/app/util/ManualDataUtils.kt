/*
 * Reads a manual laid out as sorted subfolders of HTML pages, and derives names, extensions and
 * URL query strings from its files. listNonImageFiles picks the sorted entries of a root directory
 * whose names lack "images". getHtmlFolderNames then lists the html page names inside each of
 * those entries, giving one list per folder. getHtmlFileNames does the same for a single
 * directory, while getSingleSubFolderName, getFileSuffix and getFileExtensions work on single
 * names. buildQueryParams turns a page path into a query string from device state read through
 * CommonUtil, and no state is kept between calls.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import java.io.File
import java.util.Locale

object ManualDataUtils {
    /**
     * path 下各个非图片子目录中的 html 文件名称（不含扩展名）
     * 返回值：每个子目录对应一个文件名列表；path 为空或没有子目录时返回 null
     */
    @JvmStatic
    fun getHtmlFolderNames(path: String?): ArrayList<ArrayList<String>>? {
        // A null path yields null, while a root that is not a readable directory skips the loop
        // and ends at the empty list returned below.
        if (path == null) {
            return null
        }
        val folderNameFile: ArrayList<ArrayList<String>> = ArrayList<ArrayList<String>>()
        val nonImageFiles: ArrayList<String>? = listNonImageFiles(path)
        if (nonImageFiles != null) {
            val length: Int = nonImageFiles.size
            // A non-null but empty list means every entry contained "images", and this case
            // returns null rather than an empty list.
            if (length <= 0) {
                return null
            }
            for (j in 0..<length) {
                val folder: File = File(path + "/" + nonImageFiles.get(j))
                // list() is null for plain files, and those and empty folders add no inner list,
                // so outer positions need not match positions in nonImageFiles.
                val listFileName: Array<String>? = folder.list()
                if (listFileName != null && listFileName.size > 0) {
                    val itemNameForFolder: ArrayList<String> = ArrayList<String>()
                    listFileName.sort()
                    for (katFileName in listFileName) {
                        // The split is at the first dot, so "Intro.HTML" gives "Intro", while
                        // "a.b.html" has suffix "b.html" and is left out.
                        val subLen: Int = katFileName.indexOf(".")
                        if (subLen >= 0) {
                            val fileName: String = katFileName.substring(0, subLen)
                            val suffixName: String = katFileName.substring(subLen + 1).lowercase(Locale.getDefault())
                            if ("html" == suffixName) {
                                itemNameForFolder.add(fileName)
                            }
                        }
                    }
                    folderNameFile.add(itemNameForFolder)
                }
            }
        }
        return folderNameFile
    }

    /**
     * 获取文件扩展名
     *
     * @param fileNames 文件名称列表
     * @return 文件扩展名
     */
    @JvmStatic
    fun getFileExtensions(fileNames: ArrayList<String>?): ArrayList<String> {
        val fileExtensions: ArrayList<String> = ArrayList<String>()
        if (fileNames != null) {
            for (i in fileNames.indices) {
                // Everything after the first dot counts, so "pack.tar.gz" gives "tar.gz"; names
                // without a dot add nothing, so the result can be shorter than the input.
                val iPos: Int = fileNames.get(i).indexOf(".")
                if (iPos >= 0) {
                    fileExtensions.add(fileNames.get(i).substring(iPos + 1))
                }
            }
        }
        return fileExtensions
    }

    /**
     * 获取目录下 html 文件名称（不含扩展名）
     */
    @JvmStatic
    fun getHtmlFileNames(path: String?): ArrayList<String> {
        val listFileNameForItem: ArrayList<String> = ArrayList<String>()
        try {
            // A null path makes the File constructor throw, and the catch below then returns an
            // empty list.
            val filePath: File = File(path)
            if (filePath.isDirectory()) {
                val filelist: Array<String>? = filePath.list()
                if (filelist != null) {
                    val filelistLen: Int = filelist.size
                    if (filelistLen > 0) {
                        filelist.sort()
                        for (i in 0..<filelistLen) {
                            // The check is case sensitive and the cut is at the last ".html", so
                            // "guide.html" gives "guide" and "Guide.HTML" is skipped.
                            if (filelist[i].contains(".html")) {
                                val realFileName: String = filelist[i].substring(
                                    0,
                                    filelist[i].lastIndexOf(".html")
                                )
                                listFileNameForItem.add(realFileName)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // After any failure the names gathered before it are still returned.
            Logger2.error(
                "OperationManualData",
                "getContents err:$e"
            )
        }
        return listFileNameForItem
    }


    @JvmStatic
    fun buildQueryParams(
        context: Context?,
        path: String
    ): String {
        val queryStringBuilder: StringBuilder = StringBuilder()
        try {
            // Drops everything up to and including the first separator; the extension cut below
            // throws when the rest has no dot, and the catch then returns an empty string.
            val name = path.substring(path.indexOf(File.separator)
                    + 1)
            // 是否已经追加过 "?id=" 前缀
            var isFirst = false
            val fileName: String = name.substring(0, name.lastIndexOf("."))
            // "s" is tested first, so a name holding both "s" and "y" gets the sid form.
            if (fileName.contains("s")) {
                queryStringBuilder.append("?sid=sar|")
                queryStringBuilder.append("2.0")
            } else {
                if (fileName.contains("y")) {
                    // Example: level 2, a non-empty authentication value and NFC present give
                    // "?id=4,2,3"; any other level with only NFC gives "?id=3".
                    if (CommonUtil.getCmccStrategyLevel(context) == 1) {
                        queryStringBuilder.append("?id=").append(1)
                        isFirst = true
                    } else if (CommonUtil.getCmccStrategyLevel(context) == 2) {
                        queryStringBuilder.append("?id=").append(4)
                        isFirst = true
                    }
                    if (!TextUtils.isEmpty(CommonUtil.getProductAuthentication())) {
                        if (!isFirst) {
                            queryStringBuilder.append("?id=").append(2)
                            isFirst = true
                        } else {
                            queryStringBuilder.append(",").append(2)
                        }
                    }
                    if (CommonUtil.hasNfc(context)) {
                        if (!isFirst) {
                            queryStringBuilder.append("?id=")
                        } else {
                            queryStringBuilder.append(",")
                        }
                        queryStringBuilder.append(3)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable(
                "OperationManualData",
                "getParameter err:",
                e
            )
        }

        // A name with neither "s" nor "y" gives an empty string.
        return queryStringBuilder.toString()
    }

    @JvmStatic
    fun getSingleSubFolderName(path: String?): String? {
        if (path != null) {
            val currentDir: File = File(path)
            if (currentDir.isDirectory()) {
                val listFile: Array<String>? = currentDir.list()
                // The single entry is returned whether it is a folder or a file; zero or several
                // entries give null.
                if (listFile != null && listFile.size == 1) {
                    val subFolderName: String = listFile[0]
                    return subFolderName
                }
            }
            return null
        }
        // A null path yields an empty string, unlike the null returned for a directory without
        // exactly one entry.
        Logger2.error(
            "OperationManualData",
            "getSubFolderPath path is null"
        )
        return ""
    }

    @JvmStatic
    fun getFileSuffix(path: String?): String {
        var result: String = ""
        if (path != null) {
            // Takes the last path segment up to its first dot, then keeps what follows its last
            // dot. A segment without a dot is kept whole.
            val name = path.substringAfterLast(File.separator)
            result = name.substringBefore(".")
            // The previous step leaves no dot, so this keeps the value unchanged:
            // "docs/manual.v2.html" gives "manual".
            result = result.substring(result.lastIndexOf(".") + 1)
        }
        return result
    }

    /**
     * 获取指定目录下所有非图片文件夹数组
     *
     * @param dirContainer 目录路径
     * @return ArrayList<String> folderNames 文件夹名数组
     */
    @JvmStatic
    fun listNonImageFiles(dirContainer: String?): ArrayList<String>? {
        val fileList: File = File(dirContainer)
        var folderNames: ArrayList<String>? = null
        // Returns null when the path is not a directory or lists nothing, and an empty list when
        // every entry is skipped.
        if (fileList.isDirectory()) {
            val fileArray: Array<String>? = fileList.list()
            if (fileArray != null && fileArray.size > 0) {
                val folderArrayLength: Int = fileArray.size
                folderNames = ArrayList<String>()
                fileArray.sort()
                for (i in 0..<folderArrayLength) {
                    // This is a case-sensitive substring test on any entry, file or folder, so
                    // "old_images_v1" is dropped too.
                    if (fileArray[i].contains("images")) {
                        continue
                    }
                    folderNames.add(fileArray[i])
                }
            }
        }
        return folderNames
    }
}
