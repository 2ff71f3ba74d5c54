/*
 * Hosts a scrolling edit field, built in code at construction, inside a preference row and keeps a
 * string value in _content. Construction reads content and hint from attributes, checks whether a
 * title is set to choose paddings, and then styles the field. Each bind moves that one field into
 * the layout's edittext_container, so typed text and the field instance outlive rebinding. The
 * value arrives through onGetDefaultValue and onSetInitialValue and ends in setContent, which
 * updates the field, persists non-null values and tells dependents when the emptiness of the value
 * changes. For non-persistent preferences, the live text is kept across recreation in SavedState.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearEditText
import com.heytap.nearx.uikit.widget.NearScrolledEditText

/**
 * Preference that shows an editable text field inside its layout.
 */
open class NearInputPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.nxInputPreferenceStyle,
    defStyleRes: Int = 0
) : NearPreference(context, attrs, defStyleAttr) {

    private var hasFocus: Boolean = false //是否获取焦点

    /**
     * Changed only through setContent, so it can lag behind what the user types into the field.
     */
    private var _content: CharSequence? = null
    /**
     * Copied to the field on bind, and only when it is non-empty.
     */
    private var _hint: CharSequence? = null

    private var deleteButton: ImageView? = null

    private var ellipsisMode: Boolean = false
    private var enableEllipsize: Boolean = false

    /**
     * Refreshed on every bind from the nx_preference view; null before the first bind or when the
     * layout lacks that view.
     */
    private var mPreferenceView: View? = null

    /**
     * Fixed at construction; it picks which pair of paddings the field gets.
     */
    private val hasTitle: Boolean

    private var mEditTextHasTitlePaddingTop = 0
    private var mEditTextHasTitlePaddingBottom = 0
    private var mEditTextNoTitlePaddingTop = 0
    private var mEditTextNoTitlePaddingBottom = 0
    private var mEditTextPaddingEnd = 0
    /**
     * The [EditText] widget shown inside this preference.
     */
    val editText: NearEditText

    /**
     * Returns the field's current text, including unsaved typing, and falls back to the last value
     * given to setContent.
     */
    val content: CharSequence?
        get() {
            editText?.let {
                return it.text
            }
            return _content
        }

    val hint: CharSequence?
        get() {
            return _hint
        }

    open val preferenceView: View?
        get() {
            return mPreferenceView
        }

    init {

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NXColorInputPreference,
            defStyleAttr, 0
        )
        // Going through setContent and setHint applies their change checks and notifications to
        // the attribute values too.
        setContent(a.getText(R.styleable.NXColorInputPreference_nxContent))
        setHint(a.getText(R.styleable.NXColorInputPreference_nxHint))
        a.recycle()

        // Reads the standard Preference attributes a second time, only to learn whether
        // android:title was given.
        var ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, 0)
        hasTitle = ta.getText(R.styleable.Preference_android_title) != null
        ta.recycle()

        mEditTextHasTitlePaddingTop =
            context.resources.getDimensionPixelSize(R.dimen.nx_input_edit_text_has_title_padding_top)
        mEditTextHasTitlePaddingBottom =
            context.resources.getDimensionPixelSize(R.dimen.nx_input_edit_text_has_title_padding_bottom)
        mEditTextNoTitlePaddingTop =
            context.resources.getDimensionPixelSize(R.dimen.nx_input_edit_text_no_title_padding_top)
        mEditTextNoTitlePaddingBottom =
            context.resources.getDimensionPixelOffset(R.dimen.nx_input_edit_text_no_title_padding_bottom)
        mEditTextPaddingEnd =
            context.resources.getDimensionPixelOffset(R.dimen.nx_input_preference_padding_end)

        // Creating the field in code, not inflating it, lets one instance move between bound
        // layouts. The android.R.id.input id lets onBindViewHolder tell whether the field is
        // already in place.
        editText = NearScrolledEditText(context!!, attrs, R.attr.nxInputPreferenceEditTextStyle)
        editText.id = android.R.id.input
        editText.maxLines = 5
        editText.setFastDeletable(true)
        editText.isVerticalScrollBarEnabled = false
        editText.setLineSpacing(0f, 1.1f)
        editText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // The dimension is already resolved to pixels, so COMPLEX_UNIT_PX stops setTextSize from
        // scaling it a second time.
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.nx_input_preference_text_size)
                .toFloat()
        )
        if (hasTitle) {
            editText.setPaddingRelative(
                0,
                mEditTextHasTitlePaddingTop,
                0, mEditTextHasTitlePaddingBottom
            )
        } else {
            // Without a title the field gets the no-title paddings, and only this case also sets
            // box background mode 0.
            editText.setPaddingRelative(
                0,
                mEditTextNoTitlePaddingTop,
                0, mEditTextNoTitlePaddingBottom
            )
            editText.setBoxBackgroundMode(0)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        mPreferenceView = holder.findViewById(R.id.nx_preference)

        val customEditText: EditText?
        val editTextContainer = holder.findViewById(R.id.edittext_container)

        // When the container is missing or is not a ViewGroup, the field is not attached for this
        // bind.
        if (editTextContainer is ViewGroup) {
            customEditText = editTextContainer.findViewById(android.R.id.input)
            // If the container holds a different input view, or none, the field is detached from
            // its old parent first, because addView throws for a view that already has a parent.
            // It then replaces the container's contents. When the field is already there, nothing
            // moves, so its cursor and focus stay.
            if (editText != customEditText) {
                (editText.parent as? ViewGroup)?.removeView(editText)

                editTextContainer.removeAllViews()
                editTextContainer.addView(
                    editText,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        // A null or empty hint leaves the field's current hint as it is.
        if (!TextUtils.isEmpty(hint)) {
            editText.hint = hint
        }

        // Matches the preference's enabled state on every bind.
        editText.isEnabled = isEnabled

    }

    /**
     * The default value is read as a string, and onSetInitialValue casts it back to String.
     */
    public override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        return a.getString(index)
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {

        // Null, or any Parcelable that is not exactly this SavedState class, goes straight to the
        // superclass.
        if (state == null || state.javaClass != NearInputPreference.SavedState::class.java) {
            super.onRestoreInstanceState(state)
            return
        }

        val myState = state as NearInputPreference.SavedState
        super.onRestoreInstanceState(myState.superState)
        // Restoring through setContent also refreshes the field, persists the value and updates
        // dependents.
        setContent(myState.mText)
    }

    public override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // A persistent preference rebuilds its value from storage, so only the superclass state is
        // kept.
        if (isPersistent) {
            // No need to save instance state since it's persistent
            return superState!!
        }

        val myState = NearInputPreference.SavedState(superState!!)
        // If content is null, mText stays null, and restoring then calls setContent(null).
        if (content != null) {
            myState.mText = content.toString()
        }

        return myState
    }

    public override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {

        // Without a persisted value to restore or a default value, nothing is applied.
        if (!restorePersistedValue && defaultValue == null) {
            return
        }
        // With nothing stored, the current _content is the fallback. For example, stored "abc"
        // yields "abc", and no stored value with _content "x" yields "x".
        val value: String? = if (restorePersistedValue) {
            getPersistedString(_content?.toString())
        } else {
            defaultValue as String
        }
        setContent(value)
    }

    /**
     * Sets the content.
     */
    fun setContent(content: CharSequence?) {
        run {
            // TextUtils.equals compares characters and handles null, so setting "a" over "a" sends
            // no change notification.
            if (!TextUtils.equals(_content, content)) {
                notifyChanged()
            }

            // Sampled before the update, because dependents are told only when emptiness flips.
            // Going from "" to "a" gives true then false, so notifyDependencyChange(false) is
            // called; going from "a" to "b" makes no call.
            val wasBlocking = shouldDisableDependents()

            _content = content
            editText?.setText(content)

            // A null value is not persisted, so the stored value stays as it was.
            if (content != null) {
                persistString(content.toString())
            }

            val isBlocking = shouldDisableDependents()
            if (isBlocking != wasBlocking) {
                notifyDependencyChange(isBlocking)
            }

        }
    }


    fun setHint(hint: CharSequence?) {
        // Notifies only on a real change, where != uses equals. Null to null, or equal text, does
        // nothing.
        if (hint == null && _hint != null || hint != null && hint != _hint) {
            _hint = hint
            notifyChanged()
        }
    }

    /**
     * Dependents are disabled while the content is null or empty.
     */
    public override fun shouldDisableDependents(): Boolean {
        val shouldDisableDependents = TextUtils.isEmpty(content)
        return shouldDisableDependents || super.shouldDisableDependents()
    }

    /**
     * Carries the text through a Parcel, writing the superclass fields first and then mText, in
     * the same order the Parcel constructor reads them.
     */
    class SavedState : Preference.BaseSavedState {

        internal var mText: String? = null

        constructor(source: Parcel) : super(source) {
            mText = source.readString()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(mText)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(`in`: Parcel): SavedState {
                        return SavedState(`in`)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {

        private const val TIME_DELAY = 100
        private const val ELLIPSIS = "..."
    }
}
