/*
 * Starts the feedback and tips home against a server process and reads the server's output for the
 * "h5 feedback" report line of the H5 package update, then opens a FAQ deep link to see which page
 * the tips activity loads. In one test the served package is h5_900 and ends up unpacked under the
 * files directory and loaded. In the other, the version file marks it corrupt, so the bundled
 * asset page and version h5_0 remain. Each test starts from a fresh process, and the report field
 * carries the line from startHomeUntilReport to the assertions.
 */
package com.coloros.operationManual.feedbackandtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.coloros.operationManual.Screens;
import com.coloros.operationManual.valrenia.utils.PrefUtil;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 package update the feedback and tips home runs at its start, and the FAQ page it then opens. */
@RunWith(RobolectricTestRunner.class)
public class H5UpdateTest {
    private static final String MAIN = "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity";
    private Process server;
    /**
     * Last server line starting with "h5 feedback"; it stays null if the server never logs one.
     */
    private String report;

    @Before
    public void freshProcess() throws Exception {
        Screens.freshProcess();
    }

    @After
    public void stopServer() {
        // server is only set inside startHomeUntilReport, so it can still be null here.
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    /** Starts the home from the launcher, agrees, and lets the app run until the server logs the update's
     * report and, on a success, the app has taken the package. */
    private void startHomeUntilReport(String... dataDir) throws Exception {
        // dataDir is passed through to the server; the corrupt test uses it to point at its own
        // copy of the data.
        server = Screens.startServer(dataDir);
        BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream()));
        Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), MAIN)));
        Screens.agreeStatement();
        // Waits at most 100 rounds of 100 ms.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // ready() keeps readLine from blocking when the server has written nothing new; a
            // later report line replaces an earlier one.
            while (log.ready()) {
                String line = log.readLine();
                if (line.startsWith("h5 feedback")) report = line;
            }
            if (report != null && (report.endsWith("false")
                    || !PrefUtil.INSTANCE.getDownloadUrl(RuntimeEnvironment.getApplication()).startsWith("file://"))) break;
            Thread.sleep(100);
        }
        assertNotNull("no update report", report);
    }

    /** Opens a FAQ the way another app links to it and gives the URL of the tips page that it starts. */
    private static String openFaq() throws Exception {
        // Discards queued intents so that the loop below only sees what the deep link started.
        while (Screens.next() != null) { }
        Screens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS?target=FAQDetailPage&detailID=1101")));
        List<String> seen = new ArrayList<>();
        // Returns the data of the first intent aimed at TipsWebActivity; if there is none, it
        // fails and lists every intent seen.
        for (Intent i; (i = Screens.next()) != null; ) {
            seen.add(i.toString());
            if (i.getComponent() != null && i.getComponent().getClassName().equals("valrenia.activity.TipsWebActivity")) return i.getDataString();
        }
        throw new AssertionError(seen.toString());
    }

    @Test
    public void newerPackageIsDownloadedCheckedUnpackedReportedAndTheFaqPageLoadsIt() throws Exception {
        startHomeUntilReport();
        assertTrue(report, report.endsWith("-> h5_900 success true"));

        String url = openFaq();
        // The folder suffix after h5_download_ varies, so only the prefix and the suffix are
        // compared.
        String dir = "file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/dist/h5_download_";
        assertTrue(url, url.startsWith(dir) && url.endsWith("/cache/dist/index.html#/detail?homePage=detail&detailId=1101"));
        assertTrue(Files.readString(Path.of(url.substring("file://".length(), url.indexOf('#')))).contains("version h5_900"));
    }

    @Test
    public void corruptPackageIsRefusedReportedAndTheBundledPageStays() throws Exception {
        Path data = Files.createTempDirectory("server-data");
        Path from = Path.of("stubs/server/data");
        // Files.walk lists each directory before its children, and the root first (relativize
        // gives "" for it), so every target directory exists before files are copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Overwrites the copied version file so the server offers h5_900 marked corrupt.
        Files.writeString(data.resolve("h5/version.txt"), "h5_900 corrupt\n");
        startHomeUntilReport(data.toString());
        assertTrue(report, report.endsWith("-> h5_900 success false"));

        assertEquals("file:///android_asset/dist_feedback/index.html#/detail?homePage=detail&detailId=1101", openFaq());
        // The refused package leaves the stored H5 version at h5_0.
        assertEquals("h5_0", PrefUtil.INSTANCE.getH5Version(RuntimeEnvironment.getApplication()));
    }
}
