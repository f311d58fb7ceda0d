/*
 * Provides Android helpers that all work through the application context held by ExApplication:
 * looking up resource ids by name, switching the app locale, caching child views on a parent view,
 * sending broadcasts, and sizing a ListView or GridView to the full height of its content. Every
 * name-based resource lookup goes through getIdentifier, so each one returns 0 on failure. The
 * only state kept between calls is the view cache, which getViewHolder stores in the parent view's
 * tag.
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.GridView
import android.widget.ListView

import com.torsano.lib.core.ExApplication

import java.util.Locale

object ExAndroid {

    val TAG = ExAndroid::class.java.name


    /**
     * Resolves the name inside the app's own package through a package context. It returns 0 both
     * when no resource matches and when creating the context throws.
     */
    private fun getIdentifier(name: String, defType: String): Int {
        val packageName = ExApplication.context.packageName
        return try {
            ExApplication.context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).resources.getIdentifier(name, defType, packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    }

    // Control the APP language
    // language ：en / zh
    fun changeLanguage(language: String): Boolean {
        return try {
            val resources = ExApplication.context.resources
            val configuration = resources.configuration
            val dm = resources.displayMetrics
            // Any value other than "en", including an empty string, selects simplified Chinese.
            when (language) {
                "en" -> configuration.locale = Locale.ENGLISH
                else -> configuration.locale = Locale.SIMPLIFIED_CHINESE
            }
            // Applies the changed locale to the shared application resources. The method returns
            // true unless one of these steps throws.
            resources.updateConfiguration(configuration, dm)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }


    /**
     * Keeps a SparseArray of already found children in the view's tag, so later calls for the same
     * id skip findViewById. The tag must be empty or hold a SparseArray left by an earlier call.
     */
    fun <T : View> getViewHolder(view: View, id: Int): T {

        var viewHolder: SparseArray<View>? = null

        if (view.tag != null) {
            viewHolder = view.tag as SparseArray<View>
        }

        if (viewHolder == null) {
            viewHolder = SparseArray<View>()
            view.tag = viewHolder
        }

        var childView: View? = viewHolder[id]
        if (childView == null) {
            childView = view.findViewById<T>(id)
            viewHolder.put(id, childView)
        }

        return childView!! as T
    }


    ///////// Broadcast ////////////////////////

    fun sendBroadcast(action: String?, bundle: Bundle?) {

        // A null or empty action sends nothing.
        if (action == null || action.isEmpty()) {
            return
        }

        val intent = Intent(action)
        if (bundle != null) {
            intent.putExtras(bundle)
        }

        ExApplication.context.sendBroadcast(intent)
    }


    ////////// Resources

    fun resources(): Resources {
        return ExApplication.context.resources
    }

    /**
     * Returns a resource id, not text. Pass the result to string(Int) to read the value.
     */
    fun string(name: String): Int {
        return getIdentifier(name, "string")
    }

    fun string(id: Int): String {
        return resources().getString(id)
    }

    fun anim(name: String): Int {
        return getIdentifier(name, "anim")
    }

    fun attr(name: String): Int {
        return getIdentifier(name, "attr")
    }

    fun dimen(name: String): Int {
        return getIdentifier(name, "dimen")
    }

    fun drawable(name: String): Int {
        return getIdentifier(name, "drawable")
    }

    fun id(name: String): Int {
        return getIdentifier(name, "id")
    }

    fun layout(name: String): Int {
        return getIdentifier(name, "layout")
    }

    fun menu(name: String): Int {
        return getIdentifier(name, "menu")
    }

    fun style(name: String): Int {
        return getIdentifier(name, "style")
    }

    fun xml(name: String): Int {
        return getIdentifier(name, "xml")
    }


    ///////// LIST VIEW HEIGHT /////////

    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        if (listView == null) {
            return
        }

        val listAdapter = listView.adapter ?: return

        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            if (listItem != null) {
                // An UNSPECIFIED spec in both directions lets each item report its natural height.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                totalHeight += listItem.measuredHeight
            }
        }

        val params = listView.layoutParams
        // Adds one divider between each pair of items. For example, 3 items of 50 px with a 2 px
        // divider give 150 + 2 × 2 = 154.
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        listView.layoutParams = params
        listView.requestLayout()
    }

    fun setGridViewHeightBasedOnChildren(listView: GridView?, numColumns: Int) {
        if (listView == null) {
            return
        }

        val adapter = listView.adapter ?: return

        val totalItemVerticalMargin = 0

        // Rounds the row count up, so 7 items in 3 columns give 3 rows.
        val column = if (adapter.count % numColumns == 0)
            adapter.count / numColumns
        else
            adapter.count / numColumns + 1

        // Only the first item is measured, and every row is taken to be that tall.
        val listItem = adapter.getView(0, null, listView) ?: return
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        var height = listItem.measuredHeight
        height *= column
        height += totalItemVerticalMargin
        val params = listView.layoutParams

        // The verticalSpacing getter needs API 16, so on older versions the height is left
        // unchanged. For example, 3 rows of 100 px with 8 px spacing give 316.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            params.height = height + listView.verticalSpacing * (column - 1)
        }

        listView.layoutParams = params
        listView.requestLayout()
    }
}
