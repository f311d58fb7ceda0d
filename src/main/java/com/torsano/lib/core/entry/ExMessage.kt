/*
 * Mutable holder for a lifecycle message: action and what identify it, with optional integer
 * arguments, text, an object and a Bundle as payload. Each constructor sets only its listed
 * fields, so the rest keep 0 or null.
 */
package com.torsano.lib.core.entry

import android.os.Bundle

/**
 *
 * ex - 生命周期消息
 */

class ExMessage {

    // 类型
    var action: String? = null

    var what = 0

    var arg = 0
    var arg1 = 0

    var tip: String? = null
    var result: String? = null

    var obj: Any? = null
    var bundle: Bundle? = null

    constructor(){}
    constructor(what: Int) { this.what = what }
    constructor(action: String) { this.action = action }
    constructor(action: String, what: Int) {this.action = action; this.what = what}
    constructor(action: String, what: Int, bundle: Bundle) {this.action = action; this.what = what; this.bundle = bundle}
    constructor(what: Int, action: String, arg: Int, obj: Any, tip: String) {
        this.what = what; this.action = action; this.arg = arg; this.obj = obj; this.tip = tip }
}
