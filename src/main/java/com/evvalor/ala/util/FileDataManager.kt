/*
 * Measures and clears app storage. getFolderSize adds up file lengths by recursing into
 * subdirectories, and deleteFolderFile removes a tree depth-first. The clean methods aim that
 * deletion at the app's cache, files, databases and shared_prefs directories, or at paths the
 * caller passes. getFormatSize turns a byte count into a two-decimal KB, MB, GB or TB string.
 * Filesystem errors are caught and printed instead of thrown, so a failed read or delete gives a
 * partial result.
 */
package com.evvalor.ala.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.orhanobut.logger.Logger
import java.io.File
import java.math.BigDecimal

object FileDataManager {

    private val TAG = FileDataManager::class.java.name
    /**
     * 获取指定文件夹大小
     *
     * @param context
     * @return
     */
    fun getCacheDirSize(context: Context): Long {
        // getFolderSize catches its own errors, so a null external cache dir adds 0 instead of
        // breaking the sum.
        var cacheSize = 0L
        try {
             cacheSize =
                getFolderSize(context.externalCacheDir) + getFolderSize(context.cacheDir)
        } catch (e: Exception) {
        }
        return cacheSize

    }


    /**
     * 清除app全部数据 data/data/包名下的内容: 
     * databases|SharedPreference|files|cache
     *
     * @param context
     */
    fun cleanAllAppData(context: Context, vararg filepath: String) {

        // Every clean step passes deleteThisPath false, so the directories themselves stay and
        // only their contents are removed.
        cleanInternalCache(context)
        cleanExternalCache(context)
        cleanDatabases(context)
        cleanSharedPreference(context)
        cleanFiles(context)
        // Custom paths are optional, and each one is emptied the same way.
        if (filepath.isEmpty()) return
        for (itemPath in filepath) {
            cleanCustomCache(itemPath)
        }
    }

    /**
     * 清除本地缓存文件
     * @param context
     * @param filepath 自定义路径
     */
    fun cleanAppCacheData(context: Context, vararg filepath: String) {
        cleanInternalCache(context)
        cleanExternalCache(context)
        if (filepath.isEmpty()) return
        for (itemPath in filepath) {
            cleanCustomCache(itemPath)
        }
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache) * * @param context
     */
    fun cleanInternalCache(context: Context) {
        deleteFolderFile(context.cacheDir, false)
    }

    /**
     * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases) * * @param context
     */
    fun cleanDatabases(context: Context) {
        // The path is built from a fixed /data/data prefix and the package name, not from a
        // Context directory.
        deleteFolderFile(File("/data/data/" + context.packageName + "/databases"), false)
    }

    /**
     * * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs) 
     * * @param context
     */
    fun cleanSharedPreference(context: Context) {
        deleteFolderFile(File("/data/data/" + context.packageName + "/shared_prefs"), false)
    }


    /**
     * 按名字清除本应用数据库 * * @param context * @param dbName
     */
    fun cleanDatabaseByName(context: Context, dbName: String?) {
        context.deleteDatabase(dbName)
    }


    /**
     * 清除/data/data/com.xxx.xxx/files下的内容 * * @param context
     */
    fun cleanFiles(context: Context) {
        deleteFolderFile(context.filesDir, false)
    }


    /**
     * * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache) * * @param context
     */
    fun cleanExternalCache(context: Context) {
        // The external cache is touched only when storage reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFolderFile(context.externalCacheDir, false)
        }
    }

    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
     * @param filePath 文件路径
     */
    fun cleanCustomCache(filePath: String?) {
        deleteFolderFile(filePath, false)
    }


    /**
     * 获取文件夹大小
     * @param filePath 文件路径
     * @return size 单位 bytes
     */
    fun getFolderSize(filePath: String?): Long {
        // A null or empty path returns 0 without touching the filesystem.
        if (TextUtils.isEmpty(filePath)) return 0
        return getFolderSize(File(filePath!!))
    }

    /**
     * 获取文件夹大小
     * @param file File 实例
     * @return size 单位 bytes
     */
    fun getFolderSize(file: File?): Long {
        var size = 0L
        try {
            // A null file, a plain file or an unreadable directory makes listFiles or the !!
            // throw. The catch then returns what was summed so far, so a plain file reports 0.
            val fileList = file!!.listFiles()
            for (i in fileList!!.indices) {
                // 如果是文件夹，做递归查询
                size += if (fileList[i].isDirectory) {
                    getFolderSize(fileList[i])
                } else {
                    fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Logged on every call, including each recursive one.
        Logger.d(TAG, "getFolderSize() called with: file = [" + file + "]"
                + "--size = [" + size + "]")
        return size
    }

    /**
     * 删除文件夹下的所有文件
     * @param filePath 文件路径
     * @param deleteThisPath  如果是false,只删除文件路径filePath下的所有文件; 如果是true,目录也会被删除
     */
    fun deleteFolderFile(filePath: String?, deleteThisPath: Boolean) {
        if (!TextUtils.isEmpty(filePath)) {
            deleteFolderFile(File(filePath!!), deleteThisPath)
        }
    }


    /**
     * 删除文件夹下的所有文件
     * @param file 文件/文件夹
     * * @param deleteThisPath
     * 如果是true，文件会被删除。
     * 如果是文件夹，先删除文件夹下的所有文件，文件夹为空时本身也会被删除。
     * 如果deleteThisPath是false,
     * 如果file是文件，不做处理
     * 如果file是文件夹，删除文件夹下所有文件
     */
    fun deleteFolderFile(file: File?, deleteThisPath: Boolean) {
        if (file != null) {
            try {
                if (file.isDirectory) {
                    // If listFiles returns null, the !! throws and the catch skips the rest,
                    // including the removal of this path.
                    val files = file.listFiles()
                    // Children are always deleted with deleteThisPath true, so subfolders are
                    // emptied first and then removed from the bottom up.
                    for (file1 in files!!) {
                        deleteFolderFile(file1.absolutePath, true)
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory) {
                        file.delete()
                    } else {
                        val files = file.listFiles()
                        // A directory is removed only once it is empty, so one child that cannot
                        // be deleted keeps all of its ancestors in place.
                        if (files!!.isEmpty()) file.delete()
                    }
                }
                Logger.d(
                    TAG, "deleteFolderFile() called with: file = [" + file + "], deleteThisPath = ["
                            + deleteThisPath + "]"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * 格式化单位
     * @param size 大小
     * @return
     */
    fun getFormatSize(size: Double): String {
        // Divides by 1024 per unit until the value is below one of the next unit; for example,
        // 1536.0 gives kiloByte 1.5 and returns "1.50KB".
        val kiloByte = size / 1024.0
        // Below 1024 the raw double is printed without rounding, for example "512.0 B".
        if (kiloByte < 1) return "$size B"

        val megaByte = kiloByte / 1024.0
        if (megaByte < 1) {
            // Building the BigDecimal from toString() rounds the printed decimal form of the
            // double.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024.0
        // For example, 5242880.0 gives megaByte 5.0 and returns "5.00MB".
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }

        val teraBytes = gigaByte / 1024.0
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        // Sizes of 1024 GB or more end up here, reported in TB.
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }
}
