/*
 * Shrinks image files into cached copies under mTempPath and clears that cache. compressImage
 * first decodes a downsampled Bitmap through getBitmap and revisionImageSize. compressBitmap then
 * re-encodes it as JPEG at quality 90 into a file named from the source path and timestamp. If the
 * result still exceeds mCompressImageSize, it runs a second decode and encode pass. mContext,
 * mCompressImageSize and mTempPath are shared singleton state set by init and setPath, and init
 * must run before clearTempDir because its background task reads mContext.
 */
package com.torsano.lib.core.utils.init

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExMD5
import com.torsano.lib.core.utils.ExThread
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil

/**
 * @description 图片压缩工具
 */
object ExCompressImage {

    val TAG = ExCompressImage::class.java.name

    private var mContext: Context? = null // 上下文
    /**
     * Compared against File.length(), so it is in bytes; sources strictly smaller than this are
     * returned unchanged, and a second pass runs only when a result is strictly larger.
     */
    private var mCompressImageSize = 80 * 1024 // 默认图片压缩大小，默认80k
    /**
     * This is fixed when the object is created. TAG is the full class name, so the folder is
     * "Temp_com.torsano.lib.core.utils.init.ExCompressImage/" under external storage.
     */
    var mTempPath = Environment.getExternalStorageDirectory().toString() + "/Temp_" + TAG + "/" // 压缩保存图片位置

    /***
     * 初始化参数
     * @param context  上下文
     * @param compressImageSize 传入字节数
     */
    fun init(context: Context, compressImageSize: Int) {
        this.mContext = context
        mCompressImageSize = compressImageSize
    }

    /***
     * 设置保存路径
     * @param path
     */
    fun setPath(path: String) {
        // Affects only later calls; files already written stay in the old folder, and clearTempDir
        // clears whichever folder is current when its task runs.
        this.mTempPath = path
    }

    /***
     * 压缩图片
     * @param imagePath
     * @return
     */
    fun compressImage(imagePath: String): File? {
        // Blank paths give null before any file access; an unreadable or undecodable file also
        // gives null, because getBitmap catches the IOException and decodeStream may return null.
        if (ExIs.isEmpty(imagePath)) return null
        val bitmap = getBitmap(imagePath)
        val pic = File(imagePath)
        return if (bitmap != null) {
            // pic is the original file, so its size and its path-plus-timestamp hash drive the
            // skip and cache decisions, not the decoded bitmap.
            compressBitmap(bitmap, pic)
        } else null
    }

