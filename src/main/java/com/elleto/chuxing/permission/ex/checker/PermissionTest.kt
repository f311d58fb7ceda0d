package com.elleto.chuxing.permission.ex.checker

/**
 * Tries the use a permission guards, for phones whose permission state can't be trusted.
 */
interface PermissionTest {

    /**
     * @return true when the guarded resource could be used
     */
    @Throws(Throwable::class)
    fun test(): Boolean
}
