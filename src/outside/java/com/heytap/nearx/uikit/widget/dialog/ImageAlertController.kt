/*
 * Drives an alert dialog variant that can show a header image above the title, a close control, or
 * an image-only layout. Settings come in through AppendParams.apply, which stores the header flag,
 * the image resource and the image-only flag. setupTitleImg then looks up the window's views and
 * reads those flags to set visibility, margins and dismiss handlers. setupTitleImg must run before
 * setTheme2Dimen, because the close view that setTheme2Dimen hides is a lateinit field assigned in
 * setupTitleImg. The button helpers restyle buttons inherited from AlertController.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView
import com.heytap.nearx.uikit.internal.widget.rebound.ui.Util
import com.heytap.nearx.uikit.utils.NearDrawableUtil

class ImageAlertController(
    context: Context, di: AppCompatDialog,
    window: Window
) :
    AlertController(context, di, window) {

    private lateinit var parentPanel: LinearLayout

    private lateinit var mContainer: RelativeLayout

    private lateinit var mTitleImg: android.widget.ImageView

    private lateinit var mClose: android.view.View

    private lateinit var mNoHeaderClose: android.widget.ImageView

    private lateinit var mTitleContainer: FrameLayout

    /**
     * Read only by setupTitleImg, where it chooses between the header layout and the no-header
     * layout, which adds a top margin to the title.
     */
    private var mHasHeader: Boolean = false

    private var mImgTitleResource: Int = 0

    /**
     * The image-only branch runs after the header branch, so it overrides the visibility of the
     * image and the header close view whatever mHasHeader is.
     */
    private var imgOnly = false

    init {
        // Resolves the layout resource from the NearImageDialogStyle theme attribute;
        // mAlertDialogLayout becomes 0 if the theme sets no layout.
        val array = context.obtainStyledAttributes(
            null,
            R.styleable.AlertDialog, R.attr.NearImageDialogStyle, 0
        )
        mAlertDialogLayout = array.getResourceId(
            R.styleable.AlertDialog_android_layout,
            0
        )
        array.recycle()
    }


    private fun setHasHeader(hasHeader: Boolean) {
        mHasHeader = hasHeader
    }


    private fun setImgResource(mImgTitleResource: Int) {
        this.mImgTitleResource = mImgTitleResource
    }

    fun chargeButtonTextColor() {
        mButtonPositive.setTextColor(Color.WHITE)
    }

    fun chargeButtons() {
        mButtonNegative.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
        mButtonNeutral.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
    }

    fun setImgOnly(imgOnly: Boolean) {
        this.imgOnly = imgOnly
    }


    /**
     * Acts only under theme 2, and expects setupTitleImg to have run first, since mClose is a
     * lateinit field assigned there and reading it earlier throws.
     */
    fun setTheme2Dimen() {
        if (NearManager.isTheme2()) {
            mClose.visibility = View.GONE
            val topPanel: ViewGroup = mWindow.findViewById(R.id.topPanel)
            val scrollView: FrameLayout = mWindow.findViewById(R.id.scrollView)

            val dimen: Int =
                mContext.resources.getDimensionPixelSize(R.dimen.nx_dialog_margin_horizontal_theme2)
            //title
            if (TextUtils.isEmpty(mMessage)) {
                // With no message, the top panel gets the horizontal margin dimen as both top and
                // bottom padding; with a message, the bottom padding switches to the child margin
                // dimen.
                topPanel.setPadding(0, dimen, 0, dimen)
            } else {
                topPanel.setPadding(
                    0,
                    dimen,
                    0,
                    mContext.resources.getDimensionPixelSize(R.dimen.nx_dialog_child_margin_theme2)
                )
            }
            //message
            if (!TextUtils.isEmpty(mTitle)) {
                // Bottom padding goes on the scroll view only when a title is present; otherwise
                // its padding is left unchanged.
                scrollView.setPadding(0, 0, 0, dimen)
            }
        }
    }

    /**
     * Every view is fetched by id from the dialog window, so this must run after the layout is
     * installed there and after AppendParams.apply has set the flags read below.
     */
    fun setupTitleImg() {
        parentPanel = mWindow.findViewById(R.id.parentPanel)
        mContainer = mWindow.findViewById(R.id.image_template)
        mTitleImg = mWindow.findViewById(R.id.top_img)
        mClose = mWindow.findViewById(R.id.iv_close)
        mNoHeaderClose = mWindow.findViewById(R.id.no_heard_close)
        mTitleContainer = mWindow.findViewById(R.id.fl_container_title)
        if (mHasHeader) {
            if (!imgOnly) {
                // With a header but not image-only, the image is stretched to its bounds and
                // capped at the pixel height Util.dpToPx returns for 82.
                mTitleImg.scaleType = android.widget.ImageView.ScaleType.FIT_XY
                mTitleImg.maxHeight = Util.dpToPx(82F, mContext.resources)
            }
            mContainer.visibility = View.VISIBLE
            mTitleImg.visibility = View.VISIBLE
            mClose.visibility = View.VISIBLE
            mNoHeaderClose.visibility = View.GONE
            mTitleImg.setImageResource(this@ImageAlertController.mImgTitleResource)
            // The header close view dismisses the dialog.
            mClose.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    this@ImageAlertController.mDialog.dismiss()
                }
            })
        } else {
            // Without a header, the image container is hidden and the title container gets a top
            // margin of the NXM5 dimen; the no-header close view keeps whatever visibility the
            // layout gives it.
            mContainer.visibility = View.GONE
            mTitleImg.visibility = View.GONE
            mClose.visibility = View.GONE
            val marginTop = mContext.resources.getDimensionPixelSize(R.dimen.NXM5)
            // The cast requires the title container's parent to be a LinearLayout; any other
            // parent type throws ClassCastException here.
            val layoutParams: LinearLayout.LayoutParams =
                mTitleContainer.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, marginTop, 0, 0)
            mTitleContainer.layoutParams = layoutParams
            mNoHeaderClose.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    this@ImageAlertController.mDialog.dismiss()
                }
            })
        }

        // 纯图样式的逻辑
        if (imgOnly) {
            // Hides the header close view, shows the image and, through casts that require top_img
            // to be an AutoImageView, rounds all four of its corners.
            mClose.visibility = View.GONE
            mTitleImg.visibility = View.VISIBLE
            (mTitleImg as AutoImageView).setBottomLeftRadius(true)
            (mTitleImg as AutoImageView).setBottomRightRadius(true)
            (mTitleImg as AutoImageView).setTopLeftRadius(true)
            (mTitleImg as AutoImageView).setTopRightRadius(true)
            mTitleImg.setImageResource(mImgTitleResource)
            val closeView = ImageView(mContext)
            parentPanel.clipChildren = true
            parentPanel.clipToPadding = true
            val start = parentPanel.paddingStart
            val end = parentPanel.paddingEnd
            // Top and bottom padding of the parent panel are cleared, while start and end padding
            // are kept.
            parentPanel.setPaddingRelative(start, 0, end, 0)
            closeView.setImageDrawable(
                NearDrawableUtil.getCompatDrawable(
                    mContext,
                    R.drawable.nx_close_only_image_icon
                )
            )
            // The close button is centred horizontally in wrap-content frame parameters and added
            // to the window content, outside the panel.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            closeView.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    this@ImageAlertController.mDialog.dismiss()
                }
            })
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // Posting moves the margin calculation into a later message, so measuredHeight is not
            // read now, when it may still be 0. If mHandler is null nothing is posted and no close
            // button appears. Example: if dpToPx(50F) gives 150 and the container measures 600,
            // topMargin is 750 pixels.
            mHandler?.post(object : Runnable {
                override fun run() {
                    layoutParams.topMargin =
                        Util.dpToPx(50F, mContext.resources) + mContainer.measuredHeight
                    mWindow.addContentView(closeView, layoutParams)
                }
            })
        }

    }


    /**
     * Holds the header settings until apply copies them into a controller; setupTitleImg reads
     * them only once, so later changes have no effect on views already set up.
     */
    class AppendParams {
        var mHasHeader: Boolean = false

        var mTitleResource: Int = 0

        var imgOnly: Boolean = false

        fun apply(dialogController: ImageAlertController) {
            dialogController.setImgResource(mTitleResource)
            dialogController.setHasHeader(mHasHeader)
            dialogController.setImgOnly(imgOnly)
        }


    }
}
