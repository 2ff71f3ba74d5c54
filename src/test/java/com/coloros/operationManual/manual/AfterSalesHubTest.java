/*
 * Opens the after-sales hub through its AFTER_SERVICE_ACT action within this package, then taps
 * each row in turn on the same hub and checks what each tap starts or shows. The hotline row leads
 * to a VIEW intent for a web page. Service help opens a dialog, which is dismissed before the next
 * tap. The two remaining rows lead to explicit intents for the service-info and city-list screens,
 * and the city list also gets a navigate_title_text extra.
 */
package com.coloros.operationManual.manual;

import com.coloros.operationManual.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The after-sales hub lists its rows; each row opens its page, dialog or screen. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesHubTest {

    @Test
    public void rowsOpenHotlineHelpContactsAndWarrantyCard() throws Exception {
        Activity hub = Screens.start(new Intent("com.oplus.afterservice.AFTER_SERVICE_ACT").setPackage("com.coloros.operationManual"));
        View root = hub.getWindow().getDecorView();
        assertEquals("After-sales service", hub.getTitle().toString());
        assertTrue(Screens.texts(root).containsAll(List.of("Customer service hotline", "Service contact details",
                "Electronic warranty card", "Phone activation", "Service help")));

        // The return of click is not checked; the VIEW intent read next is the evidence that the
        // tap worked.
        Screens.click(root, "Customer service hotline");
        Intent web = Screens.next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://support.vendor.example/cn/service-center/", web.getDataString());

        Screens.click(root, "Service help");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(Screens.texts(help.getWindow().getDecorView()).contains("Got it"));
        // Dismissing the dialog leaves the hub as it was before the next row is tapped.
        help.dismiss();

        Screens.click(root, "Service contact details");
        assertEquals("com.coloros.operationManual.manualandservice.activity.ServiceInfoActivity", Screens.next().getComponent().getClassName());

        Screens.click(root, "Electronic warranty card");
        Intent cities = Screens.next();
        assertEquals("com.coloros.operationManual.manualandservice.activity.CityListActivity", cities.getComponent().getClassName());
        // The city list gets its heading through this extra.
        assertEquals("Service centres", cities.getStringExtra("navigate_title_text"));
    }
}
