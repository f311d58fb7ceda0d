/*
 * Application class that publishes itself and its context through companion fields, then, only in
 * the main process, records the app version, runs env and action setup, and installs a crash
 * handler. It also caches the latest AMap location, giving longitude and latitude as 0.0 until one
 * arrives. It lazily creates the GXAdminUser, whose loading starts a token refresh.
 */
package com.minozo.hefeisport.core

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.support.multidex.MultiDex
import com.amap.api.location.AMapLocation
import com.torsano.lib.core.ExApplication
import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.core.utils.init.ExCrashHandler

class GXApplication : ExApplication() {
    /**
     * Replaced only by non-null updates, so it keeps the last known fix.
     */
    var currentLocation: AMapLocation? = null

    private var mAdmin: GXAdminUser? = null

    companion object {
       lateinit var instance: GXApplication

       lateinit var context: Context
           private set

        val TAG = "com.minozo.hefeisport.core.GXApplication"

        @JvmName("instanceOf") fun getInstance() = instance

        @JvmName("contextOf") fun getContext() = context
    }

    /**
     *  经度
     */
    val longitude: Double get() {
        if (currentLocation != null) {
            return currentLocation!!.longitude
        }
        return 0.00
    }

    /**
     * 纬度
     */
    val latitude: Double get() {
        if (currentLocation != null) {
            return currentLocation!!.latitude
        }
        return 0.00
    }

    fun updateLocation(location: AMapLocation?) {
        if (location != null) {
            ExLog.e("走了吗----》1")
            currentLocation = location
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()

        // Set before the rest of onCreate so the later init steps and getContext callers see them.
        context = this

        instance = this
        ExApplication.init(this)

        ExApplication.init(this)
        // A null process name also differs from packageName, so initialization stops there too.
        val processName = getProcessName(
            context,
            android.os.Process.myPid()
        )
        // 仅在主进程中继续初始化
        if (packageName != processName) return

        ExLog.setDebug(false)

        //初始化本地环境
        initUpdate()

        //初始化文件
        initEnvFile()

        //初始化相关
        GXConstants.Action.initByConfig()

        // 异常捕获: GXUncaughtExceptionHandler 记录后交给 ExCrashHandler (它再交给原来的处理器)
        if (Thread.getDefaultUncaughtExceptionHandler() !is GXUncaughtExceptionHandler) {
            // Initialized before the default handler is replaced, since GXUncaughtExceptionHandler
            // forwards to it.
            ExCrashHandler.init(this)
            Thread.setDefaultUncaughtExceptionHandler(GXUncaughtExceptionHandler())
        }

    }

    override fun attachBaseContext(base: Context) {
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        super.attachBaseContext(base)
        //分包
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }


    /**
     * @desc 获取程序上一个版本信息，以便确定是否需要更新的数据内容
     */
    private fun initUpdate() {
        // Writes the installed version code only when it is greater; stored 3 with installed 4
        // writes 4, while 4 and 4 returns early.
        val versionCodePre =
            ExPreference.getLong(GXConstants.Config.PRE_TAG_APP_VERSION_CODE)

        val versionCodeNew = ExDevice.getVersionCode(context)

        if (versionCodePre >= versionCodeNew) return
        ExPreference.putLong(
            GXConstants.Config.PRE_TAG_APP_VERSION_CODE,
            versionCodeNew
        )


        ExLog.e("test ====> initUpdate()")
    }

    /**
     * @desc 解析ENV文件
     */
    private fun initEnvFile() {
        ExLog.e("test ====> initEnvFile()")
    }

    /**
     * 获取当前进程名
     */
    private fun getProcessName(cxt: Context, pid: Int): String? {
        val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list yields null rather than a name.
        val runningApps = am.runningAppProcesses ?: return null
        for (procInfo in runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName
            }
        }
        return null
    }

    /**
     * Returns null when the package lookup fails, no metadata bundle exists, or the key has no
     * string value.
     */
    private fun getApplicationMetaData(
        context: Context?,
        metaName: String
    ): String? {
        var ai: ApplicationInfo? = null
        try {
            ai = context?.getPackageManager()
                ?.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }

        val bundle = ai?.metaData
        return bundle?.getString(metaName)
    }

    /**
     * The property and getAdminUser return the same instance held in mAdmin.
     */
    val adminUser: GXAdminUser @JvmName("adminUserOf") get() = getAdminUser()

    fun getAdminUser(): GXAdminUser {
        // Created on first use; loadAdminUser then restores the saved user and may start a network
        // token refresh.
        if (mAdmin == null) {
            mAdmin = GXAdminUser()
            mAdmin!!.loadAdminUser()
        }
        return mAdmin!!
    }

}
