/*
 * Checks the service contact screen for the region read from the persist.sys.oplus.region system
 * property, which is cleared after each test. For CN, opened from the hub's row, the screen must
 * show the hotline, address and postcode, leave out the Email and VIP hotline rows, and start a
 * dial when the hotline is tapped. For IN, started directly by class name, the screen shows no
 * hotline row.
 */
package com.coloros.operationManual.manual;

import com.coloros.operationManual.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service contact details of the device's region, opened from the after-sales hub. */
@RunWith(RobolectricTestRunner.class)
public class ServiceContactTest {

    @After
    public void clearRegion() {
        System.clearProperty("persist.sys.oplus.region");
    }

    @Test
    public void chinaShowsHotlineAddressPostcodeAndDials() throws Exception {
        // The region is set before the hub starts, so the contact screen it opens reads CN.
        System.setProperty("persist.sys.oplus.region", "CN");
        Activity hub = Screens.start(new Intent("com.oplus.afterservice.AFTER_SERVICE_ACT").setPackage("com.coloros.operationManual"));
        Screens.click(hub.getWindow().getDecorView(), "Service contact details");
        Activity info = Screens.start(Screens.next());
        View root = info.getWindow().getDecorView();
        assertEquals("Service contact details", info.getTitle().toString());
        List<String> texts = Screens.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Service hotline", "400-000-0000", "1 Service Road, Nanshan, Shenzhen", "518000")));
        // Absence is checked as well, so a region with fewer fields must not show rows left over
        // from others.
        assertTrue(texts.toString(), !texts.contains("Email") && !texts.contains("VIP hotline"));

        Screens.click(root, "400-000-0000");
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        Intent dial = Screens.next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void regionWithoutHotlineDataShowsNoRows() throws Exception {
        System.setProperty("persist.sys.oplus.region", "IN");
        // Started by class name, skipping the hub, because only the screen's rows matter here.
        Activity info = Screens.start(new Intent().setClassName("com.coloros.operationManual",
                "com.coloros.operationManual.manualandservice.activity.ServiceInfoActivity"));
        assertTrue(!Screens.texts(info.getWindow().getDecorView()).contains("Service hotline"));
    }
}
