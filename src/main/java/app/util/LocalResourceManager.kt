/*
 * Extracts a zipped resource bundle, shipped under the operation_manual asset folder, into the
 * app's files directory once per asset version. unpackManual drives the flow: it binds the
 * AssetManager, finds the versioned asset subfolder and compares it with the stored version. When
 * they differ it deletes the old extraction, copies the zip out of assets, unzips it and deletes
 * the copy. hasNewVersion fills the newVersion field that unpackManual later reads, so that check
 * must run first, and the stored version changes only after a successful extraction, so a failure
 * is retried on the next call.
 */
package app.util

import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import app.util.ZipUtils.hasZipPathCrossingRisk
import org.apache.tools.zip.ZipEntry
import org.apache.tools.zip.ZipFile

/**
 * The constructor is private, so instances come only through getInstance, which passes the
 * application context.
 */
class LocalResourceManager private constructor(context: Context) {
    companion object {
        // 单例方法，用来获取LocalResourceManager的唯一实例
        fun getInstance(context: Context): LocalResourceManager? {
            // 使用双重校验锁定(Double-Checked Locking)
            instance ?: synchronized(LocalResourceManager::class.java) {
                instance ?: LocalResourceManager(context.applicationContext).also { instance = it }
            }
            // Non-null once the block above has run, despite the nullable return type; every later
            // call returns the same instance whatever context is passed.
            return instance
        }

        // 获取设备型号名，去除空格，并替换为下划线
        val deviceModelName: String
            get() {
                val model: String? = Build.MODEL
                // Trims leading and trailing characters up to the space code point, then turns
                // each inner space into an underscore: " Model A 1 " gives "Model_A_1". A null or
                // empty MODEL gives an empty string.
                return if (!model.isNullOrEmpty()) model.trim { it <= ' ' }.replace(" ".toRegex(), "_") else ""
            }

        /**
         * Volatile so that the double-checked read in getInstance sees an instance fully published
         * by another thread.
         */
        @Volatile
        private var instance: LocalResourceManager? = null

        private const val ASSET_DIR = "operation_manual"
        private const val CHINESE = "chinese"
        private const val DIR_NAME = "local_res"
        private const val DIR_NAME_OLD = "local_res_old"
        private const val LOCAL_RES_VERSION_KEY = "local_res_version"
        private const val RESOURCE_FOLDER = "_res"
        private const val VERSION_PREFIX = "version_"
        /**
         * Charset used to decode entry names when the zip is opened.
         */
        private const val ZIP_ENCODING_TYPE = "GBK"
    }

    /**
     * Bound only between initAssetManager and clearAssetManager inside unpackManual; while it is
     * null, findAssetVersion sees no list and unpackManual opens nothing.
     */
    private var assetManager: AssetManager? = null
    private var currentVersion: String? = null
    /**
     * Set by hasNewVersion; it also names the asset subfolder the zip is opened from and is the
     * value saved after a successful extraction.
     */
    private var newVersion: String? = null
    private var context: Context
    /**
     * Always true, so unzipFile logs its inputs on every call.
     */
    private val debugLogEnabled = true

    init {
        this.context = context
    }

    private fun initAssetManager(context: Context) {
        if (assetManager == null) {
            assetManager = context.assets
        }
    }

    private fun clearAssetManager() {
        if (assetManager != null) {
            assetManager = null
        }
    }

    /**
     * Compares the first version_ folder in assets with the stored value: asset "version_3"
     * against stored "version_2" returns true. When no such folder exists the asset side is "", so
     * an empty stored value gives false.
     */
    private fun hasNewVersion(context: Context): Boolean {
        newVersion = findAssetVersion()
        currentVersion = getLocalResVersion(context)
        Logger2.debug(
            "folderZip",
            "mNewVersion = $newVersion, mCurrentVersion = $currentVersion"
        )
        return (newVersion != null && newVersion != currentVersion)
    }

    /**
     * A missing path does nothing, and an IOException is logged rather than thrown, so callers
     * carry on even when deletion fails.
     */
    fun deleteFolder(path: String) {
        val file = File(path)
        if (!file.exists()) {
            return
        }
        try {
            CommonUtil.deleteRecursively(file)
            Logger2.debug("folderZip", "deleteRecursive, folder = $path")
        } catch (e: IOException) {
            Logger2.errorWithThrowable("folderZip", "deleteRecursive, err:", e)
        }
    }

