/*
 * Checks the native share paths that web pages reach through the "android_feedback" bridge. The
 * main screen is opened and agreed, its queued starts are drained, the Service tab is selected and
 * its WebView's bridge gets JSON share requests. With third-party share on, a channel sheet
 * appears: a channel whose app is absent closes it with a toast, and "More" starts the system
 * chooser carrying the share text. With it off, the chooser starts at once with the title as
 * subject and a scaled anchor width.
 */
package valrenia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.coloros.operationManual.Screens;
import com.coloros.operationManual.feedbackandtips.web.BaseJSInterface;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages' share hand-off: the channel sheet, a channel whose app is missing, and the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * %s is filled with true or false to pick the channel sheet or the system sheet; the position
     * and size values are sent as strings.
     */
    private static final String SHARE = "{\"url\":\"https://tips-h5.example/tip/7\",\"title\":\"Battery tips\",\"shareText\":\"Make the battery last\","
            + "\"clickX\":\"10\",\"clickY\":\"20\",\"width\":\"30\",\"height\":\"40\",\"useThirdPartyShare\":%s}";

    /**
     * Returns the first shown WebView, depth first.
     */
    private static WebView find(View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shareSheetChannelsAndSystemSheet() throws Exception {
        Activity home = Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity")));
        Screens.agreeStatement();
        // Draining these starts makes each later Screens.next return a start caused by sharing.
        while (Screens.next() != null) { } // the screens the home starts by itself
        assertTrue(Screens.click(home.getWindow().getDecorView(), "Service"));
        BaseJSInterface page = (BaseJSInterface) shadowOf(find(home.getWindow().getDecorView())).getJavascriptInterface("android_feedback");

        page.callNativeShareWithLocation(String.format(SHARE, true));
        // The sheet is shown through the main looper, so it must be idled before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(Screens.texts(sheet.getWindow().getDecorView()).containsAll(List.of("WeChat", "Moments", "QQ", "Weibo", "More")));
        // The first channel's app is not installed, so choosing it must close the sheet and show a
        // toast.
        assertTrue(Screens.click(sheet.getWindow().getDecorView(), "WeChat"));
        assertFalse(sheet.isShowing());
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());

        page.callNativeShareWithLocation(String.format(SHARE, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "More"));
        Intent chooser = Screens.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Make the battery last", send.getStringExtra(Intent.EXTRA_TEXT));

        page.callNativeShareWithLocation(String.format(SHARE, false));
        send = Screens.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Battery tips", send.getStringExtra(Intent.EXTRA_SUBJECT));
        float density = home.getResources().getDisplayMetrics().density;
        // The width value 30 is scaled by the display density and truncated; at a density of 1.5,
        // for example, it is 45.
        assertEquals((int) (30 * density), send.getIntExtra("start_chooser_anchor_width", -1));
    }
}
