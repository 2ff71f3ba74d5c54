/*
 * Extends AlertDialog with a controller chosen by a delete-dialog option, plus a builder that
 * produces this dialog. The main constructor passes its arguments to the base class and then calls
 * createDialog. createDialog picks the controller and the outside-touch behaviour, and sets
 * bottom, full-width gravity. The cancel-listener constructor only creates a plain controller.
 * Builder.create passes false for createThemeResource, then copies its stored parameters into the
 * dialog's controller and listeners.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity

open class NearAlertDialog : AlertDialog {

    @JvmOverloads
    constructor(
        context: Context,
        themeResId: Int = 0,
        createThemeResource: Boolean = true,
        deleteDialogOption: Int = 0
    ) : super(context, themeResId, createThemeResource, deleteDialogOption) {
        createDialog(deleteDialogOption)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) :
            super(context, cancelable, cancelListener) {
        mAlert = AlertController(context, this, window)
    }

    override fun createDialog(deleteDialogOption: Int) {
        // A positive option, such as 1, selects the four-argument controller and lets outside
        // touches cancel; 0 or a negative value uses the default controller and ignores outside
        // touches.
        if (deleteDialogOption > 0) {
            mAlert = AlertController(context, this, window, deleteDialogOption)
            setCanceledOnTouchOutside(true)
        } else {
            mAlert = AlertController(context, this, window)
            setCanceledOnTouchOutside(false)
        }
        val window = this.window
        val layoutParams = window?.attributes
        if (layoutParams != null) {
            // Gravity is set on the window's attributes object; nothing changes if the window or
            // its attributes are null.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        }
    }

    open class Builder : AlertDialog.Builder {

        /**
         * Constructor using a context for this builder and the [AlertDialog] it creates.
         */
        constructor(context: Context) : super(context)

        /**
         * Constructor using a context and theme for this builder and the [AlertDialog] it creates.
         */
        constructor(context: Context, theme: Int) : super(context, theme)

        override fun create(): AlertDialog {
            val dialog = NearAlertDialog(P.mContext, mTheme, false, mDeleteDialogOption)
            // P.apply targets the controller built in the constructor, so the parameters land on
            // the controller chosen for mDeleteDialogOption.
            P.apply(dialog.mAlert)
            dialog.setCancelable(P.mCancelable)
            dialog.setOnCancelListener(P.mOnCancelListener)
            dialog.setOnDismissListener(P.mOnDismissListener)
            // Only the key listener is guarded; the cancel and dismiss listeners are set even when
            // they are null.
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener)
            }
            return dialog
        }
    }

}
