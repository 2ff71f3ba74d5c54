/*
 * Marker interface with no members, accepted by TipsWebView's setChromeClientCallBack.
 */
package com.coloros.operationManual.valrenia.view

interface ChromeClientCallBack
