/*
 * Tests the consent statement that the feedback-and-tips home shows on a launcher start, and the
 * gate that holds an action back while offline. The first two tests start the home through
 * launcher() and read the latest dialog to check that Agree keeps consent across starts and that
 * Exit finishes without it. The third agrees, clears the active network in the ConnectivityManager
 * shadow and hands a lambda to DuidCheckManager.executeWithDuidCheck. It expects an
 * ExceptionInformActivity intent whose network_available extra is false, and the lambda runs only
 * when Retry is tapped after the network comes back.
 */
package com.coloros.operationManual.feedbackandtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.coloros.operationManual.Screens;
import com.coloros.operationManual.feedbackandtips.view.activity.ExceptionInformActivity;
import com.coloros.operationManual.valrenia.manager.DuidCheckManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The statement in front of the feedback and tips screens, and the network / device-id gate. */
@RunWith(RobolectricTestRunner.class)
public class StatementGateTest {
    /**
     * The intent a launcher sends: MAIN with LAUNCHER, aimed at the feedback home by its full
     * class name.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
    }

    @Test
    public void freshStartShowsTheStatementAndTheHomeOnlyAfterAgree() throws Exception {
        Activity home = Screens.start(launcher());
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement.isShowing());
        assertTrue(Screens.texts(statement.getWindow().getDecorView()).containsAll(
                List.of("By tapping Agree you accept the user notice and privacy statement.", "Agree", "Exit")));
        // While the statement is open, the home rows such as the Creators tab are not shown.
        assertFalse(Screens.texts(home.getWindow().getDecorView()).contains("Creators"));

        Screens.agreeStatement();
        assertFalse(statement.isShowing());
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("Creators"));

        Activity again = Screens.start(launcher());
        // isShowing false on the latest dialog means the second start put up no new statement, so
        // consent was kept.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.texts(again.getWindow().getDecorView()).contains("Creators"));
    }

    @Test
    public void exitLeavesWithoutConsentAndTheStatementShowsAgain() throws Exception {
        Activity home = Screens.start(launcher());
        assertTrue(Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit"));
        assertTrue(home.isFinishing());
        Screens.start(launcher());
        // With no consent given, the next start puts the statement up again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineActionWaitsOnTheExceptionPageAndRunsWhenRetryFindsTheNetwork() throws Exception {
        Screens.start(launcher());
        Screens.agreeStatement();
        Screens.next();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The online NetworkInfo is kept so it can be restored later, which stands for the network
        // returning.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // A one-element array lets the lambda set a flag the test reads afterwards; the lambda
        // returns kotlin Unit to fit the Kotlin function type.
        boolean[] ran = {false};
        DuidCheckManager.executeWithDuidCheck(() -> { ran[0] = true; return kotlin.Unit.INSTANCE; });
        Intent page = null;
        // The check answers asynchronously, so the loop polls up to 50 times at 100 ms, idling the
        // looper each round, until an intent is started.
        for (int i = 0; i < 50 && page == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            page = Screens.next();
        }
        assertEquals(ExceptionInformActivity.class.getName(), page.getComponent().getClassName());
        // The default of true means a missing extra would fail this check.
        assertFalse(page.getBooleanExtra("network_available", true));
        Activity inform = Screens.start(page);
        assertTrue(Screens.texts(inform.getWindow().getDecorView()).contains("No network connection"));

        assertTrue(Screens.click(inform.getWindow().getDecorView(), "Retry"));
        // Retry while still offline leaves the action waiting.
        assertFalse(ran[0]);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The 600 ms pause puts the second tap outside any half-second repeat guard on Retry.
        Thread.sleep(600);
        assertTrue(Screens.click(inform.getWindow().getDecorView(), "Retry"));
        assertTrue(ran[0]);
        // With the network back, Retry runs the held action and closes the exception page.
        assertTrue(inform.isFinishing());
    }
}
