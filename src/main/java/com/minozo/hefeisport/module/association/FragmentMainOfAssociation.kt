/*
 * Hosts the association section: it fetches the category list once after setup and turns each
 * category into a tab holding a FragmentAssociationList for that category's id. The request shows
 * a progress indicator, which either callback hides for this request code. The tabs are built on
 * the child fragment manager, which onDetach clears by reflection.
 */
package com.minozo.hefeisport.module.association

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CategoryInfo
import com.minozo.hefeisport.bean.response.NetAssociationCategoryListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXAssociationNet
import com.minozo.hefeisport.view.GXTabLayout

class FragmentMainOfAssociation : GXBaseFragment(), ExHttp.RequestCallback {

    override fun exInitLayout() = R.layout.fragment_main_association

    override fun onInterceptGXNavigationBar() = false

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        // Sets a fixed section title on the navigation bar.
        navigationBar.setTitle("会员之家")
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The category list is requested once, after base setup; no retry path exists if it fails.
        requestOfGetList()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the child fragment manager by reflection in the same way as the list fragment; a
        // missing field or an access failure is rethrown as RuntimeException.
        try {
            val field = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            field.isAccessible = true
            field[this] = null
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                // A server-side failure shows the error text as a toast, if there is any, and
                // builds no tabs.
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }

                // A response of any other type is ignored without a message.
                if (response.response !is NetAssociationCategoryListResponse) return
                val data = response.response as NetAssociationCategoryListResponse
                val list: List<CategoryInfo>? =
                    data.body.dataList
                // A null dataList leaves the tab layout uninitialised; an empty list still reaches
                // initView with no tabs.
                list?.run {
                    initView(this)
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // Transport errors only hide the progress indicator; no message or retry is offered, so
        // the screen stays without tabs.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST -> {
                //隐藏转圈
                hideProgress(this)
            }
        }
    }

    private fun initView(result: List<CategoryInfo>) {
        val tabItems = ArrayList<GXTabLayout.TabItem>()
        // Each category becomes one tab, in response order, labelled with its name and backed by a
        // new list fragment for its id.
        for (model in result) {
            tabItems.add(
                GXTabLayout.TabItem(
                    model.name,
                    FragmentAssociationList.newInstance(model.id)
                )
            )
        }
        // The child fragment manager is passed because the tab fragments are nested inside this
        // one.
        view!!.findViewById<GXTabLayout>(R.id.tab_layout_main)
            .initTabLayoutOfAssociation(childFragmentManager, tabItems)
    }

    /*************   数据请求  */
    private fun requestOfGetList() {
        // The progress shown here is hidden in onSuccess or onError for this request code.
        showProgress(this)
        GXAssociationNet.requestOfGetCategoryList(
            WHAT_REQUEST_GET_LIST,
            this
        )
    }

    companion object {
        val TAG: String = FragmentMainOfAssociation::class.java.name


        // 请求状态相关
        private const val WHAT_REQUEST_GET_LIST = 0x01

        /**
         * Attaches an empty argument bundle; this fragment reads no arguments.
         */
        fun newInstance(): FragmentMainOfAssociation {
            val fragment = FragmentMainOfAssociation()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
