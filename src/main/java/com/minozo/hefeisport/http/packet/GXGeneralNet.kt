package com.minozo.hefeisport.http.packet

import com.minozo.hefeisport.core.base.GXBaseNet

/**
 * ( 通用网络请求 )
 *
 */
class GXGeneralNet private constructor() : GXBaseNet()