    /**
     * Deletes the model-specific folder built from the filesDir text, the device model and "_res",
     * joined as is: for model "A_1" the path ends in "A_1_res/".
     */
    fun deleteResFolder() {
        deleteFolder(StringBuffer().apply {
            append(filesDirPath)
            append(deviceModelName)
            append(RESOURCE_FOLDER)
            append(File.separator)
        }.toString())
    }

    /**
     * Uses "local_res_old" only when all three CommonUtils/CommonUtil checks pass, else
     * "local_res". unpackManual also builds the zip asset name from this value, so the folder name
     * and the zip name always agree.
     */
    private val dirName2: String
        private get() {
            var str = DIR_NAME
            if (CommonUtils.isRealme() && CommonUtil.isDomestic() && CommonUtils.isCompanyNotSupported(
                    context
                )
            ) {
                str = DIR_NAME_OLD
                Logger2.debug("folderZip", "getDirName() : is contoso old domestic dir = $str")
            } else {
                Logger2.debug("folderZip", "getDirName() : other dir = $str")
            }
            return str
        }

    /**
     * Files directory as a string with no trailing separator; the getters below append names
     * directly to it.
     */
    private val filesDirPath: String
        get() = context.filesDir.toString()

    /**
     * Extraction target checked by isUnzipped: the filesDir text, then "local_res" or
     * "local_res_old", then a separator.
     */
    private val dirPath: String
        get() = StringBuffer().apply {
            append(filesDirPath)
            append(dirName2)
            append(File.separator)
        }.toString()

    val chinesePath: String
        get() = StringBuffer().apply {
            append(dirPath)
            append(CHINESE)
            append(File.separator)
        }.toString()

