/*
 * Builds and shows a bottom sheet of share channels, and routes each share request by an integer
 * channel code either to ShareHelper or to CommonUtil.showSnsShareDialog. showShareDialog creates
 * the channel list and fills a four-column grid that does not scroll, using ShareChannelAdapter.
 * It keeps the sheet in the shared dialog field. A tap in the adapter performs the share and then
 * calls dismissDialog, which dismisses the sheet and clears that field. shareToChannel takes the
 * same codes with the content given as JSON, and shareToSystem converts click bounds from dp to
 * pixels for the share dialog.
 */
package valrenia.share

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ids.DrawableIds
import app.res.ids.LayoutIds
import app.res.ids.StringIds
import app.res.ids.ViewIds
import app.util.CommonUtil
import com.coloros.operationManual.valrenia.bean.ShareChannel
import com.coloros.operationManual.valrenia.bean.ShareContent
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.view.GridSpacingItemDecoration
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.google.gson.Gson
import share.ShareHelper
import app.res.ids.StyleIds

object ShareManager{
    private const val TAG = "ShareManager"
    /**
     * Set by showShareDialog and reset to null by dismissDialog, which both the close button and
     * every channel tap call.
     */
    private var dialog: COUIBottomSheetDialog? = null

    /**
     * Binds one grid cell per ShareChannel; the activity and content passed in are used for
     * whichever channel the user taps, so one adapter serves a single share request.
     */
    class ShareChannelAdapter(private val activity: Activity,
        private val shareChannels: List<ShareChannel>,
        private val shareContent: ShareContent
    ) : RecyclerView.Adapter<ShareChannelAdapter.ShareChannelViewHolder>() {
        override fun onBindViewHolder(holder: ShareChannelViewHolder, position: Int) {
            if (shareChannels.isEmpty()) return
            val channel = shareChannels[position]
            holder.icon.setImageResource(channel.imgRes)
            holder.title.text = channel.name
            holder.container.setOnClickListener {
                LogUtils.debug(TAG, "onclick:$channel")
                // These type codes match the ones assigned in createShareChannels: 0 and 1 both
                // call shareToWeChat and differ only in the boolean, 2 and 3 go to their own
                // helpers, and -1 opens the generic share dialog; any other code only dismisses
                // the sheet.
                when (channel.type) {
                    0 -> ShareHelper.shareToWeChat(
                        activity,
                        shareContent,
                        true
                    )
                    1 -> ShareHelper.shareToWeChat(
                        activity,
                        shareContent,
                        false
                    )
                    2 -> ShareHelper.shareToQq(
                        activity,
                        shareContent
                    )
                    3 -> ShareHelper.shareToWeibo(
                        activity,
                        shareContent
                    )
                    -1 -> CommonUtil.showSnsShareDialog(
                        activity, imagePath = null, title = shareContent.title,
                        summary = shareContent.shareText, url = shareContent.url, picDiaplay = null
                    )
                }
                // Runs after the share call returns for every code, including a code that matches
                // no branch, so the sheet closes after any tap.
                dismissDialog()
            }
        }

        override fun getItemCount(): Int {
            return shareChannels.size
        }

        /**
         * Inflated with attachToRoot false because RecyclerView attaches item views itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareChannelViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.shareChannelItem, parent, false)
            return ShareChannelViewHolder(view)
        }

        /**
         * Looks up the three views once per holder, so onBindViewHolder only sets data on them.
         */
        class ShareChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: ConstraintLayout = itemView.findViewById(ViewIds.channelContainer)
            val icon: ImageView = itemView.findViewById(ViewIds.channelIcon)
            val title: TextView = itemView.findViewById(ViewIds.channelName)
        }
    }

    /**
     * Builds the five channels in display order; with the four-column grid in showShareDialog, the
     * first four fill one row and the -1 entry sits alone on a second row. Each type code here
     * needs a matching branch in onBindViewHolder, or tapping it only closes the sheet.
     */
    private fun createShareChannels(context: Context): MutableList<ShareChannel> {
        val channels = ArrayList<ShareChannel>()
        channels.add(
            ShareChannel(
                context.getString(StringIds.shareWechat), DrawableIds.icShareWechat,
                0
            )
        )
        channels.add(
            ShareChannel(
                context.getString(StringIds.shareWechatMoments), DrawableIds.icShareWechatMoments,
                1
            )
        )
        channels.add(
            ShareChannel(
                context.getString(StringIds.shareQq), DrawableIds.icShareQq,
                2
            )
        )
        channels.add(
            ShareChannel(
                context.getString(StringIds.shareWeibo), DrawableIds.icShareWeibo,
                3
            )
        )
        channels.add(
            ShareChannel(
                context.getString(StringIds.shareMore), DrawableIds.icShareMore,
                -1
            )
        )
        return channels
    }

    /** Shares the app itself through the system share sheet. */
    fun shareApp(activity: Activity) {
        // Passes the app label as two of the arguments, with the remaining ones null.
        val name = activity.applicationInfo.loadLabel(activity.packageManager).toString()
        CommonUtil.showSnsShareDialog(activity, null, name, name, null, null)
    }

    fun handleShareEvent(activity: Activity){
        ShareHelper.initSdks(activity)
    }


    /**
     * Creates a new sheet on each call and stores it in dialog, replacing any earlier reference;
     * the content passed in is captured by the adapter and used only when a channel is tapped.
     */
    fun showShareDialog(context: Activity, shareContent: ShareContent) {
        val channels = createShareChannels(context)
        dialog = COUIBottomSheetDialog(context, StyleIds.bottomSheetDialog)
        // Dragging is disabled so the sheet cannot be pulled down; the drag handle is hidden
        // further below.
        dialog?.behavior?.setDraggable(false)
        val layoutInflater = LayoutInflater.from(context)
        val contentView =
            layoutInflater.inflate(LayoutIds.shareDialog, null, false)
        dialog?.setContentView(contentView)
        // The drag view is reached through the dialog's panel layout; any failure there is only
        // logged, so the dialog is still shown.
        try{
            dialog?.panelContentLayout?.dragView?.visibility = View.INVISIBLE
        }catch (t: Throwable){
            LogUtils.error(TAG,"setDraggableVisibility failed:${t.message}")
        }
        val closeBtn = contentView.findViewById<TextView>(ViewIds.shareClose)
        closeBtn.setOnClickListener { onShareCloseClick(it) }
        val recyclerView = contentView.findViewById<RecyclerView>(ViewIds.shareChannelList)
        // Four columns with both scroll directions disabled, so all channels are laid out at once
        // as a fixed grid inside the sheet.
        val layoutManager =
            object : GridLayoutManager(context, 4) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = false
            }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = ShareChannelAdapter(context, channels, shareContent)
        // Posted so it runs after layout, when measuredWidth holds the real width rather than
        // zero.
        recyclerView.post { addChannelDecoration(recyclerView, context) }
        dialog?.show()
    }

    /**
     * Takes the channel as an int and the content as JSON; codes 0 to 3 match onBindViewHolder,
     * and any other value, not only -1, opens the generic share dialog.
     */
    fun shareToChannel(activity: Activity, channel: Int, shareInfo: String) {
        // Catches Throwable, so a malformed JSON string or a failing share call is logged rather
        // than thrown to the caller.
        try {
            LogUtils.debug(TAG, "shareToChannel, $channel, shareInfo -> $shareInfo")
            val shareContent = Gson().fromJson(shareInfo, ShareContent::class.java)
            when (channel) {
                0 -> ShareHelper.shareToWeChat(
                    activity,
                    shareContent,
                    true
                )
                1 -> ShareHelper.shareToWeChat(
                    activity,
                    shareContent,
                    false
                )
                2 -> ShareHelper.shareToQq(
                    activity,
                    shareContent
                )
                3 -> ShareHelper.shareToWeibo(
                    activity,
                    shareContent
                )
                else -> {
                    CommonUtil.showSnsShareDialog(
                        activity, imagePath = null, title = shareContent.title,
                        summary = shareContent.shareText, url = shareContent.url, picDiaplay = null
                    )
                }
            }
        } catch (e: Throwable) {
            LogUtils.error(TAG, "shareToChannel, e:$e")
        }
    }


    /**
     * Converts the clicked element's bounds from dp to pixels for the dialog's location array.
     * Each value is truncated to an integer before scaling: with density 2.75, a clickX of 100
     * becomes 275. y also gets the status bar height added.
     */
    fun shareToSystem(activity: Activity, share: ShareContent) {
        val density = activity.resources.displayMetrics.density
        var x = 0
        var y = 0
        var w = 0
        var h = 0
        var error: Throwable? = null
        // If a conversion throws, the values already set keep their pixel results and the rest
        // stay 0. The error is logged, and the share dialog is still shown with that array.
        try {
            x = (share.clickX.toInt() * density).toInt()
            y = (share.clickY.toInt() * density).toInt() + FeedbackUtils.getStatusBarHeight(activity)
            w = (share.width.toInt() * density).toInt()
            h = (share.height.toInt() * density).toInt()
        } catch (t: Throwable) {
            error = t
        }
        error?.let {
            LogUtils.error(TAG, "shareToSystem error: $it")
        }
        CommonUtil.showSnsShareDialog(
            activity, imagePath = null, title = share.title,
            summary = share.shareText, url = share.url, picDiaplay = null,
            location = intArrayOf(x, y, w, h)
        )
    }


    /**
     * Derives spacing for the fixed four-column grid from the measured width. For example, a width
     * of 1080 px gives a gap of 270, and the item width is 32 dp converted to pixels.
     */
    private fun addChannelDecoration(recyclerView: RecyclerView, activity: Activity) {
        val width = recyclerView.measuredWidth
        val gap = width / 4
        val itemWidth = CommonUtil.dpToPx(activity, 32f)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, itemWidth, width, gap))
    }

    private fun onShareCloseClick(view: View) {
        dismissDialog()
        LogUtils.debug(TAG, "shareClose onclick")
    }

    /**
     * Dismisses any open sheet and clears the reference; when dialog is already null it only sets
     * it to null again.
     */
    private fun dismissDialog() {
        dialog?.let {
            it.dismiss()
        }
        dialog = null
    }
}
