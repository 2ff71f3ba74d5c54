/*
 * Wraps a fragment and a document URI as a no-argument function whose invocation makes the
 * fragment open that URI.
 */
package com.coloros.operationManual.valrenia.view.fragments

import android.net.Uri

private class OpenFileAction(
        private val fragment: PrivacyProtectDetailFragment,
        private val uri: Uri) : () -> Unit {
    override fun invoke() {
        fragment.openFile(uri)
    }

}
