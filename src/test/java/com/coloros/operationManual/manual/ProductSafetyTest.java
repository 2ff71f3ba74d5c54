/*
 * Starts the app from the launcher, waits for the manual to be unpacked into the files directory,
 * and follows Product safety through its list to the Battery safety details. The details screen
 * pages with a ViewPager2 of two entries, and each entry's WebView loads a local file with sid and
 * dark query parameters. After onPageFinished and 300 ms of looper time, the first page's header
 * shows, and a click on its subtitle turns the pager to the next page. Screens.freshProcess runs
 * before the test.
 */
package com.coloros.operationManual.manual;

import com.coloros.operationManual.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.coloros.operationManual.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Product safety rows from the unpacked manual open its local pages, with a link to the next page. */
@RunWith(RobolectricTestRunner.class)
public class ProductSafetyTest {

    @org.junit.Before
    public void freshProcess() throws Exception {
        Screens.freshProcess();
    }

    @Test
    public void rowsOpenTheLocalPagesOfTheManual() throws Exception {
        // setPackage with no component lets the launcher entry of this package be resolved.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Screens.start(launcher);
        File page = new File(home.getFilesDir() + "local_res/chinese/product_safety/safety/Charging safety.html");
        // Waits up to 50 times at 100 ms (about 5 seconds) for the unpacked Charging safety page;
        // the loop ends early once the file exists, and the test goes on either way.
        for (int i = 0; i < 50 && !page.exists(); i++) Thread.sleep(100);
        Screens.click(home.getWindow().getDecorView(), "Product safety");

        // The intent started by the Product safety tap is itself started to get the list screen.
        Activity safety = Screens.start(Screens.next());
        assertEquals("Product safety", safety.getTitle().toString());
        assertTrue(Screens.texts(safety.getWindow().getDecorView()).containsAll(java.util.List.of("Battery safety", "Charging safety")));
        Screens.click(safety.getWindow().getDecorView(), "Battery safety");

        Intent detailsIntent = Screens.next();
        assertEquals("com.coloros.operationManual.ProductDetailsActivity", detailsIntent.getAction());
        Activity details = Screens.start(detailsIntent);
        assertEquals("Battery safety", details.getTitle().toString());
        ViewPager2 pager = details.findViewById(R.id.viewPager);
        // Two pages, so the first page has a next page for its header link to reach.
        assertEquals(2, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so page views are
        // reached through that view's layout manager.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        WebView web = pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.contentWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must point at Battery safety.html in the same folder as the Charging safety
        // file, with an sid parameter and dark=false.
        assertTrue(url, url.startsWith("file:///" + page.getParent() + "/Battery safety.html?sid=") && url.contains("&dark=false"));

        // Once the page has loaded, its header links to the next page, and the link turns the pager.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // 300 ms of looper time lets delayed work after the load, such as showing the header, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.view.View header = pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.headerLayout);
        assertEquals(android.view.View.VISIBLE, header.getVisibility());
        header.findViewById(R.id.subtitleView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the second page, so the link moved the pager forward by exactly one.
        assertEquals(1, pager.getCurrentItem());
    }
}
