/*
 * Two-button confirmation dialog. Setters only record text and listeners in fields, and
 * initDialogView copies them into the views when the base dialog's onCreate runs. So they must be
 * called before the first show to take effect. Either button dismisses the dialog and then runs
 * its own listener. The back key is swallowed, so the user has to pick a button.
 */
package com.minozo.hefeisport.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.elleto.chuxing.operation.dialog.listener.OnDialogClickListener
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R

/**
 * 确认框
 */
class DialogOfConfirm(context: Context) : GXBaseGXDialog(context) {

    /**
     * Optional long-press handler for the content text, attached only when non-null.
     */
    private var mContentOnLongListener: View.OnLongClickListener? = null

    private var mContent: String? = null

    private var mLeftText: String? = null
    private var mRightText: String? = null
    private var mLeftClickListener: View.OnClickListener? = null
    private var mRightClickListener: View.OnClickListener? = null

    companion object {
        fun create(context: Context): DialogOfConfirm {
            return DialogOfConfirm(context)
        }
    }

    override fun initDialogLayout(): Int {
        return R.layout.dialog_gx_a_02
    }

    override fun initDialogView() {
        val tvContent: TextView = findViewById<TextView>(R.id.tv_content)
        val tvLeft: TextView = findViewById<TextView>(R.id.tv_left)
        val tvRight: TextView = findViewById<TextView>(R.id.tv_right)

        // Consume the back key without closing the dialog
        setOnDialogClickListener(object : OnDialogClickListener {
            override fun onDialogBackClick() {

            }
        })

        // Each value is applied only if it was set, so unset texts keep whatever the layout
        // defines.
        if (mContentOnLongListener != null)
            tvContent.setOnLongClickListener(mContentOnLongListener)
        if (mContent != null)
            tvContent.text = mContent
        if (mLeftText != null)
            tvLeft.text = mLeftText
        if (mRightText != null)
            tvRight.text = mRightText

        // Dismiss runs before the listener, so the dialog closes even if no listener was set.
        tvLeft.setOnClickListener {
            dismiss()
            mLeftClickListener?.onClick(it)
        }

        tvRight.setOnClickListener {
            dismiss()
            mRightClickListener?.onClick(it)
        }
    }

    /**
     * The resource overloads resolve the string at call time through ExAndroid and store the
     * result just like the String overloads.
     */
    fun setContentText(resId: Int) {
        setContentText(ExAndroid.string(resId))
    }

    fun setContentText(content: String) {
        mContent = content
    }

    fun setContentViewOnLongListener(listener: View.OnLongClickListener) {
        mContentOnLongListener = listener
    }

    /**
     * LeftButton
     */
    fun setLeftText(resId: Int) {
        setLeftText(ExAndroid.string(resId))
    }

    fun setLeftText(text: String) {
        mLeftText = text
    }

    fun setLeftListener(listener: View.OnClickListener) {
        mLeftClickListener = listener
    }

    /**
     * RightButton
     */
    fun setRightText(resId: Int) {
        setRightText(ExAndroid.string(resId))
    }

    fun setRightText(text: String) {
        mRightText = text
    }

    fun setRightListener(listener: View.OnClickListener) {
        mRightClickListener = listener
    }

}
