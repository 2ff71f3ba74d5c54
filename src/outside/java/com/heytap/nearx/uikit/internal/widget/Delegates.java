/*
 * Picks, for each of twenty widget kinds, one of five theme-specific implementation objects
 * according to the theme that NearManager reports at the moment of the call. Every factory method
 * asks NearManager.isTheme1 through isTheme4 in that order, returns a new instance of the matching
 * Theme class for the first check that is true, and falls through to the Theme5 class when none
 * is. The class keeps no state, so each call builds a fresh object, and repeated calls can yield
 * different classes if the reported theme changes between them. Each result is returned through an
 * unchecked generic cast, so the caller's target type decides what T is.
 */
package com.heytap.nearx.uikit.internal.widget;

import com.heytap.nearx.uikit.NearManager;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonLabelTheme1;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonLabelTheme2;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonLabelTheme3;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonLabelTheme4;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonLabelTheme5;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonTheme1;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonTheme2;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonTheme3;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonTheme4;
import com.heytap.nearx.uikit.internal.widget.floatingbutton.NearFloatingButtonTheme5;
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuViewTheme1;
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuViewTheme2;
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuViewTheme3;
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuViewTheme4;
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuViewTheme5;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceCategoryTheme1;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceCategoryTheme2;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceCategoryTheme3;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceCategoryTheme4;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceCategoryTheme5;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceTheme1;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceTheme2;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceTheme3;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceTheme4;
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceTheme5;
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceTheme1;
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceTheme2;
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceTheme3;
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceTheme4;
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceTheme5;
import com.heytap.nearx.uikit.internal.widget.progress.NearHorizontalProgressBarTheme1;
import com.heytap.nearx.uikit.internal.widget.progress.NearHorizontalProgressBarTheme2;
import com.heytap.nearx.uikit.internal.widget.progress.NearHorizontalProgressBarTheme3;
import com.heytap.nearx.uikit.internal.widget.progress.NearHorizontalProgressBarTheme4;
import com.heytap.nearx.uikit.internal.widget.progress.NearHorizontalProgressBarTheme5;

/**
 * Final and without fields; every factory is static, so callers need no instance.
 */
public final class Delegates {

    /**
     * Public no-argument constructor; an instance gives access to nothing beyond the static
     * methods.
     */
    public Delegates() {
    }

    /**
     * Returns an action menu delegate from the menu subpackage. T is inferred from the assignment
     * target and erased at run time, so a wrong target type surfaces as a ClassCastException only
     * where the caller stores or uses the result.
     */
    public static final <T> T createInnerActionMenuViewDelegateDelegate() {
        // The checks run in a fixed order and the first true one wins: if NearManager reported
        // both theme 1 and theme 2, the Theme1 class would be returned.
        if (NearManager.isTheme1()) {
            return (T) new InnerActionMenuViewTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new InnerActionMenuViewTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new InnerActionMenuViewTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new InnerActionMenuViewTheme4();
        } else {
            // Reached when isTheme1 through isTheme4 all return false, so Theme5 is the default
            // for any theme outside the first four.
            return (T) new InnerActionMenuViewTheme5();
        }
    }

