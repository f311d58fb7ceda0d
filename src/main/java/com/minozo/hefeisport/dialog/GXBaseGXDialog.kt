/*
 * Base dialog with a fixed style. onCreate inflates the subclass layout, lets the subclass bind
 * views, installs a back-key handler if one was registered, then sizes the window. Subclasses
 * override initDialogLayout and initDialogView. The listener must be set no later than
 * initDialogView to be picked up.
 */
package com.minozo.hefeisport.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager

import com.elleto.chuxing.operation.dialog.listener.OnDialogClickListener
import com.minozo.hefeisport.R

open class GXBaseGXDialog(context: Context) : Dialog(context, R.style.GXDialog) {
    private var mBackClickListener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // A non-positive id, such as the default -1, skips setContentView.
        if(initDialogLayout() > 0)
            setContentView(initDialogLayout())

        initDialogView()

        // This is checked after initDialogView, so a listener registered there, as DialogOfConfirm
        // does, still takes effect.
        if (mBackClickListener != null)
            setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only events with repeat count 0 are reported and consumed. Repeats of a
                        // held key return false and get default handling.
                        if (event!!.repeatCount == 0) {
                            mBackClickListener!!.onDialogBackClick()
                            return true
                        }
                    }
                    return false
                }
            })
        initDialogAttributes()
    }

    override fun show() {
        super.show()
    }

    open fun initDialogAttributes() {
        setCanceledOnTouchOutside(false)
        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes
        // Width is 70% of the screen width, truncated: a 1080 px wide screen gives 756 px.
        lp.width = (context.resources.displayMetrics.widthPixels * 0.7).toInt()
        window.setAttributes(lp)
    }

    open fun initDialogLayout(): Int {
        return -1
    }

    open fun initDialogView() {

    }

    fun setOnDialogClickListener(listener: OnDialogClickListener) {
        mBackClickListener = listener
    }
}
