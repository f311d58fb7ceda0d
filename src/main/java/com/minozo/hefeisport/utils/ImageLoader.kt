/*
 * Wraps Glide requests bound to the application context, so loads are not tied to any activity
 * lifecycle. Each method returns at once on a null url and otherwise crossfades into the given
 * view at normal priority.
 */
package com.minozo.hefeisport.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.minozo.hefeisport.core.GXApplication

/**
 * 类描述：图片加载
 */

object ImageLoader {
    fun load(url: String?, imageView: ImageView) {
        if (url == null)
            return
        Glide.with(GXApplication.context).load(url)
                .crossFade()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
    }

    /**
     * Turns off both disk and memory caching, so every call fetches the url again.
     */
    fun loadOfNoCache(url: String?, imageView: ImageView) {
        if (url == null)
            return
        Glide.with(GXApplication.context).load(url)
                .crossFade()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView)
    }

    fun load(url: String?, defImage: Int, imageView: ImageView) {
        if (url == null)
            return
        // defImage is a resource id shown only when the load fails; a null url returns before any
        // request, so the view keeps its current image.
        Glide.with(GXApplication.context).load(url)
                .error(defImage)
                .crossFade()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
    }
}