    /**
     * Bottom navigation delegate. These Theme classes have no import, so they resolve within this
     * same package.
     */
    public static final <T> T createNearBottomNavigationViewDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearBottomNavigationViewTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearBottomNavigationViewTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearBottomNavigationViewTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearBottomNavigationViewTheme4();
        } else {
            return (T) new NearBottomNavigationViewTheme5();
        }
    }

    /**
     * Button delegate. Each call yields its own object, so two buttons built under the same theme
     * get separate delegates.
     */
    public static final <T> T createNearButtonDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearButtonTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearButtonTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearButtonTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearButtonTheme4();
        } else {
            return (T) new NearButtonTheme5();
        }
    }

    /**
     * Check box delegate. For example, with NearManager reporting theme 3 only, the first two
     * checks fail and NearCheckBoxTheme3 is returned.
     */
    public static final <T> T createNearCheckBoxDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearCheckBoxTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearCheckBoxTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearCheckBoxTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearCheckBoxTheme4();
        } else {
            return (T) new NearCheckBoxTheme5();
        }
    }

    /**
     * Circle progress bar delegate, resolved from this package, unlike the horizontal progress bar
     * classes imported from the progress subpackage.
     */
    public static final <T> T createNearCircleProgressBarDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearCircleProgressBarTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearCircleProgressBarTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearCircleProgressBarTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearCircleProgressBarTheme4();
        } else {
            return (T) new NearCircleProgressBarTheme5();
        }
    }

    /**
     * Edit text delegate. NearManager is consulted on every call rather than cached, so the class
     * returned follows the theme reported at that moment.
     */
    public static final <T> T createNearEditTextDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearEditTextTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearEditTextTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearEditTextTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearEditTextTheme4();
        } else {
            return (T) new NearEditTextTheme5();
        }
    }

    /**
     * Expandable list view delegate. It uses the same five-way selection, with Theme5 as the
     * fallback.
     */
    public static final <T> T createNearExpandableListViewDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearExpandableListViewTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearExpandableListViewTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearExpandableListViewTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearExpandableListViewTheme4();
        } else {
            return (T) new NearExpandableListViewTheme5();
        }
    }

    /**
     * Floating button delegate from the floatingbutton subpackage. Its label comes from a separate
     * factory that queries NearManager again, so a theme change between the two calls would give
     * button and label different theme numbers.
     */
    public static final <T> T createNearFloatingButtonDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearFloatingButtonTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearFloatingButtonTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearFloatingButtonTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearFloatingButtonTheme4();
        } else {
            return (T) new NearFloatingButtonTheme5();
        }
    }

    /**
     * Floating button label delegate, chosen independently of the button delegate above by its own
     * run of theme checks.
     */
    public static final <T> T createNearFloatingButtonLabelDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearFloatingButtonLabelTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearFloatingButtonLabelTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearFloatingButtonLabelTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearFloatingButtonLabelTheme4();
        } else {
            return (T) new NearFloatingButtonLabelTheme5();
        }
    }

    /**
     * Hint red dot delegate, built from classes in this package.
     */
    public static final <T> T createNearHintRedDotDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearHintRedDotTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearHintRedDotTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearHintRedDotTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearHintRedDotTheme4();
        } else {
            return (T) new NearHintRedDotTheme5();
        }
    }

    /**
     * Horizontal progress bar delegate, taken from the progress subpackage imports rather than
     * this package.
     */
    public static final <T> T createNearHorizontalProgressBarDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearHorizontalProgressBarTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearHorizontalProgressBarTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearHorizontalProgressBarTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearHorizontalProgressBarTheme4();
        } else {
            return (T) new NearHorizontalProgressBarTheme5();
        }
    }

    /**
     * Loading switch delegate. It is a separate class family from the plain switch delegates
     * returned further down.
     */
    public static final <T> T createNearLoadingSwitchDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearLoadingSwitchTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearLoadingSwitchTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearLoadingSwitchTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearLoadingSwitchTheme4();
        } else {
            return (T) new NearLoadingSwitchTheme5();
        }
    }

    /**
     * Page indicator delegate. With no theme check true, NearPageIndicatorTheme5 is returned.
     */
    public static final <T> T createNearPageIndicatorDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearPageIndicatorTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearPageIndicatorTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearPageIndicatorTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearPageIndicatorTheme4();
        } else {
            return (T) new NearPageIndicatorTheme5();
        }
    }

    /**
     * Popup list window delegate, one new instance per call.
     */
    public static final <T> T createNearPopupListWindowDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearPopupListWindowTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearPopupListWindowTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearPopupListWindowTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearPopupListWindowTheme4();
        } else {
            return (T) new NearPopupListWindowTheme5();
        }
    }

    /**
     * Preference category delegate from the preference subpackage.
     */
    public static final <T> T createNearPreferenceCategoryDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearPreferenceCategoryTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearPreferenceCategoryTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearPreferenceCategoryTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearPreferenceCategoryTheme4();
        } else {
            return (T) new NearPreferenceCategoryTheme5();
        }
    }

    /**
     * Plain preference delegate. It is distinct from both the category and the spannable
     * preference classes, although all three come from the same subpackage.
     */
    public static final <T> T createNearPreferenceDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearPreferenceTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearPreferenceTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearPreferenceTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearPreferenceTheme4();
        } else {
            return (T) new NearPreferenceTheme5();
        }
    }

    /**
     * Search view delegate, resolved within this package.
     */
    public static final <T> T createNearSearchViewDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearSearchViewTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearSearchViewTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearSearchViewTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearSearchViewTheme4();
        } else {
            return (T) new NearSearchViewTheme5();
        }
    }

    /**
     * Spannable preference delegate from the preference subpackage, selected in the same theme
     * order.
     */
    public static final <T> T createNearSpannablePreferenceDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearSpannablePreferenceTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearSpannablePreferenceTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearSpannablePreferenceTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearSpannablePreferenceTheme4();
        } else {
            return (T) new NearSpannablePreferenceTheme5();
        }
    }

    /**
     * Switch delegate. It does not share instances or classes with the loading switch factory.
     */
    public static final <T> T createNearSwitchDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearSwitchTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearSwitchTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearSwitchTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearSwitchTheme4();
        } else {
            return (T) new NearSwitchTheme5();
        }
    }

    /**
     * Toolbar delegate, the last factory. Like the others, it returns the Theme1 class as soon as
     * isTheme1 is true, without asking the later checks.
     */
    public static final <T> T createNearToolbarDelegateDelegate() {
        if (NearManager.isTheme1()) {
            return (T) new NearToolbarTheme1();
        } else if (NearManager.isTheme2()) {
            return (T) new NearToolbarTheme2();
        } else if (NearManager.isTheme3()) {
            return (T) new NearToolbarTheme3();
        } else if (NearManager.isTheme4()) {
            return (T) new NearToolbarTheme4();
        } else {
            return (T) new NearToolbarTheme5();
        }
    }
}
