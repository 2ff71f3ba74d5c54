/*
 * Gives banner components a shared listener and Glide image loading into an ImageView at the
 * image's original size. A finished load shows the whole component view and calls onComplete; a
 * failed load hides it and calls onCancel. Subclasses supply the context used for loading.
 */
package app.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import component.ComponentView

import questionnaire.QuestionnaireLog

/**
 * Loading uses the abstract context property supplied by subclasses, not the constructor argument.
 */
@Suppress("RedundantModalityModifier")
abstract class BaseComponent(context: Context) : ComponentView<View> {
    /**
     * While this is null, load results are only logged.
     */
    var listener: BannerListener? = null

    fun loadImage(view: ImageView?, url: String?) {
        // A null view or an empty URL starts no request, so no callback fires and visibility stays
        // as it is.
        if (view != null && !url.isNullOrEmpty()) {
            val options = RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            // Requests use the application context, so they are not tied to an activity's
            // lifecycle.
            Glide.with(context.applicationContext)
                .applyDefaultRequestOptions(options)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The whole component view is shown, not only the ImageView.
                        this@BaseComponent.view.visibility = View.VISIBLE
                        QuestionnaireLog.debug(TAG, "img load success")
                        listener?.onComplete()
                        // Returning false lets Glide still put the drawable into the target view.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed load hides the whole component, and the listener is told to
                        // cancel.
                        this@BaseComponent.view.visibility = View.GONE
                        QuestionnaireLog.error(TAG, "img load failed:$e")
                        listener?.onCancel()
                        return false
                    }
                })
                .into(view)
        }
    }

    abstract val context: Context

    companion object {
        private const val TAG = "BaseComponent"
    }
}
