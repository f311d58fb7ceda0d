/*
 * Describes one file download: a Builder supplies the name, save name, save path and extension,
 * and the progress fields start at zero to be set later. The companion helpers derive a name, path
 * and extension from a possibly null File and fall back to fixed defaults.
 */
package com.torsano.lib.http.entry

import java.io.File

/**
 * @package com.torsano.lib.http.entry
 *
 * 下载实体类
 */
class ExDownload private constructor(builder: Builder) {

    var name: String
    var saveName: String
    var saveFilePath: String
    var ext: String


    /**
     * 是否覆盖存在文件
     */
    var isOverride: Boolean = false
    var totalSize: Long = 0
    var currSize: Long = 0
    var currProgress: Int = 0

    /**
     * Only these four values come from the builder; isOverride and the size and progress fields
     * keep their defaults.
     */
    init {
        this.name = builder.name
        this.saveName = builder.saveName
        this.saveFilePath = builder.saveFilePath
        this.ext = builder.ext
    }

    /**
     * builder类
     */
    class Builder(var name: String,
                  var saveName: String,
                  var saveFilePath: String,
                  var ext: String) {

        fun builder(): ExDownload {
            return ExDownload(this)
        }
    }

    companion object {

        /**
         * 默认属性配置
         */
        val CONSTANT_DEFAULT_NAME = "EX_" + System.currentTimeMillis()
        val CONSTANT_DEFAULT_PATH = ""
        val CONSTANT_DEFAULT_EXT = ".dl0"

        fun getName(file: File?): String {
            return if (file != null) file.name else CONSTANT_DEFAULT_NAME
        }

        fun getSaveFilePath(file: File?): String {
            return if (file != null) file.path else CONSTANT_DEFAULT_PATH
        }

        /**
         * Kotlin's File.extension is the text after the last dot of the name, so File("a/b.zip")
         * gives ".zip", File("README") gives an empty string, and null gives ".dl0".
         */
        fun getExt(file: File?): String {
            return if (file != null) (if (file.extension.isEmpty()) "" else "." + file.extension) else CONSTANT_DEFAULT_EXT
        }
    }
}
