package com.torsano.lib.http.ible

/**
 *     desc   : 接口-重定向 (a rule returning one makes requests follow redirects)
 */
interface IExRedirect
