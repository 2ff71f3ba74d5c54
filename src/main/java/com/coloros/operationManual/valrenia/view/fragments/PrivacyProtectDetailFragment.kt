/*
 * Builds a privacy-details screen by filling a fixed set of TextViews from string resources. Some
 * of these carry clickable spans that open web pages, open in-app screens, or start a file write.
 * onCreateView keeps the layout's container, which updatePadding resizes after each configuration
 * change and which downLoadPrivacy reads to build the exported text. initView runs once the view
 * exists and fills every section. Tapping the collection-notice link writes the text to a file on
 * an IO coroutine and retries on failure, while openFile launches the system document picker at a
 * given URI.
 */
package com.coloros.operationManual.valrenia.view.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.coloros.operationManual.valrenia.utils.DownLoadTxtUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import extensions.appendHtmlResLine
import extensions.appendString
import extensions.appendStringLine
import extensions.appendText
import extensions.appendTextLine
import extensions.createClickableSpan
import extensions.createClickableSpanWithArg
import extensions.createMultiClickableSpan
import extensions.getResStringSafe
import extensions.setHtmlResText
import extensions.startActivitySafe
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.R
import widget.LinkClickableSpan
import app.util.CommonUtils
import app.util.SystemBarUtil

class PrivacyProtectDetailFragment : Fragment() {

    /**
     * Root of the section layout, found in onCreateView. While it is null, updatePadding does
     * nothing and downLoadPrivacy returns early.
     */
    private var container: LinearLayout? = null

    /** 下载失败时的重试次数 */
    private var retryCount = 0

    /**
     * Replaces only the left and right padding with a dimension chosen by screen size and keeps
     * the current top and bottom, so repeated calls settle on the same values.
     */
    private fun updatePadding() {
        val isSmall = SystemBarUtil.isSmallScreen()
        val padding = resources.getDimensionPixelSize(if (isSmall) R.dimen.q else R.dimen.r)
        container?.apply {
            setPadding(padding, paddingTop, padding, paddingBottom)
        }
    }

    /**
     * Reapplied here so the horizontal padding follows the screen-size check after each
     * configuration change without recreating the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePadding()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false so the fragment manager adds the view itself; the container lookup
        // runs on the inflated tree before it is returned.
        return inflater.inflate(R.layout.t, container, false).apply {
            this@PrivacyProtectDetailFragment.container = findViewById(R.id.s0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    /**
     * Padding is set first. Each helper then writes only its own TextViews by id, with no id
     * shared between them, so reordering these calls does not move sections on screen.
     */
    private fun initView(view: View) {
        updatePadding()
        // downLoadPrivacy reuses this same string as the exported file name.
        view.findViewById<TextView>(R.id.X0).setText(R.string.w1)
        initPrivacyTitle(view)
        initPrivacySummary(view)
        initPersonalInfo1(view)
        initPersonalInfo11(view)
        initPersonalInfo3(view)
        initPersonalInfo2(view)
        initPersonalInfo4(view)
        initPersonalInfo5(view)
        initPersonalInfo7(view)
        initPersonalInfo6(view)
        initPersonalInfoEnd(view)
        initPersonalInfo10(view)
        initCollectionNotice(view)
    }

    @SuppressLint("ImplicitIntentDetector")
    private fun openUrl(url: String) {
        JumpUtils.openBrowser(requireActivity(), url)
    }

    /**
     * Span for the collection-notice link. It holds the fragment so that a tap can start
     * downLoadPrivacy, which returns early if the fragment has no context or container.
     */
    class PrivacyLinkSpan(context: Context, private val fragment: PrivacyProtectDetailFragment) : LinkClickableSpan(context) {
        override fun onClick(widget: View) {
            fragment.downLoadPrivacy()
        }
    }

