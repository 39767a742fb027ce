/*
 * Checks downloading end to end. The test makes Robolectric answer bindService with a real
 * DownloadService binder; init binds it, and DownloadManager then fetches a file from
 * PlatformServer into app storage. Progress keeps the latest value of each callback, so one
 * instance serves as the listener for a single download and another as the listener for every
 * download, and both are compared with the record that DownloadOperator reads from the database.
 */
package com.tallerel.sdk.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.framework.download.core.IProgressListener;
import com.tallerel.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import platformserver.PlatformServer;

/** Init binds the download service; a file on the server reaches the device with its progress and record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Each field holds only the latest callback's value; done and failed stay null until their
     * callback, and the test polls them.
     */
    static final class Progress implements IProgressListener {
        long read, total;
        String done, failed;

        @Override
        public void onProgress(String url, long haveRead, long total) {
            read = haveRead;
            this.total = total;
        }

        @Override
        public void onComplete(String url, String savePath) {
            done = savePath;
        }

        @Override
        public void onFailed(String url, String message) {
            failed = message;
        }
    }

    @Test
    public void downloadsAFileFromTheServer() {
        // What Android does for the bind: the service is created and its binder handed over.
        Intent intent = new Intent(TestSdk.app(), DownloadService.class);
        // Robolectric does not create a bound service by itself. Registering the component
        // together with the binder from onBind lets the SDK's bindService connect.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(TestSdk.app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(TestSdk.app(), DownloadService.class), service.onBind(intent));
        // A listener added before the bind waits, then hears every download.
        Progress everyDownload = new Progress();
        // The listener is added while no service is bound yet.
        DownloadManager.addListener(everyDownload);
        TestSdk.init();
        TestSdk.waitFor(DownloadManager::isServiceBound);

        String url = PlatformServer.fileUrl("files/box.apk");
        File target = new File(TestSdk.app().getFilesDir(), "dl/box.apk");
        Progress progress = new Progress();
        // true only means the request was accepted; the outcome comes later through the listener,
        // so the test waits for either callback. The served file's 4096 bytes are checked on disk,
        // in the progress values and in the stored record.
        assertTrue(DownloadManager.download(url, target.getPath(), progress));
        TestSdk.waitFor(() -> progress.done != null || progress.failed != null);
        assertEquals(target.getPath(), progress.done);
        assertEquals(4096, target.length());
        assertEquals(4096, progress.read);
        assertEquals(4096, progress.total);
        assertEquals(target.getPath(), everyDownload.done);
        // The stored record is looked up by the url as its key.
        List<DownloadFile> records = new DownloadOperator(TestSdk.app()).queryFile("key=?", new String[]{url});
        assertEquals(DownloadFile.STATE_FINISHED, records.get(0).getState());
        assertEquals(4096, records.get(0).getHaveRead());

        // An empty url is refused; a failed fetch reaches the listener.
        assertFalse(DownloadManager.download("", null, progress));
        Progress refused = new Progress();
        // An unknown scheme is still accepted, so its failure comes through onFailed, and no file
        // is left at the target path.
        assertTrue(DownloadManager.download("unknown://none.apk", target.getPath() + ".2", refused));
        TestSdk.waitFor(() -> refused.failed != null);
        assertFalse(new File(target.getPath() + ".2").exists());
    }
}