    /***
     * 压缩保存
     * @param bm
     * @param pic
     * @param width
     * @param height
     * @return
     */
    @JvmOverloads
    fun compressBitmap(bm: Bitmap, pic: File, width: Float = bm.width.toFloat(), height: Float = bm.height.toFloat()): File? {
        // width and height default to the bitmap's own size, so by default the second decode
        // applies no sampling and only re-encodes; callers pass smaller bounds to shrink further.
        val file = compressBitmap(bm, pic, false) // 第一次压缩
        if (file != null && file.length() > mCompressImageSize) {  // 如果压缩后仍超过 mCompressImageSize 继续进行压缩
            try {
                // Decodes the first result again against width and height; an IOException here
                // returns the first result.
                val bitmap = revisionImageSize(file, width, height)
                if (bitmap != null) {
                    // The input is now the first compressed file, whose own path and timestamp
                    // give it its own cache name, so this pass writes another file beside the
                    // first.
                    return compressBitmap(bitmap, file, false)  // 第二次压缩
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return file
            }
        }
        return file
    }

    /**
     * @param bm     原图
     * @param pic    保存路径
     * @param isWebp 是否转换为webp 默认JPEG
     * @return 压缩之后的文件
     */
    fun compressBitmap(bm: Bitmap?, pic: File?, isWebp: Boolean): File? {
        if (bm == null)
            return null
        if (pic == null)
            return null
        // A file already below the threshold is returned as is, and no copy is made in mTempPath.
        if (pic.length() < mCompressImageSize)
            return pic
        var stream: FileOutputStream? = null
        try {
            createSDDir()
            // Name is the MD5 of absolute path plus lastModified, keeping the source extension; an
            // edited source gets a new name, while an unchanged source hits the existing file
            // below and skips encoding.
            val name = ExMD5.getMD5(pic.absolutePath + pic.lastModified()) + (if (pic.extension.isEmpty()) "" else "." + pic.extension)
            val compressFile = File(mTempPath, name)// 压缩后的图
            if (compressFile.exists())
                return compressFile
            stream = FileOutputStream(compressFile)
            if (isWebp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    bm.compress(Bitmap.CompressFormat.WEBP, 90, stream)// 首次压缩质量
                }
            } else {
                // Quality is fixed at 90, so any size reduction beyond that comes only from
                // downsampling in revisionImageSize.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            }
            stream.flush()

            return compressFile
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing in finally runs on success too, after flush; a FileNotFoundException or
            // IOException leads to the null return at the end.
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /***
     * 根据文件路径压缩
     * @param imagePath
     * @param width
     * @param height
     * @return
     */
    @JvmOverloads
    fun getBitmap(imagePath: String, width: Float = 860f, height: Float = 640f): Bitmap? { // 此处写的高度和宽度是传入控件想要展示的
        var bitmap: Bitmap? = null
        try {
            bitmap = revisionImageSize(imagePath, width, height) // 修正图片大小
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /***
     * 得到修正过的图
     * @param path
     * @param width
     * @param height
     * @return
     */
    @Throws(IOException::class)
    fun revisionImageSize(path: String, width: Float, height: Float): Bitmap? {
        return revisionImageSize(File(path), width, height)
    }

    /***
     * 得到修正过的图
     * @param file
     * @param width
     * @param height
     * @return
     */
    @Throws(IOException::class)
    fun revisionImageSize(file: File, width: Float, height: Float): Bitmap? { // 当图片太大 超过一定范围抓图内存溢出时 会使用该方法 进行判断压缩
        // The first decode with inJustDecodeBounds fills only outWidth and outHeight without
        // allocating pixels, and the file is reopened afterwards because this stream is consumed.
        val inputStream = BufferedInputStream(FileInputStream(file))
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()
        var scale = 0
        while (!(options.outWidth shr scale <= width) || !(options.outHeight shr scale <= height)) {  // 计算当前图超出传入控件多少倍
            scale++
        }

        val newInputStream = BufferedInputStream(FileInputStream(file))
        val widthScale = ceil((options.outWidth / width).toDouble()).toInt()
        val heightScale = ceil((options.outHeight / height).toDouble()).toInt()
        // inSampleSize is set only when the image exceeds the target on both axes, and then takes
        // the larger ratio. For example, 4000x3000 against 860x640 gives ceil(4.65)=5 and
        // ceil(4.69)=5, so 5; 1720x600 gives 2 and 1, so the image is decoded at full size.
        if (widthScale > 1 && heightScale > 1) {
            if (widthScale > heightScale) {
                options.inSampleSize = widthScale  // 设置 抓图取的样本点率 需要除以多少
            } else {
                options.inSampleSize = heightScale
            }
        }
        options.inJustDecodeBounds = false
        // Returns null when BitmapFactory cannot decode the file.
        return BitmapFactory.decodeStream(newInputStream, null, options)
    }

    /***
     * 清除压缩保存的缓存图片
     */
    fun clearTempDir() {
        // Deletion and MediaStore cleanup run off the calling thread through ExThread, so this
        // returns before anything is removed.
        ExThread.execute(Runnable { clearTempFilesNotSelf() })
    }

    /***
     * 创建压缩需要保存的文件夹
     */
    @Throws(IOException::class)
    private fun createSDDir() {
        // Without mounted external storage nothing is created, and if the folder is missing the
        // FileOutputStream in compressBitmap fails, making it return null.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {//判断是否有SD卡
            val paths = File(mTempPath)
            if (!paths.exists()) {
                paths.mkdirs()
            }
            // A plain file occupying the path is deleted and replaced by a directory.
            if (!paths.isDirectory) {
                paths.delete()
                paths.mkdirs()
            }
        }
    }

    /***
     * 线程调用方法
     * 清楚图片
     */
    internal fun clearTempFilesNotSelf() {
        val file = File(mTempPath)
        // Empties the folder but keeps the folder itself.
        deleteNotSelf(file)
        // mContext must have been set by init, or this throws NullPointerException on the worker
        // thread. It removes image and thumbnail index rows whose _data starts with mTempPath.
        mContext!!.contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data  LIKE ?", arrayOf(mTempPath + "%"))
        mContext!!.contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "_data  LIKE ?", arrayOf(mTempPath + "%"))
    }

    /***
     * 清除文件夹中的文件
     * @param file
     */
    private fun deleteNotSelf(file: File?) {
        if (file == null || !file.exists()) {
            return
        }
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            val childFiles = file.listFiles() ?: return
            for (childFile in childFiles) {
                // Children go through the recursive delete, so subfolders are removed too; only
                // the top folder remains.
                delete(childFile)
            }
        }
    }

    /***
     * 清除文件
     * @param file
     */
    private fun delete(file: File?) {
        if (file == null || !file.exists())
            return
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            val childFiles = file.listFiles()
            // listFiles returns null when the folder cannot be listed, and a direct delete then
            // succeeds only if it is empty.
            if (childFiles == null) {
                file.delete()
                return
            }
            for (childFile in childFiles)
                delete(childFile)
            // The parent is removed after its children, since a non-empty directory cannot be
            // deleted.
            file.delete()
        }
    }
}