    private fun initCollectionNotice(view: View) {
        // Skipped entirely when not attached, since both the span and the highlight colour need a
        // Context.
        val context = context ?: return
        view.findViewById<TextView>(R.id.Y0).apply {
            val textCollectionNotice = getString(R.string.u1)
            // The link text is inserted into a format string and then found again by its first
            // occurrence. For example, text 6 characters long found at index 10 gets a span over
            // [10, 16). If the same text also appears earlier in the format string, the span lands
            // on that earlier copy.
            val summaryString = getString(R.string.x1, textCollectionNotice)
            val ss = SpannableStringBuilder(summaryString)
            val start = ss.indexOf(textCollectionNotice)
            ss.setSpan(PrivacyLinkSpan(context, this@PrivacyProtectDetailFragment), start, start + textCollectionNotice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = ss
            // LinkMovementMethod routes taps on the TextView to its clickable spans; without it
            // the span would not react.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the colour otherwise drawn while the span is pressed.
            highlightColor = context.getColor(android.R.color.transparent)
        }
    }

    private fun initPrivacyTitle(view: View) {
        view.findViewById<TextView>(R.id.q1).apply {
            // Picks one of two title strings using the same CommonUtils check that
            // initPersonalInfo10 applies to the closing text.
            if (CommonUtils.isCompanyNotSupported(context)) {
                appendString(R.string.q1)
            } else {
                appendString(R.string.p1)
            }
        }
    }

    private fun initPrivacySummary(view: View) {
        view.findViewById<TextView>(R.id.r1).apply {
            val originString: String = getString(R.string.r1)
            // The resource is a format string taking one argument, which is filled with another
            // resource string before the result is appended.
            val finalString = String.format(originString, getString(R.string.o0))
            appendText(finalString)
        }
    }

    private fun initPersonalInfo1(view: View) {
        //《收集个人信息明示清单》
        view.findViewById<TextView>(R.id.f1).apply {
            // The lambda runs on tap; activity may be null by then and is passed on as it is.
            appendText(context.createClickableSpan(R.string.S0, R.string.m0) {
                JumpUtils.jumpToPersonalInfoList(activity)
                LogUtils.d(TAG, "initPersonalInfo1, 跳转到《收集个人信息明示清单》")
            })
            movementMethod = LinkMovementMethod.getInstance()
        }

        view.findViewById<TextView>(R.id.g1).apply {
            appendStringLine(R.string.T0)
            appendStringLine(R.string.U0)
            appendStringLine(R.string.V0)
            appendString(R.string.W0)
        }
    }

    private fun initPersonalInfo11(view: View) {
        // The first two blocks offer the same two link targets with the same URLs, and
        // initPersonalInfo2 repeats them. A change to one of these links must therefore be made in
        // every place.
        view.findViewById<TextView>(R.id.Z0).apply {
            appendText(
                context.createMultiClickableSpan(
                    R.string.v0,
                    R.string.q0 to {
                        LogUtils.d(TAG, "initPersonalInfo11, 跳转到《示例账号个人信息保护政策》")
                        openUrl("https://account-service.example/agreement/privacy-policy/account/mainland/v20240331/index.html?language=zh-CN")
                    },
                    R.string.G1 to {
                        LogUtils.d(TAG, "initPersonalInfo11, 跳转到《Acme服务个人信息保护声明》")
                        openUrl("https://support.vendor.example/cn/privacy-detail/")
                    }
                )
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<TextView>(R.id.a1).apply {
            setHtmlResText(R.string.w0)
            appendText(
                context.createMultiClickableSpan(
                    R.string.x0,
                    R.string.q0 to {
                        LogUtils.d(TAG, "initPersonalInfo11, 跳转到《示例账号个人信息保护政策》")
                        openUrl("https://account-service.example/agreement/privacy-policy/account/mainland/v20240331/index.html?language=zh-CN")
                    },
                    R.string.G1 to {
                        LogUtils.d(TAG, "initPersonalInfo11, 跳转到《Acme服务个人信息保护声明》")
                        openUrl("https://support.vendor.example/cn/privacy-detail/")
                    }
                )
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
        //《推送个人信息保护政策》
        view.findViewById<TextView>(R.id.b1).apply {
            appendStringLine(R.string.y0)
            appendText(
                context.createMultiClickableSpan(
                    R.string.z0,
                    R.string.A1 to {
                        LogUtils.d(TAG, "initPersonalInfo11, 跳转到《推送个人信息保护政策》")
                        openUrl("https://open.push-platform.example/documentation/page/info?id=10288")
                    },
                )
            )
            // Needed so taps on the span reach its lambda.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun initPersonalInfo3(view: View) {
        view.findViewById<TextView>(R.id.c1).apply {
            appendStringLine(R.string.A0)
            appendStringLine(R.string.B0)
            appendStringLine(R.string.C0)
            appendStringLine(R.string.D0)
            appendStringLine(R.string.E0)
            appendString(R.string.F0)
        }
        view.findViewById<TextView>(R.id.d1).apply {
            appendStringLine(R.string.G0)
            appendStringLine(R.string.H0)
            appendStringLine(R.string.I0)
            appendStringLine(R.string.J0)
            appendStringLine(R.string.K0)
            appendString(R.string.L0)
        }
        view.findViewById<TextView>(R.id.e1).apply {
            // The first line goes through the HTML helper, while the rest use the plain-string
            // helper.
            appendHtmlResLine(R.string.M0)
            appendStringLine(R.string.N0)
            appendStringLine(R.string.O0)
            appendStringLine(R.string.P0)
            appendStringLine(R.string.Q0)
            appendString(R.string.R0)
        }
    }

    private fun initPersonalInfo2(view: View) {
        view.findViewById<TextView>(R.id.h1).apply {
            setHtmlResText(R.string.X0)
        }
        view.findViewById<TextView>(R.id.i1).apply {
            appendStringLine(R.string.Y0)
            appendStringLine(R.string.Z0)
            appendStringLine(R.string.a1)
            appendStringLine(R.string.b1)
            // Same two targets and URLs as in initPersonalInfo11, listed in the opposite order.
            appendTextLine(
                context.createMultiClickableSpan(
                    R.string.c1,
                    R.string.G1 to {
                        LogUtils.d(TAG, "initPersonalInfo2, 跳转到《Acme服务个人信息保护声明》")
                        openUrl("https://support.vendor.example/cn/privacy-detail/")
                    },
                    R.string.q0 to {
                        LogUtils.d(TAG, "initPersonalInfo2, 跳转到《示例账号个人信息保护政策》")
                        openUrl("https://account-service.example/agreement/privacy-policy/account/mainland/v20240331/index.html?language=zh-CN")
                    }
                )
            )

            appendStringLine(R.string.d1)
            appendText(
                context.createMultiClickableSpan(
                    R.string.e1,
                    R.string.A1 to {
                        LogUtils.d(TAG, "initPersonalInfo2, 跳转到《推送个人信息保护政策》")
                        openUrl("https://open.push-platform.example/documentation/page/info?id=10288")
                    },
                )
            )
            // Set once after both span blocks, so taps on either one reach their lambdas.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun initPersonalInfo4(view: View) {
        view.findViewById<TextView>(R.id.j1).apply {
            setHtmlResText(R.string.f1)
        }
        view.findViewById<TextView>(R.id.k1).apply {
            setHtmlResText(R.string.g1)
        }
    }

    private fun initPersonalInfo5(view: View) {
        view.findViewById<TextView>(R.id.l1).apply {
            appendHtmlResLine(R.string.h1)
            appendStringLine(R.string.i1)
            appendStringLine(R.string.j1)
            appendString(R.string.k1)
        }
    }

    private fun initPersonalInfo7(view: View) {
        view.findViewById<TextView>(R.id.m1).apply {
            setHtmlResText(R.string.l1)
        }
        view.findViewById<TextView>(R.id.n1).apply {
            setHtmlResText(R.string.m1)
        }
    }

    private fun initPersonalInfo6(view: View) {
        view.findViewById<TextView>(R.id.o1).apply {
            // Unlike the web links, this one opens an in-app screen through JumpUtils and passes
            // the view's context rather than the activity.
            appendText(
                context.createClickableSpan(R.string.n1, R.string.z1) {
                    //《个人信息保护政策》
                    JumpUtils.jumpToPrivacyPolicy(context)
                    LogUtils.d(TAG, "initPersonalInfo6, 跳转到《个人信息保护政策》")
                }
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun initPersonalInfo10(view: View) {
        view.findViewById<TextView>(R.id.W0).apply {
            // Two parallel sets of three lines, chosen by the same CommonUtils check as the title.
            if (CommonUtils.isCompanyNotSupported(context)) {
                appendStringLine(R.string.u0)
                appendStringLine(R.string.s0)
                appendString(R.string.t1)
            } else {
                appendStringLine(R.string.t0)
                appendStringLine(R.string.r0)
                appendString(R.string.s1)
            }
        }
    }

    private fun initPersonalInfoEnd(view: View) {
        view.findViewById<TextView>(R.id.p1).apply {
            // The URL serves both as the argument for the visible text and as the page opened on
            // tap, so the two literals must stay identical.
            appendText(
                    context.createClickableSpanWithArg(R.string.o1, "https://www.vendor.example/cn/privacy-feedback/") {
                        LogUtils.d(TAG, "initPersonalInfoEnd, 跳转到《feedback服务链接》")
                        openUrl("https://www.vendor.example/cn/privacy-feedback/")
                    }
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** 把隐私说明文本写入文件，失败时最多重试 20 次 */
    private fun downLoadPrivacy(random: Boolean = false) {
        // Everything up to the launch runs on the calling main thread, so the text is built from
        // the container's views before the work moves to IO.
        val context = context ?: return
        val container = container ?: return
        val content = DownLoadTxtUtils.buildPrivacyText(container)
        val fileName = context.getResStringSafe(R.string.w1)
        // lifecycleScope cancels the write if the fragment's lifecycle is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // random is passed through to file selection, and retries pass true. A null file
                // ends the attempt quietly, with no toast and no retry.
                val file = DownLoadTxtUtils.getPrivacyFile(context, fileName, random) ?: return@launch
                // use closes the stream even when write throws; toByteArray encodes with Kotlin's
                // default UTF-8.
                FileOutputStream(file).use { it.write(content.toByteArray()) }
                // The toast needs the main dispatcher. Because it sits inside the try, a failure
                // while showing it also counts as a failed write and triggers a retry.
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireActivity(), getString(R.string.y1), Toast.LENGTH_LONG).show()
                }
            } catch (e: Throwable) {
                LogUtils.e(TAG, "downLoadPrivacy, e:$e")
                // Worked count: retryCount goes from 0 to 1 and on up to 20, so at most 20 further
                // attempts follow in total. Each attempt rebuilds the text and launches a new
                // coroutine. Once the count reaches 20, later failures are only logged.
                if (retryCount < 20) {
                    retryCount++
                    // 失败后重新获取文件再写一次
                    downLoadPrivacy(random = true)
                }
            }

        }
    }

    /**
     * Public entry point that OpenFileAction calls. It opens the system picker starting at the
     * given URI and lists files of every MIME type.
     */
    fun openFile(uri: Uri) {
        LogUtils.d(TAG, "openFile by documentUI")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        intent.type = "*/*"
        val context = context
        // Does nothing when detached, since there is no context to start the activity from.
        if (context != null) {
            context.startActivitySafe(intent)
        }
    }

    companion object {
        /**
         * Log tag for every LogUtils call in this fragment.
         */
        private const val TAG = "PrivacyFragment"
    }
}
