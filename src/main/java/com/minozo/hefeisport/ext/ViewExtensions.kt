/*
 * View helpers read a Boolean view tag, classify a character by its Unicode block, and load images
 * into an ImageView through ImageLoader only when a URL is given.
 */
package com.minozo.hefeisport.ext

import android.view.View
import android.widget.ImageView

import com.minozo.hefeisport.utils.ImageLoader

fun View.getTagBoolean(id: Int): Boolean {
    val tag = getTag(id)
    // A missing or non-Boolean tag yields false; otherwise the smart-cast tag value is returned.
    return !(tag == null || tag !is Boolean) && tag
}

fun Char.isChinese(): Boolean {
    val ub = Character.UnicodeBlock.of(this)
    // Besides CJK ideographs this also accepts the punctuation and full-width blocks, so '，' and a
    // full-width 'Ａ' count as Chinese.
    return  (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
            || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
}

fun ImageView.loadImage(url:String?){
    // A null URL makes no ImageLoader call, so the view keeps its current image.
    url?.let {
        ImageLoader.load(it,this)
    }
}

@JvmName("loadImagePlain") fun loadImage(view: ImageView, url: String?) = view.loadImage(url)

fun ImageView.loadImageNoCache(url:String?){
    url?.let {
        ImageLoader.loadOfNoCache(it,this)
    }
}

@JvmName("loadImageNoCachePlain") fun loadImageNoCache(view: ImageView, url: String?) = view.loadImageNoCache(url)

fun ImageView.loadImage(url:String?,defImage:Int){
    url?.let {
        ImageLoader.load(it,defImage,this)
    }
}
