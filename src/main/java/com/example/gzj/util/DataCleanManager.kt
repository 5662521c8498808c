/*
 * Measures and empties the app's cache folders by walking their file trees recursively.
 * getTotalCacheSize adds up the file lengths in the internal cache and, when external storage is
 * mounted, the external cache, then formats the total. clearAllCache deletes the contents of the
 * same folders.
 */
package com.example.gzj.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/** The app's cache: its size for the settings page, and clearing it. */
object DataCleanManager {
    /** The size of the internal and external cache, e.g. "1.5MB". */
    @JvmStatic
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        // Without mounted external storage, only the internal cache is counted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        // For example, 1,572,864 bytes gives 1536 KB, which is 1.5 MB, shown as "1.50MB".
        return getFormatSize(size.toDouble())
    }

    /** Deletes everything in the internal and external cache. */
    @JvmStatic
    fun clearAllCache(context: Context) {
        // Only the children are deleted, so the cache folders themselves stay in place for later
        // use.
        context.cacheDir.listFiles()?.forEach { deleteDir(it) }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.listFiles()?.forEach { deleteDir(it) }
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false; a null counts
     * as done.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir == null) return true
        if (dir.isDirectory) {
            dir.list()?.forEach { child ->
                if (!deleteDir(File(dir, child))) return false
            }
        }
        // A directory can only be deleted once it is empty, which is why the children are deleted
        // first.
        return dir.delete()
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // A folder whose listing fails counts as 0 bytes.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        // Anything under 1024 bytes shows as "0KB"; each larger unit is two decimals rounded
        // half-up.
        if (kb < 1) return "0KB"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB"
        return BigDecimal(gb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB"
    }
}
