/*
 * Declares the calls a client offers. request and execute each accept the same parameter sets,
 * download saves a response, and upload sends files. Every form takes what, url, remark and a
 * callback of the matching ExHttp type, and returns the ExRequest it builds. The shorter forms
 * leave out query parameters, body parameters, body content, the target file or the cache type.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import java.io.File

/**
 * The request, execute, download and upload forms implemented by ExHttp.
 */
interface IExHttpMethod {

    // queued: queryParams, bodyParams, bodyContent combinations, with or without a cache type
    fun request(what: Int, url: String, method: ExHttp.Method, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Body parameters are Map<String, Any>, so their values are not limited to strings, while
     * query parameters are always Map<String, String>.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, bodyParams: Map<String, Any>, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Same as the previous form, with an explicit ExHttp.CacheType added.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, bodyParams: Map<String, Any>, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Query parameters and body parameters are passed separately, so they can travel in different
     * places of the request.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun request(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * The body is given as one ready-made string instead of a parameter map.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, bodyContent: String, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun request(what: Int, url: String, method: ExHttp.Method, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Query parameters together with a raw string body.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyContent: String, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun request(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * The widest form: it is the only one taking both bodyParams and bodyContent, together with
     * queryParams and a cache type.
     */
    fun request(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    // the same combinations, run at once
    fun execute(what: Int, url: String, method: ExHttp.Method, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Same parameter list as the matching request form above; only the method name differs.
     */
    fun execute(what: Int, url: String, method: ExHttp.Method, bodyParams: Map<String, Any>, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, bodyParams: Map<String, Any>, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * Raw string body, as in the request form with bodyContent.
     */
    fun execute(what: Int, url: String, method: ExHttp.Method, bodyContent: String, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyContent: String, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    fun execute(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest
    /**
     * The widest execute form, with the same full parameter set as the widest request form.
     */
    fun execute(what: Int, url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>, bodyContent: String, cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    // default, file-given or named target
    fun download(what: Int, url: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    /**
     * Download with query parameters and no explicit target.
     */
    fun download(what: Int, url: String, queryParams: Map<String, String>, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    /**
     * The target is given as a File.
     */
    fun download(what: Int, url: String, file: File, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    fun download(what: Int, url: String, queryParams: Map<String, String>, file: File, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    /**
     * The target is given as three strings, name, saveFilePath and ext, instead of a File.
     */
    fun download(what: Int, url: String, name: String, saveFilePath: String, ext: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    /**
     * The same three-string target, with query parameters added.
     */
    fun download(what: Int, url: String, queryParams: Map<String, String>, name: String, saveFilePath: String, ext: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest

    // files keyed by their names, one file, or one name for a list of files
    fun upload(what: Int, url: String, files: Map<String, File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    /**
     * Each map entry is one file paired with its string key; query parameters are added.
     */
    fun upload(what: Int, url: String, queryParams: Map<String, String>, files: Map<String, File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    /**
     * A single file, with no key supplied by the caller.
     */
    fun upload(what: Int, url: String, file: File, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    fun upload(what: Int, url: String, queryParams: Map<String, String>, file: File, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    /**
     * One fileName is shared by every file in the list.
     */
    fun upload(what: Int, url: String, fileName: String, files: List<File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    /**
     * The shared-name list form, with query parameters added.
     */
    fun upload(what: Int, url: String, queryParams: Map<String, String>, fileName: String, files: List<File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
}
