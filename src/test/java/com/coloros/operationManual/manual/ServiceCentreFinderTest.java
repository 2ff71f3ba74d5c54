package com.coloros.operationManual.manual;

import com.coloros.operationManual.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import app.aftersales.IndiaAfterModel;
import app.productdetails.ProviderHolder;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service-centre finder, opened from the hub's warranty-card row. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCentreFinderTest {

    @After
    public void clear() {
        ProviderHolder.INSTANCE.setServiceProvider(null);
        System.clearProperty("operationManual.server");
    }

    @Test
    public void closesWithoutAServiceProvider() throws Exception {
        Activity hub = Screens.start(new Intent("com.oplus.afterservice.AFTER_SERVICE_ACT").setPackage("com.coloros.operationManual"));
        Screens.click(hub.getWindow().getDecorView(), "Electronic warranty card");
        // The warranty-card intent is started; isFinishing right after the start shows the screen
        // closes itself when no provider is set.
        assertTrue(Screens.start(Screens.next()).isFinishing());
    }

    @Test
    public void listsProvincesAndTheCentresOfACity() throws Exception {
        System.setProperty("operationManual.server", "http://127.0.0.1:9");
        ProviderHolder.INSTANCE.setServiceProvider(IndiaAfterModel.Companion.getInstance(RuntimeEnvironment.getApplication()));
        Activity cities = Screens.start(new Intent().setClassName("com.coloros.operationManual",
                "com.coloros.operationManual.manualandservice.activity.CityListActivity"));
        assertTrue(Screens.texts(cities.getWindow().getDecorView()).containsAll(List.of("Service centres", "Delhi")));

        // The detail screen gets the city as its title extra and a content extra that joins city
        // and province with a hyphen.
        Activity detail = Screens.start(new Intent().setClassName("com.coloros.operationManual",
                "com.coloros.operationManual.manualandservice.activity.ServiceDetailActivity")
                .putExtra("title", "New Delhi").putExtra("content", "New Delhi-Delhi"));
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        // Passing texts.toString() as the message prints every shown text when an expected one is
        // missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("New Delhi", "Connaught Place Service Centre", "1800-000-000")));
    }
}
