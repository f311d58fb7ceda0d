package com.minozo.hefeisport.core.base

/**
 * class intro：Mgr基类
 *
 */

open class GXBaseMgr{

}
