/*
 * Copies the bytes at a url to a file. As a task it saves the first url to the public Downloads
 * folder and shows the outcome in a toast; the static save does the copy on the caller's thread.
 */
package com.evdanex.JavaClasses;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Saves the image at a url into the public Downloads folder and tells the user whether it worked. */
public class DownloadImage extends AsyncTask<String, Void, File> {
    private final Context context;

    public DownloadImage(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
            // The file takes the url's last path segment as its name, so ".../papers/p1.png"
            // becomes Downloads/p1.png; an existing file with that name is overwritten.
            return save(urls[0], new File(folder, Uri.parse(urls[0]).getLastPathSegment()));
        } catch (Exception e) {
            // Any failure, whether network, storage or a url without a path segment, yields null,
            // which onPostExecute shows as "Download failed".
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(context, file != null ? "PastPaper saved in Downloads" : "Download failed", Toast.LENGTH_LONG).show();
    }

    /** Writes what the url answers into the file. */
    public static File save(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream; both
            // streams close even when a read or a write throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
