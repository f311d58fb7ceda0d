/*
 * Records uncaught exceptions as a crash report, then passes them on. init installs this object as
 * the default handler and keeps the previous one. On a crash, the shared mDeviceCrashInfo is
 * filled with app version, Build fields and the stack trace, written to a private file, and sent
 * to the optional callback before delegating. init must run first, since mContext is dereferenced
 * with !!.
 */
package com.torsano.lib.core.utils.init

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.Time
import com.torsano.lib.core.callback.ExCrashCallback
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Properties

/**
 * @description 全局异常 捕获处理器
 */
object ExCrashHandler : Thread.UncaughtExceptionHandler {

    val TAG = ExCrashHandler::class.java.name

    /**
     * Report files are named crash-<date>-<time>.cr in the app's private files directory.
     */
    private const val CRASH_REPORTER_EXTENSION = ".cr"
    private const val VERSION_NAME = "versionName"
    private const val VERSION_CODE = "versionCode"
    private const val STACK_TRACE = "STACK_TRACE"

    // 回调
    private var mCallBack: ExCrashCallback? = null
    // 默认异常处理器
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mContext: Context? = null //程序的Context对象
    private val mDeviceCrashInfo = Properties() // 用来存储设备信息和异常信息

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        when {
            // A report is written only when a previous handler exists, and that handler then
            // decides how the process ends.
            mDefaultHandler != null -> {
                handleException(ex)
                mDefaultHandler!!.uncaughtException(thread, ex)
            }
            else -> {
                try {
                    // With no previous handler nothing is recorded; the thread waits five seconds
                    // and the process is killed.
                    Thread.sleep(5000)
                } catch (e: InterruptedException) {
                    // do nothing
                }
                //退出程序
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(0)
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    fun init(context: Context) {
        mContext = context
        // The current handler is read before replacement so crashes still reach it afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    // 设置回调接口
    fun setExceptionCallBack(callBack: ExCrashCallback) {
        mCallBack = callBack
    }


    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return true
        }
        // A throwable whose localizedMessage is null is neither recorded nor passed to the
        // callback, though the previous handler still receives it.
        if (ex.localizedMessage == null) {
            return false
        }
        //收集设备参数信息
        collectCrashDeviceInfo(mContext!!)
        //保存日志文件
        saveCrashInfoToFile(ex)
        //回调通知异常
        if (mCallBack != null)
            // The callback runs on the crashing thread, after the report file is written.
            mCallBack!!.onException(ex)
        return true
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return
     */
    private fun saveCrashInfoToFile(ex: Throwable): String? {
        //<K,V> :Properties{String:String}
        val info = StringWriter()
        val printWriter = PrintWriter(info)
        ex.printStackTrace(printWriter)
        // Walks the cause chain, appending each cause's trace to the same buffer.
        var cause: Throwable? = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        val result = info.toString()
        printWriter.close()
        // Entries persist across calls in the same process, so keys are overwritten rather than
        // cleared.
        mDeviceCrashInfo["EXEPTION"] = ex.localizedMessage
        mDeviceCrashInfo[STACK_TRACE] = result
        try {
            val now = Time("GMT+8")
            now.setToNow()
            // Time.month is zero-based and no part is padded: 9:05:07 gives 90507, and the date
            // part's month is one less than the calendar month.
            val timestamp = (now.year * 10000 + now.month * 100 + now.monthDay).toString() + "-" + (now.hour * 10000 + now.minute * 100 + now.second)
            val fileName = "crash-$timestamp" + CRASH_REPORTER_EXTENSION
            // Any failure here, including a null mContext, is caught and gives null.
            val trace = mContext!!.openFileOutput(fileName, Context.MODE_PRIVATE)
            trace.use {
                mDeviceCrashInfo.store(trace, "")
                trace.flush()
            }
            return fileName
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    fun collectCrashDeviceInfo(ctx: Context) {
        try {
            val pm = ctx.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                // versionCode is the integer field turned into text; a missing versionName is
                // stored as not set.
                mDeviceCrashInfo[VERSION_NAME] = if (pi.versionName == null) "not set" else pi.versionName
                mDeviceCrashInfo[VERSION_CODE] = "" + pi.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        //使用反射来收集设备信息.在Build类中包含各种设备信息,
        //例如: 系统版本号,设备生产商 等帮助调试程序的有用信息 返回 Field 对象的一个数组
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                //setAccessible(Boolean flag)
                //将此对象的 accessible 标志设置为指示的布尔值。
                //通过设置Accessible属性为true,才能对私有变量进行访问，不然会得到一个IllegalAccessException的异常
                field.isAccessible = true
                // get(null) reads static fields; a field that cannot be read that way throws and
                // is skipped.
                mDeviceCrashInfo[field.name] = "" + field.get(null)
            } catch (e: Exception) {
            }
        }
    }
}
