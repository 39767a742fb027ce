/*
 * Runs downloads as a bound service. A client binds, gets the binder as IDownloadService, and
 * calls download. The url is claimed in the running set, and a pooled thread runs fetch. fetch
 * records the download through the operator before and after the transfer, streams the response to
 * the file, and posts progress, completion or failure to the main thread. Subclasses supply the
 * config and the operator, which are created in onCreate, so binder calls depend on onCreate
 * having run.
 */
package com.tallerel.framework.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.framework.download.core.IConfig;
import com.tallerel.framework.download.core.IOperator;
import com.tallerel.framework.download.core.IProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service that fetches URLs to files over HTTP on worker threads. Its binder implements
 * IDownloadService; each download is recorded through the operator and its progress goes to the
 * download's listener and to every added listener, on the main thread.
 */
public abstract class BaseDownloadService extends Service {

    /**
     * Used to deliver every listener callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the binder can add listeners while the main thread iterates over a copy.
     */
    private final CopyOnWriteArrayList<IProgressListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Urls being downloaded now. Guarded by synchronizing on the set, because binder calls and
     * worker threads both change it.
     */
    private final Set<String> running = new HashSet<>();
    private final DownloadBinder binder = new DownloadBinder();
    private ExecutorService executor;
    private IConfig config;
    private IOperator operator;

    protected abstract IConfig createConfig();

    protected abstract IOperator createOperator();

    /**
     * Together with a non-empty getLogFilePath, turns on the file log in log().
     */
    protected boolean needSaveLog() {
        return false;
    }

    protected String getLogFilePath() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = createConfig();
        operator = createOperator();
        // Two threads, so at most two downloads transfer at once and the rest wait in the queue.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Interrupts running downloads and discards queued ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    private class DownloadBinder extends Binder implements IDownloadService {

        @Override
        public boolean download(final String url, String savePath, final IProgressListener listener) {
            if (TextUtils.isEmpty(url)) return false;
            final String path = TextUtils.isEmpty(savePath)
                    ? config.getDownloadDir() + Uri.parse(url).getLastPathSegment() : savePath;
            synchronized (running) {
                // A url already in the set is refused, so one url never downloads twice at the
                // same time.
                if (!running.add(url)) return false;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url, path, listener);
                    } finally {
                        // Runs even when fetch throws, so the url can be downloaded again later.
                        synchronized (running) {
                            running.remove(url);
                        }
                    }
                }
            });
            return true;
        }

        @Override
        public void addListener(IProgressListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void fetch(String url, String path, IProgressListener listener) {
        // Reuses the stored record for the url when there is one. Every fetch starts again from
        // byte 0, because haveRead is reset and no range is requested.
        DownloadFile file = findRecord(url);
        file.setResUrl(url);
        file.setFilePath(path);
        file.setFileName(new File(path).getName());
        file.setHaveRead(0);
        file.setState(DownloadFile.STATE_DOWNLOADING);
        // The record is stored as downloading before connecting, so a crash leaves it in that
        // state.
        saveRecord(file);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.getTimeout());
            conn.setReadTimeout(config.getTimeout());
            int code = conn.getResponseCode();
            // Any status other than 200, including redirects the connection did not follow, goes
            // to the failure path.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the server sends no length. That value is passed to listeners as total.
            long total = conn.getContentLength();
            file.setFileSize(total);
            file.setMimeType(conn.getContentType());
            File target = new File(path);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // One progress callback is posted for each chunk read, which is at most 8192
                    // bytes.
                    notifyProgress(listener, url, read, total);
                }
                // The byte count is recorded only after the whole body is read.
                file.setHaveRead(read);
            } finally {
                out.close();
                in.close();
            }
            file.setState(DownloadFile.STATE_FINISHED);
            saveRecord(file);
            log(url + " -> " + path + " finished, " + file.getHaveRead() + " bytes");
            notifyComplete(listener, url, path);
        } catch (Exception e) {
            file.setState(DownloadFile.STATE_FAILED);
            saveRecord(file);
            log(url + " failed: " + e);
            // A null exception message is reported as the text "null".
            notifyFailed(listener, url, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The stored record of the url, or a new one. */
    private DownloadFile findRecord(String url) {
        // Looks up by key with a placeholder argument. The key is the url.
        List<DownloadFile> files = operator.queryFile("key=?", new String[]{url});
        if (files != null && !files.isEmpty()) {
            return files.get(0);
        }
        DownloadFile file = new DownloadFile();
        file.setKey(url);
        return file;
    }

    private void saveRecord(DownloadFile file) {
        // An id above 0 means the record is already stored. Otherwise the id the insert returns is
        // kept, so an operator returning -1 gets an insert on every save.
        if (file.getId() > 0) {
            operator.updateFile(file);
        } else {
            file.setId(operator.insertFile(file));
        }
    }

    /**
     * read and total are captured per chunk, so each posted callback reports the count at the
     * moment it was posted.
     */
    private void notifyProgress(final IProgressListener listener, final String url, final long read, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IProgressListener l : targets(listener)) {
                    l.onProgress(url, read, total);
                }
            }
        });
    }

    private void notifyComplete(final IProgressListener listener, final String url, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IProgressListener l : targets(listener)) {
                    l.onComplete(url, path);
                }
            }
        });
    }

    private void notifyFailed(final IProgressListener listener, final String url, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IProgressListener l : targets(listener)) {
                    l.onFailed(url, message);
                }
            }
        });
    }

    /**
     * Copies the added listeners and adds the download's own listener unless it is already among
     * them, so no listener hears an event twice.
     */
    private List<IProgressListener> targets(IProgressListener listener) {
        List<IProgressListener> list = new java.util.ArrayList<>(listeners);
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
        return list;
    }

    /**
     * Appends one line with a millisecond timestamp when logging is on. Write errors are ignored,
     * so logging never breaks a download.
     */
    private void log(String line) {
        String logPath = getLogFilePath();
        if (!needSaveLog() || TextUtils.isEmpty(logPath)) return;
        FileWriter writer = null;
        try {
            File logFile = new File(logPath);
            if (logFile.getParentFile() != null) {
                logFile.getParentFile().mkdirs();
            }
            writer = new FileWriter(logFile, true);
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
