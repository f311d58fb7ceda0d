/*
 * Implements a full-screen image viewer. start puts a list of LookImageItem and a starting index
 * into the intent. exInitBundle reads them back and builds imgUrlList, one string per item.
 * exInitView then builds a ViewPager whose pages are zoomable PhotoViews, relying on mImages and
 * imgUrlList already being filled. Each page loads its string through ImageLoader, or sets a
 * drawable resource for resource-id items, and tapping a page closes the activity. With more than
 * one image a thumbnail strip is shown, and onPageSelected tells its adapter which page is
 * current.
 */
package com.minozo.hefeisport.module.common

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.LookImageItem
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.module.common.adapter.LookPhotoImageAdapter
import com.minozo.hefeisport.utils.ImageLoader
import com.minozo.hefeisport.view.photoview.PhotoView

/**
 * 查看图片
 */
class LookImageActivity : GXBaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Null until exInitBundle reads the intent; the pager code dereferences it with !!.
     */
    private var mImages: List<LookImageItem>? = null
    /**
     * Defaults to 0 when the extra is absent and is passed to the pager as given.
     */
    private var mSelectPosition: Int = 0
    /**
     * Parallel to mImages by index. Both the pages and the thumbnail adapter read from it.
     */
    private val imgUrlList = ArrayList<String>()
    private var mLookPhotoImageAdapter: LookPhotoImageAdapter? = null


    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

    }

    override fun exInitBundle() {
        super.exInitBundle()
        this.mImages = intent.getParcelableArrayListExtra(EXTRA_IMAGE_CONTENTS)
        mSelectPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0)

        if (mImages == null || mImages!!.isEmpty()) {
            finish()
        } else {
            // Path is preferred over URL. Items shown from a resource id, or with neither value,
            // add an empty entry, so imgUrlList keeps one entry per page.
            for (item in mImages!!) {
                if (!item.mUseResId) {

                    val imagePath = item.mImagePath
                    val imageUrl = item.mImageUrl
                    if (imagePath != null) {
                        imgUrlList.add(imagePath)
                    } else {
                        imgUrlList.add(imageUrl ?: "")
                    }
                } else imgUrlList.add("")
            }
        }

    }

    override fun exInitView() {
        super.exInitView()
        initViewPage()
    }

    override fun exInitAfter() {
        super.exInitAfter()

    }

    override fun exInitLayout(): Int {
        return R.layout.activity_c_look_image
    }

    override fun exInterceptInitLayout(): Boolean {
        return false
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

        // Keeps the thumbnail strip's highlighted position in step with swipes. It does nothing
        // when the strip was never built, which is the single-image case.
        mLookPhotoImageAdapter?.setRefDefaultPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private fun initViewPage() {

        val pageView = findViewById<ViewPager>(R.id.lookPhotoPageView)
        // A 15dp gap between pages converted to pixels, so a density of 3 gives 45 px.
        pageView.pageMargin = (resources.displayMetrics.density * 15).toInt()
        pageView.addOnPageChangeListener(this)

        pageView.adapter = object : PagerAdapter() {
            override
            fun getCount(): Int {
                return mImages!!.size
            }

            override
            fun isViewFromObject(view: View, `object`: Any)
                    : Boolean {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view === `object`
            }

            override
            fun instantiateItem(container: ViewGroup, position: Int)
                    : Any {
                val view = getPhotoView(position)
                container.addView(view)
                return view
            }

            override
            fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the page the pager discards, so the container holds only the pages the
                // pager keeps.
                container.removeView(`object` as View)
            }
        }
        // The thumbnail strip only appears with two or more images; one image shows the pager
        // alone.
        if (mImages!!.size > 1) {
            findViewById<LinearLayout>(R.id.lookPhotoPageViewTag).visibility = View.VISIBLE
            initRecyclerView()
        } else {
            findViewById<LinearLayout>(R.id.lookPhotoPageViewTag).visibility = View.GONE
        }
        // Jumps to the starting page without a scroll animation.
        findViewById<ViewPager>(R.id.lookPhotoPageView).setCurrentItem(mSelectPosition, false)
    }


    private fun getPhotoView(position: Int): PhotoView {
        val view = PhotoView(getMContext())
        view.enable()
        view.scaleType = ImageView.ScaleType.FIT_CENTER

        // An empty entry, from a resource-id item or an item with no path or URL, skips
        // ImageLoader entirely.
        if (imgUrlList[position].isNotEmpty()) {
            val url = imgUrlList[position]
            if (url.contains("http://") || url.contains("https://") ) {
                ImageLoader.load(url, view)
            } else {
                ImageLoader.load(url, view)
            }
        }

        if (mImages != null && mImages!!.isNotEmpty()) {
            val item = mImages!![position]
            // Resource-id items get their drawable set directly, independent of imgUrlList.
            if (item.mUseResId) {
                view.setImageResource(item.mResId)
            }
        }
        // Any tap on the image closes the viewer.
        view.setOnClickListener { finish() }

        return view
    }

    private fun initRecyclerView() {
        // The span count equals the number of images, so every thumbnail sits in one row. For
        // example, 4 images give 4 columns.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(getMActivity(), imgUrlList.size)
        // The adapter shares imgUrlList, so thumbnail positions line up with pager positions.
        mLookPhotoImageAdapter = LookPhotoImageAdapter(getMActivity(), imgUrlList)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mLookPhotoImageAdapter
    }


    companion object {

        val TAG: String = LookImageActivity::class.java.name

        /**
         * Extra keys are prefixed with the class name so they stay distinct from other extras in
         * the intent.
         */
        private val EXTRA_IMAGE_POSITION = TAG + "_image_position"
        private val EXTRA_IMAGE_CONTENTS = TAG + "_image_contents"

        /**
         * A null list starts nothing. The position is passed through unchanged, with no range
         * check.
         */
        fun start(activity: Activity, position: Int, images: ArrayList<LookImageItem>?) {
            if (images != null) {
                val bundle = Bundle()
                bundle.putInt(EXTRA_IMAGE_POSITION, position)
                bundle.putParcelableArrayList(EXTRA_IMAGE_CONTENTS, images)
                ExActivity.start(activity, LookImageActivity::class.java, bundle)
            }
        }
    }


}
