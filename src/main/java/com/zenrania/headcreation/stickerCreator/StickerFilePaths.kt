/*
 * Builds absolute path strings under the app's private files directory, all rooted at a
 * "head_stickers" folder and nested by sticker pack, then sticker id, then a per-URL file name or
 * a "temp" folder. The methods only join strings and create no directories. The sticker file name
 * comes from sha1Hash, which uses toHexDigest. renameFile moves a file and reports the new path on
 * success.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import java.io.File
import java.security.MessageDigest

object StickerFilePaths {

        @JvmStatic
        fun getStickerFilePath(context: Context, id: Long, requestUrl: String, stickerPack: String): String {
            // The last segment is the 40-character upper-case SHA-1 hex of the URL, so each
            // distinct URL maps to a fixed-length name, and characters such as '/' in the URL
            // never reach the path.
            return context.filesDir.absolutePath +
                    File.separatorChar + "head_stickers" +
                    File.separatorChar + stickerPack +
                    File.separatorChar + id +
                    File.separatorChar + StickerFilePaths.sha1Hash(requestUrl)
        }
        @JvmStatic
        fun getTempDirPath(context: Context, id: Long, requestUrl: String, stickerPack: String): String {
            // The "temp" folder sits beside the hashed sticker files in the same id directory.
            return context.filesDir.absolutePath +
                    File.separatorChar + "head_stickers" +
                    File.separatorChar + stickerPack +
                    File.separatorChar + id +
                    File.separatorChar + "temp"
        }
        @JvmStatic
        fun getStickerIdDirPath(context: Context, id: Long, requestUrl: String, stickerPack: String): String {
            return context.filesDir.absolutePath +
                    File.separatorChar + "head_stickers" +
                    File.separatorChar + stickerPack +
                    File.separatorChar + id
        }

        @JvmStatic
        fun getStickerPackDirPath(context: Context, id: Long, stickerPack: String): String {
            return context.filesDir.absolutePath +
                    File.separatorChar + "head_stickers" +
                    File.separatorChar + stickerPack +
                    File.separatorChar + id
        }

    // Hashes the input with the given algorithm and returns it as upper-case hex
    @JvmStatic
    private fun toHexDigest(algorithm: String, input: String): String {
        val messageDigest = MessageDigest.getInstance(algorithm)
        // Kotlin's toByteArray encodes as UTF-8, so the same URL always hashes the same.
        val raw = messageDigest.digest(input.toByteArray())
        // Each byte becomes two hex characters, so a 20-byte SHA-1 digest gives 40.
        val sb = StringBuilder(2 * raw.size)
        for (b in raw) {
            // Infix shr and and are applied left to right, so the high nibble comes first: the
            // byte 0xAB is -85 as an Int, shr 4 gives 0xFFFFFFFA, and masking with 0xf leaves 10,
            // which is 'A'.
            sb.append("0123456789ABCDEF"[b.toInt() shr 4 and 0xf])
            sb.append("0123456789ABCDEF"[b.toInt() and 0xf])
        }
        return sb.toString()
    }

    @JvmStatic
    fun sha1Hash(input: String): String {
        return StickerFilePaths.toHexDigest("SHA-1", input)
    }


    @JvmStatic
    fun getPackDirPath(context: Context, packId: Int): String {

        // This path has no id level below the pack folder.
        return (context.filesDir.absolutePath + File.separatorChar
                + "head_stickers"
                + File.separatorChar
                + packId)

    }

    @JvmStatic
    fun getHeadStickersDirPath(context: Context): String {
        return context.filesDir.absolutePath + File.separatorChar +
                "head_stickers"
    }

    @JvmStatic
    fun renameFile(oldFileName: String, newFileName: String): String {
        val oldFile = File(oldFileName)
        val newFile = File(newFileName)

        oldFile.renameTo(newFile)

        // The result of renameTo is ignored. A file existing at the target afterwards counts as
        // success, and otherwise an empty string is returned.
        return if (newFile.exists()) newFileName else ""
    }


}
