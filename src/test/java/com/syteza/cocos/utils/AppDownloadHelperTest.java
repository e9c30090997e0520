/*
 * Runs AppDownloadHelper downloads against the test server's APK and checks the file written, the
 * progress reported to a Listener, resuming from a partial file, cancelling, and the installer
 * intent started on the host activity. Downloads finish off the test thread, so each test waits
 * until the listener logs -1, the end marker for both success and failure. A file name is the MD5
 * of the full URL, so each query string gets its own file and its own registry entry.
 */
package com.syteza.cocos.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syteza.cocos.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppDownloadHelper against the stub server; its file naming and registry. */
public class AppDownloadHelperTest extends TestBase {
    static final String URL = "http://www.service-host.example/apk/lottery-tool.apk";

    @Test
    public void downloadsWithProgressResumesPartialFileAndOpensInstaller() throws Exception {
        byte[] data = Files.readAllBytes(new File(StubServer.DATA_DIR, "apk/lottery-tool.apk").toPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(AppDownloadHelper.getFileDir(), AppDownloadHelper.getFileName(URL));
        // Downloaded files go under the app's external files directory.
        assertTrue(file.getPath(), file.getPath().startsWith(host.getExternalFilesDir(null).getPath()));
        // The first pass starts with no partial file; the second cuts the file to all but its last
        // 100 bytes, and the result must again match the source byte for byte.
        for (int partial : new int[]{0, data.length - 100}) {
            if (partial > 0) {
                new RandomAccessFile(file, "rw").setLength(partial);
            }
            final List<Integer> progress = new ArrayList<Integer>();
            new AppDownloadHelper(host).start(URL, new Listener(progress));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return progress.contains(-1);
                }
            });
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            // The last entry is -1, so the one before it must be 100.
            assertEquals(100, (int) progress.get(progress.size() - 2));
            // A full download reports several progress steps, while a 100-byte resume may report
            // only 100.
            assertTrue(progress.toString(), partial > 0 || progress.size() > 3);
            Intent installer = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals(Uri.fromFile(file), installer.getData());
            assertEquals("application/vnd.android.package-archive", installer.getType());
        }
        // One request per pass: the resume still went to the server instead of reusing the
        // finished file.
        assertEquals(2, server.count("/apk/lottery-tool.apk"));
    }

    @Test
    public void downloadWithoutContentLengthIsReadToItsEnd() throws Exception {
        byte[] data = Files.readAllBytes(new File(StubServer.DATA_DIR, "apk/lottery-tool.apk").toPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> progress = new ArrayList<Integer>();
        // With chunked=1 no length is sent, so no percentage can be reported and only -1 is
        // logged, yet the whole file is read.
        new AppDownloadHelper(host).start(URL + "?chunked=1", new Listener(progress));
        waitFor(() -> progress.contains(-1));
        assertEquals("[-1]", progress.toString());
        File file = new File(AppDownloadHelper.getFileDir(), AppDownloadHelper.getFileName(URL + "?chunked=1"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(Uri.fromFile(file), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void cancelledDownloadFailsAndOpensNoInstaller() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> progress = new ArrayList<Integer>();
        final File file = new File(AppDownloadHelper.getFileDir(), AppDownloadHelper.getFileName(URL + "?cancel=1"));
        AppDownloadHelper helper = new AppDownloadHelper(host);
        // The helper is paused before it starts, so the download is expected to still be running
        // when cancel is called.
        helper.pause();
        helper.start(URL + "?cancel=1", new Listener(progress));
        waitFor(() -> file.exists());
        helper.cancel();
        waitFor(() -> progress.contains(-1));
        // A cancel goes through onFailed, which logs -2 then -1; it deletes the partial file and
        // opens no installer.
        assertTrue(progress.toString(), progress.contains(-2));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(file.exists());
    }

    @Test
    public void fileNameIsUrlDigestAndOneHelperIsKeptPerUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(GUtils.EncryptMD5(URL), AppDownloadHelper.getFileName(URL));
        assertTrue(AppDownloadHelper.getFileName(URL).matches("[0-9a-f]{32}"));
        assertNotEquals(AppDownloadHelper.getFileName(URL), AppDownloadHelper.getFileName(URL + "?v=2"));
        AppDownloadHelper first = new AppDownloadHelper(host);
        // PushDownloader keeps the first helper it is given for a URL; a later one for the same
        // URL does not replace it, and entries are keyed by file name.
        AppDownloadHelper.PushDownloader(URL + "?k=1", first);
        AppDownloadHelper.PushDownloader(URL + "?k=1", new AppDownloadHelper(host));
        AppDownloadHelper.PushDownloader(URL + "?k=2", new AppDownloadHelper(host));
        assertSame(first, AppDownloadHelper.appDownloadHelpers.get(AppDownloadHelper.getFileName(URL + "?k=1")));
        assertNotSame(first, AppDownloadHelper.appDownloadHelpers.get(AppDownloadHelper.getFileName(URL + "?k=2")));
    }

    /** Records progress values, -1 when the download ends well, -2 when it fails. */
    static class Listener implements AppDownloadHelper.AppDownLoadListener {
        final List<Integer> log;

        Listener(List<Integer> log) {
            this.log = log;
        }

        public void onStart() {}
        public void onPause() {}
        public void onResume() {}
        public void onCancel() {}
        public void onProgress(int per) { log.add(per); }
        /**
         * A failure logs -2 and then -1, so waiting for -1 also ends on failure.
         */
        public void onFailed() { log.add(-2); log.add(-1); }
        public void onOK() { log.add(-1); }
    }
}
