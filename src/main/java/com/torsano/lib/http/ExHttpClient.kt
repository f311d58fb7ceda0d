/*
 * A concrete ExHttp singleton that wires in the default objects: ExBuildHttpRecord for recording,
 * ExBuildHttpIntercept for interception and ExBuildHttpRule for rules.
 */
package com.torsano.lib.http

import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule

object ExHttpClient : ExHttp() {

    override fun buildHttpRecord(): IExHttpRecord {
        return ExBuildHttpRecord
    }

    override fun buildHttpIntercept(): IExHttpIntercept {
        return ExBuildHttpIntercept
    }

    override fun buildHttpRule(): IExHttpRule {
        return ExBuildHttpRule
    }
}
