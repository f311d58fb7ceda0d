/*
 * Sends the fitness-subsidy calls. Add and change POST a set of student fields as a serialised
 * body, query sends userId as a GET parameter, and sort sends a GET with no parameters. Each
 * method builds its own packet from the matching action constant and the caller's callback, sets
 * the response before starting the request, and returns the ExRequest? from requestGet or
 * requestPost.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetFitnessSubsidiesResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

/**
 * All four calls hand their reply to the callback as NetFitnessSubsidiesResponse.
 */
object GXFitnessSubsidies :GXBaseNet(){


    //报名申请
    fun requestOfAdd(whatRequestAdd: Int, fitnessSubsidiescallback: ExHttp.RequestCallback, name: String, id: String, roll:String, school: String, classs: String, phone: String, district: String): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_FITNESS_SUBSIDES_ADD, fitnessSubsidiescallback)
        // The field map comes from GXHomeNet.generateQueryParams rather than from this object's
        // own generateBodyParams. generateBodyContent then serialises it into the POST body, so
        // the fields never appear in the query string.
        val map = GXHomeNet.generateQueryParams()
        map.put("name", name)
        // Parameter names differ from the keys sent: id goes out as idCard, roll as studentNumber,
        // classs as studentClass and phone as mobile.
        map.put("idCard", id)
        map.put("studentNumber", roll)
        map.put("school", school)
        map.put("studentClass", classs)
        map.put("mobile", phone)
        map.put("district",district)
        packet.bodyContent=generateBodyContent(map)
        packet.response= NetFitnessSubsidiesResponse()
        return packet.requestPost(whatRequestAdd,null)
    }


    //报名查询
    fun requestOfQuery(what: Int, fitnessSubsidiescallback: ExHttp.RequestCallback, userId: String): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_FITNESS_SUBSIDES_QUERY, fitnessSubsidiescallback)
        val map = GXHomeNet.generateQueryParams()
        map.put("userId", userId)
        // Here the map is sent as query parameters, unlike the add and change calls, which
        // serialise theirs into a body.
        packet.queryParams=map
        packet.response=NetFitnessSubsidiesResponse()
        return packet.requestGet(what,null)
    }

    //排序
    fun requestOfSort(what: Int, fitnessSubsidiescallback: ExHttp.RequestCallback): ExRequest? {
        // No parameters are attached; only the action decides what the server returns.
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_FITNESS_SUBSIDES_SORT, fitnessSubsidiescallback)
        packet.response=NetFitnessSubsidiesResponse()
        return packet.requestGet(what,null)
    }


    //报名修改
    fun requestOfChange(whatRequestChange: Int, fitnessSubsidiescallback: ExHttp.RequestCallback, name: String, id: String, roll: String, school: String, classs: String, phone: String): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_FITNESS_SUBSIDES_CHANGE, fitnessSubsidiescallback)
        val map = GXHomeNet.generateQueryParams()
        // Uses the same parameter-to-key mapping as requestOfAdd, posted to the change action.
        map.put("name", name)
        map.put("idCard", id)
        map.put("studentNumber", roll)
        map.put("school", school)
        map.put("studentClass", classs)
        map.put("mobile", phone)
        packet.bodyContent=generateBodyContent(map)
        packet.response= NetFitnessSubsidiesResponse()
        return packet.requestPost(whatRequestChange,null)
    }

}
