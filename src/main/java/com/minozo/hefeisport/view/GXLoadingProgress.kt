/*
 * Keeps at most one loading dialog at a time in one shared object. show first hides any current
 * dialog, then builds a new one from the progress layout and stores it in mCurrentDialog.
 * hideProgress dismisses that dialog and removes any pending timeout runnable from the main-looper
 * handler. Both public showProgress overloads pass non-cancelable, no timeout and the 8s limit, so
 * the timeout path is reached only through show's own parameters.
 */
package com.minozo.hefeisport.view

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import com.minozo.hefeisport.R

/**
 * 类描述：进度条control
 */
object GXLoadingProgress {

    /************************** Params *********************************/
    /**
     * 最长的超时时长8s
     */
    private val MAX_TIME_OUT = 8000L
    internal var mCurrentDialog: Dialog? = null
    internal var mRunnableCache: Runnable? = null
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread, whatever thread
     * calls show.
     */
    private val mDispatcherHandler = Handler(Looper.getMainLooper())

    /**
     * 显示进度条
     *
     * @param context
     */
    fun showProgress(context: Context) {
        showProgress(context, null)
    }

    /**
     * 显示进度条
     *
     * @param context
     * @param content
     */
    fun showProgress(context: Context, content: String?) {
        show(context, content, false, false, MAX_TIME_OUT, false, null)
    }


    /**
     * 隐藏进度条
     */
    fun hideProgress() {
        try {
            // Only a dialog that is still showing is dismissed and cleared; a dialog already
            // dismissed elsewhere stays referenced until the next show replaces it.
            if (mCurrentDialog != null && mCurrentDialog!!.isShowing) {
                mCurrentDialog!!.dismiss()
                if (mRunnableCache != null) {
                    mDispatcherHandler.removeCallbacks(mRunnableCache)
                    mRunnableCache = null
                }
                mCurrentDialog = null
            }
        } catch (e: Exception) {

        }

    }


    private fun show(context: Context, content: String?, cancelable: Boolean, timeoutable: Boolean,
                     timeout: Long, isWindow: Boolean, callback: OnTimeoutCallback?) {
        try {
            // Dismisses any earlier dialog and cancels its timeout before the new dialog is
            // stored.
            hideProgress()
            mCurrentDialog = Dialog(context, R.style.progress_dialog)
            if (isWindow) mCurrentDialog!!.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            mCurrentDialog!!.setContentView(R.layout.dialog_progress)
            mCurrentDialog!!.setCancelable(cancelable)
            mCurrentDialog!!.window.setBackgroundDrawableResource(android.R.color.transparent)
            val pbLoading = mCurrentDialog!!.findViewById(R.id.pb_loading) as ProgressBar
            val tvLoadingMsg = mCurrentDialog!!.findViewById(R.id.id_tv_loadingmsg) as TextView
            // Null or empty content hides the message text, leaving only the animated progress
            // bar.
            if (TextUtils.isEmpty(content)) {
                tvLoadingMsg.visibility = android.view.View.GONE
            } else {
                tvLoadingMsg.text = content
                tvLoadingMsg.visibility = android.view.View.VISIBLE
            }
            val anim = AnimationUtils.loadAnimation(context, R.anim.dialog_progress)
            pbLoading.startAnimation(anim)
            mCurrentDialog!!.show()

            if (timeoutable) {
                // The runnable reads mCurrentDialog only when it fires, so if hideProgress has
                // cleared it by then the callback is skipped.
                mRunnableCache = Runnable { if (callback != null && mCurrentDialog != null) callback.onTimeout(mCurrentDialog as Dialog) }
                mDispatcherHandler.postDelayed(mRunnableCache, timeout)
            }
        } catch (e: Exception) {
            // A dialog that could not be shown is not kept.
            mCurrentDialog = null
        }

    }

    interface OnTimeoutCallback {
        fun onTimeout(dialog: Dialog)
    }

}
