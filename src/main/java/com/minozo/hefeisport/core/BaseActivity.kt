/*
 * Abstract activity base that creates its presenter by reflection in the parent's post-create hook
 * and clears it in onDestroy. The presenter needs a public constructor taking the view type, and
 * that constructor receives this activity.
 */
package com.minozo.hefeisport.core

import android.os.Bundle
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.presenter.IPresenter

abstract class BaseActivity<T : IPresenter, K> : GXBaseActivity() {

    var mPresenter: T? = null

    protected abstract fun getPresenterClass(): Class<T>?

    protected abstract fun getViewClass(): Class<K>?

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        initPresenter()
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    fun getPresenter(): T {
        return mPresenter!!
    }

    protected fun initPresenter() {

        try {

            val presenterClass = getPresenterClass()
            val constructor = presenterClass!!.getConstructor(getViewClass())
            mPresenter = constructor.newInstance(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        if (mPresenter != null) {
            mPresenter!!.clear()
        }

    }

}
