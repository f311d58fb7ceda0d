/*
 * Small formatters send toasts through the GXToast singleton, substitute placeholders in strings,
 * format distances and prices, and format timestamps through DateUtil.
 */
package com.minozo.hefeisport.ext

import com.minozo.hefeisport.utils.BigDecimalUtils
import com.minozo.hefeisport.utils.DateUtil
import com.minozo.hefeisport.view.GXToast

fun Int.showToast() {
    GXToast.getInstance().show(this)
}

fun String.showToast() {
    GXToast.getInstance().show(this)
}

@JvmName("showToastPlain") fun showToast(content: String) = content.showToast()

fun String.replaceParams(key:String,value:String): String {
    // Matches "{key}" ignoring case: "/u/{Id}".replaceParams("id", "7") gives "/u/7".
    return replace("{$key}",value,ignoreCase = true)
}

@JvmName("replaceParamsPlain") fun replaceParams(action: String, key: String, value: String) = action.replaceParams(key, value)

/**
 * Divides by 1000 before BigDecimalUtils.format1, so 2500.0 is passed as 2.5, and "Km" is then
 * appended.
 */
fun Double.formatOfKM() = BigDecimalUtils.format1(this / 1000).toString() + "Km"

@JvmName("formatOfKMPlain") fun formatOfKM(distance: Double) = distance.formatOfKM()

/**
 * Plain division and string concatenation: 150.0 gives "1.5" and 199.0 gives "1.99".
 */
fun Double.formatOfPrice() = "" + this / 100

@JvmName("formatOfPricePlain") fun formatOfPrice(price: Double) = price.formatOfPrice()

/**
 * Same as the Double overload: 150 gives "1.5".
 */
fun Int.formatOfPrice() = "" + this / 100.0

@JvmName("formatOfPricePlain") fun formatOfPrice(price: Int) = price.formatOfPrice()

fun Long.formatOfyMdHm(): String = DateUtil.formatDateTimeOfyMdHm(this)

fun Long.formatOfyMd(): String = DateUtil.formatDateTimeOfyMd(this)
