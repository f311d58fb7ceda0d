/*
 * Declares hooks an implementer supplies to set up a GXNavigationBar, to optionally provide a
 * no-network callback at creation, and to opt out of the default bar setup.
 */
package com.minozo.hefeisport.core.base.ible

import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

interface IGXBaseAFMethod {

    fun initNavigationBar(navigationBar: GXNavigationBar)

    /**
     * 栈顶Fragment是否需要在OnCreate添加无法网络Fragment
     */
    fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback?

    /**
     * 是否拦截初始化GXNavigationBar
     * @return true 自定制
     */
    fun onInterceptGXNavigationBar(): Boolean
}
