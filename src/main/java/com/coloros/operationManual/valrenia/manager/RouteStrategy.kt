/*
 * Contract for turning a routed Intent and its query parameters into a page URL.
 */
package com.coloros.operationManual.valrenia.manager

import android.content.Intent

/**
 * 路由加载策略接口
 */
interface RouteStrategy {
    fun resolve(intent: Intent?, params: Map<String, String>?, baseUrl: String): String?
}
