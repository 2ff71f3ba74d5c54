/*
 * Resolves attributes of a context's theme into colors, color state lists, dimensions, floats and
 * drawables. Most of these methods fall back to 0, null or a given default when nothing usable is
 * found. setTheme picks one of several activity themes by comparing a theme-type attribute with
 * NearManager's current theme type.
 */
package com.heytap.nearx.uikit.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R

object NearThemeUtil {

    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        // Defaults to 0, which is the same value as a fully transparent color defined in the
        // theme.
        return getAttrColor(context, attr, 0)
    }

    @JvmStatic
    fun getAttrColor(context: Context, attr: Int, defaultColor: Int): Int {
        val attrs = intArrayOf(attr)
        val a = (context.theme).obtainStyledAttributes(attrs)
        // The color is read before recycle, since the array must not be used afterwards. The
        // default is returned when the theme does not define the attribute.
        val result = a.getColor(0, defaultColor)
        a.recycle()
        return result
    }

    @JvmStatic
    fun getAttrColorStateList(context: Context, attr: Int): ColorStateList? {
        val typedValue = TypedValue()
        // The result of resolveAttribute is ignored, so an unresolved attribute leaves resourceId
        // at 0 for the lookup below.
        context.theme.resolveAttribute(attr, typedValue, true)
        return v.a_2.d(context,
                typedValue.resourceId)
    }

    @JvmStatic
    fun getAttrDimen(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // An unresolved attribute leaves data at 0, which converts to 0 pixels.
        @Suppress("DEPRECATION")
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
    }

    @JvmStatic
    fun getAttrFloatValue(context: Context, attr: Int): Float {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // float reinterprets the raw data bits, so the result is meaningful only for a float
        // attribute; an unresolved attribute gives 0.
        return typedValue.float
    }

    @JvmStatic
    fun getAttrDrawable(context: Context, attr: Int): Drawable? {
        // Reads the attribute through the context's styled attributes and delegates to the
        // TypedArray overload at index 0. The array is recycled only after the drawable has been
        // obtained.
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        val drawable = getAttrDrawable(context, array, 0)
        array.recycle()
        return drawable
    }

    /**
     * 获取当前主色
     */
    @JvmStatic
    fun getCustomAccentColor(context: Context): Int {
        return getAttrColor(context, R.attr.nxTintControlNormal)
    }

    @JvmStatic
    fun setTheme(activity: Activity, vararg activityThemeResIds: Int){

        // With no ids nothing changes. A single id is set directly, with no theme-type check.
        if (activityThemeResIds.size == 1) {
            activity.setTheme(activityThemeResIds[0])
        }else if (activityThemeResIds.size > 1) {
            for (activityThemeResId in activityThemeResIds) {
                // Each candidate is applied over the current theme with force set to true, so its
                // type attribute can be read. The applied style remains on the theme even when its
                // type does not match.
                activity.theme.applyStyle(activityThemeResId, true)

                val obtainTypeValue = TypedValue()
                activity.theme.resolveAttribute(R.attr.NearThemeTypePleaseDoNotModify, obtainTypeValue, true)
                val themeType = obtainTypeValue.data
                // 选用与当前主题类型一致的主题
                if (NearManager.getThemeType() == themeType) {
                    activity.setTheme(activityThemeResId)
                    break
                }
            }
        }

    }


    /**
     * 获取属性引用的Drawable，未引用资源时返回null
     */
    @JvmStatic
    fun getAttrDrawable(context: Context, typedArray: TypedArray, index: Int): Drawable? {
        val v = typedArray.peekValue(index) ?: return null
        // A TYPE_ATTRIBUTE value is a theme reference that did not resolve, so no drawable is
        // loaded for it.
        if (v.type == TypedValue.TYPE_ATTRIBUTE) {
            return null
        }
        return if (v.resourceId != 0) {
            e.a_2.b(context, v.resourceId)
        } else null
    }
}
