/*
 * Builds the home-screen GET requests: a dialog-flag check with no parameters, an icon list and a
 * nearby-stadium list. Each has its own action and response object. The two list helpers start
 * from generateQueryParams and add fixed paging. The stadium helper reads longitude and latitude
 * from GXApplication.instance each time it runs, so the coordinates sent are those held when the
 * request is built. GXFitnessSubsidies also builds its maps through this object's
 * generateQueryParams.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetHomeIconListResponse
import com.minozo.hefeisport.bean.response.NetHomeIsShowDialogResponse
import com.minozo.hefeisport.bean.response.NetHomeStadiumListResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

object GXHomeNet : GXBaseNet() {

    /** 首页-是否获取提示 */
    fun requestOfGetIsShowDialog(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_HOME_GET_IS_SHOW_DIALOG, callback)
        packet.response = NetHomeIsShowDialogResponse()
        return packet.requestGet(what, null)
    }

    /** 获取图标列表 */
    fun requestOfGetIconList(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_HOME_GET_ICON_LIST, callback)
        packet.queryParams = getQueryParamOfGetIconList()
        packet.response = NetHomeIconListResponse()

        return packet.requestGet(what, null)
    }

    /**
     * Always requests the first page with up to 100 icons and bookingShow "1"; callers cannot
     * page, so any icons beyond 100 are never fetched.
     */
    private fun getQueryParamOfGetIconList(): MutableMap<String, String> {
        val map = generateQueryParams()

        map.put("pageNo", "1")//页码
        map.put("pageSize", "100")//每页数量 100
        map.put("bookingShow","1")//是否预约展示

        return map
    }

    /** 获取场地列表 */
    fun requestOfGetStadiumList(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_HOME_GET_STADIUM_LIST, callback)
        packet.queryParams = getQueryParamOfGetStadiumList()
        packet.response = NetHomeStadiumListResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Fixed to page 1 with 5 stadiums and the device channel from GXConstants.Global, so callers
     * cannot change paging, and the coordinates are added afterwards.
     */
    private fun getQueryParamOfGetStadiumList(): MutableMap<String, String> {
        val map = generateQueryParams()

        map.put("pageNo","1")//页码
        map.put("pageSize","5")//数量
        map.put("channel",GXConstants.Global.APP_DEVICE_TYPE)//渠道
        map.put("opennessSchool","0")//是否校园
        map.put("city","340100")//城市，340100：合肥市

        // Both coordinates are logged at error level through ExLog.e before the fallback check, so
        // the raw values appear in the log even when they are zero.
        ExLog.e("Longitude---->"+GXApplication.instance.longitude)
        ExLog.e("Latitude---->"+GXApplication.instance.latitude)

        // 未获取到定位时使用默认坐标
        if (GXApplication.instance.longitude==0.0&&GXApplication.instance.latitude==0.0){

            // The fix counts as missing only when both values are exactly 0.0. Longitude 117.3
            // with latitude 0.0 still sends "117.3" and "0.0" from the else branch.
            map.put("longitude", "117.292508")//经度
            map.put("latitude", "31.876102")//纬度
        } else {

            // String templates turn the doubles into strings, so a longitude of 117.28 is sent as
            // "117.28".
            map.put("longitude", "${GXApplication.instance.longitude}")//经度
            map.put("latitude", "${GXApplication.instance.latitude}")//纬度
        }

        return map
    }
}
