/*
 * A request body backed by a file. The parent streams a FileInputStream opened at construction,
 * while the length is read from the file itself. The content type is looked up from the file once
 * and then cached unless it is set explicitly.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.tool.ExHttpUtils
import java.io.File
import java.io.FileInputStream

class ExFileBody(private val mFile: File) :
    ExInputStreamBody(
        FileInputStream(mFile)
    ) {
    override fun getContentLength(): Long {
        return mFile.length()
    }

    private var mContentType: String? = null

    override fun getContentType(): String {
        if (mContentType == null) {
            mContentType = ExHttpUtils.getFileContentType(mFile)
        }
        return mContentType!!
    }

    override fun setContentType(contentType: String) {
        this.mContentType = contentType
    }

}
