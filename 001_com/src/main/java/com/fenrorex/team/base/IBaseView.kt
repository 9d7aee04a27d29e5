/*
 * Declares loading-indicator and message hooks that a screen implements.
 */
package com.fenrorex.team.base

interface IBaseView {
    fun showLoading()
    fun hideLoading()
    fun showMessage(msg:String?)
}
