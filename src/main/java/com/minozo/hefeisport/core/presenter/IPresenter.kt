/*
 * Presenter contract with a single operation, clear, that resets it.
 */
package com.minozo.hefeisport.core.presenter

interface IPresenter {
    /**
     * 清空
     */
    fun clear()
}