    /**
     * Needs assetManager bound first. Returns the first entry of operation_manual whose name
     * starts with "version_", in the order AssetManager.list gives, or "" when the folder is
     * empty, unreadable or has no such entry.
     */
    private fun findAssetVersion(): String {
        var list: Array<String>? = null
        try {
            list = assetManager?.list(ASSET_DIR)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var version = ""
        if (list != null) {
            Logger2.debug(
                "folderZip",
                "len = " + list.size + ", values = " + Arrays.toString(list)
            )
            if (list.size > 0) {
                for (str in list) {
                    if (str.startsWith(VERSION_PREFIX)) {
                        version = str
                        break
                    }
                }
            } else {
                Logger2.warn("folderZip", "dirs is null ")
            }
            Logger2.debug("folderZip", "version = $version")
        }
        return version
    }

    /**
     * Writes the stream to dirPath + filePath, creating dirPath if needed. If the target file
     * already exists nothing is copied, and the existing file is kept as it is.
     */
    private fun copyStreamToFile(inputStream: InputStream, dirPath: String, filePath: String) {
        val file = File(dirPath + filePath)
        if (!file.exists()) {
            val file2: File = File(dirPath)
            if ((!file2.exists() || !file2.isDirectory) && !CommonUtil.ensureDirectory(
                    file2
                )
            ) {
                // This exception passes out of unpackManual, which catches only IOException.
                throw RuntimeException("make dir error")
            }
            FileOutputStream("$dirPath$filePath").use { fileOutputStream ->
                val bArr = ByteArray(10240)
                // Copies in 10 KB chunks and stops at the first read that returns zero or less.
                while (true) {
                    val read = inputStream.read(bArr)
                    if (read > 0) {
                        fileOutputStream.write(bArr, 0, read)
                    } else {
                        fileOutputStream.close()
                        return
                    }
                }
            }
        }
    }

    /**
     * Extracts each entry of dirPath + fileName into dirPath, then deletes the zip whatever the
     * outcome. Returns true only if every entry was handled without an exception; any exception is
     * logged and gives false, and files written before it stay on disk.
     */
    private fun unzipFile(dirPath: String, fileName: String): Boolean {
        if (debugLogEnabled) {
            Logger2.debug("folderZip", "unZip, folderPath = $dirPath")
            Logger2.debug("folderZip", "unZip, fileName = $fileName")
        }
        val str: String = dirPath + fileName
        var z = false
        var file: ZipFile? = null
        try {
            var z2 = false
            try {
                val zipFile = ZipFile(str, ZIP_ENCODING_TYPE)
                file = zipFile
                val entries = zipFile.entries
                while (entries.hasMoreElements()) {
                    val nextElement = entries.nextElement() as ZipEntry
                    val entryName = nextElement.name
                    // Entry names containing a backslash are skipped entirely.
                    if (!entryName.contains("\\")) {
                        val str2: String = dirPath + entryName
                        val file2: File = File(str2)
                        Logger2.debug(
                            "folderZip",
                            "unZip, folderPath=$dirPath, entryName=$entryName"
                        )
                        // An entry that hasZipPathCrossingRisk flags ends the whole extraction
                        // through the catch below.
                        if (hasZipPathCrossingRisk(dirPath, file2)) {
                            throw SecurityException()
                        }
                        // A file entry gets its parent directories from the text before the last
                        // separator, so ".../local_res/chinese/a.html" creates
                        // ".../local_res/chinese". A directory entry, or a path that already
                        // exists as a directory, is only created as a directory.
                        if (!nextElement.isDirectory() && !file2.isDirectory()) {
                            CommonUtil.ensureDirectories(File(
                                str2.substring(
                                    0,
                                    str2.lastIndexOf(File.separator)
                                )
                            ))
                            val bufferedOutputStream = BufferedOutputStream(FileOutputStream(str2))
                            val bufferedInputStream =
                                BufferedInputStream(zipFile.getInputStream(nextElement))
                            try {
                                val bArr = ByteArray(1024)
                                var read = bufferedInputStream.read(bArr)
                                while (true) {
                                    if (read == -1) {
                                        break
                                    }
                                    bufferedOutputStream.write(bArr, 0, read)
                                    read = bufferedInputStream.read(bArr)
                                }
                            } finally {
                                bufferedOutputStream.close()
                                bufferedInputStream.close()
                            }
                        } else {
                            CommonUtil.ensureDirectories(file2)
                        }
                    }
                }
                z2 = true
            } catch (e: Exception) {
                Logger2.errorWithThrowable(
                    "folderZip",
                    "unZip, errMsg=" + e.message, e
                )
            }
            // The success path closes the zip here; the finally closes it only when this point was
            // not reached.
            if (z2) {
                file!!.close()
                z = true
            }
        } finally {
            if (!z) {
                file?.close()
            }
        }
        // The copied zip is removed in both outcomes, so a failed attempt copies it again from
        // assets.
        val file3: File = File(str)
        if (file3.exists()) {
            file3.delete()
        }
        return z
    }

    /**
     * Returns true only when no newer asset version exists and the extraction folder is present.
     * On a new version it first deletes the current and model folders, so the check then fails and
     * unpackManual extracts again. Sets newVersion as a side effect.
     */
    private fun isUnzipped(context: Context): Boolean {
        val dirPath = dirPath
        if (hasNewVersion(context)) {
            deleteFolder(dirPath)
            deleteResFolder()
        }
        return CommonUtil.pathExists(dirPath)
    }

    /**
     * Version of the last successful extraction, read with an empty default.
     */
    fun getLocalResVersion(context: Context) = CommonUtil.getAfterServiceString(context, LOCAL_RES_VERSION_KEY, "")

    /**
     * 从assets中解压操作手册资源包，最多尝试3次
     */
    fun unpackManual() {
        // Must run before isUnzipped, whose version lookup lists assets through this manager.
        initAssetManager(context)
        if (!isUnzipped(context)) {
            // The asset path is operation_manual/<newVersion>/<dirName>.zip, for example
            // operation_manual/version_3/local_res.zip. The zip is copied to the filesDir text +
            // "local_res.zip", and entry names are resolved against that same filesDir text.
            val str = "$dirName2.zip"
            val sb = StringBuilder()
            sb.append("operation_manual")
            sb.append(File.separator)
            sb.append(newVersion)
            sb.append(File.separator)
            sb.append(str)
            val filesDirPath = filesDirPath
            var z = false
            // Runs three times, but once one attempt succeeds the rest do nothing. An IOException
            // from open or copy is only printed, so the next iteration retries.
            for (n in 0..2) {
                if (!z) {
                    var inputStream: InputStream? = null
                    try {
                        inputStream = assetManager?.open(sb.toString())
                        if (inputStream != null) {
                            z = extractStream(inputStream, filesDirPath, str)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // The version is saved only on success; otherwise the stored value stays different and
            // the next call tries again.
            if (z) {
                saveLocalResVersion(context, newVersion)
            }
        } else {
            Logger2.debug("folderZip", "isUnZiped, just return")
        }
        // Drops the manager reference whether or not extraction happened.
        clearAssetManager()
    }

    /**
     * The copy comes before the unzip because unzipFile reads the zip from disk and deletes it
     * afterwards.
     */
    private fun extractStream(inputStream: InputStream, dirPath: String, filePath: String): Boolean {
        copyStreamToFile(inputStream, dirPath, filePath)
        return unzipFile(dirPath, filePath)
    }

    private fun saveLocalResVersion(context: Context, version: String?) {
        CommonUtil.putAfterServiceString(context, LOCAL_RES_VERSION_KEY, version)
    }
}
