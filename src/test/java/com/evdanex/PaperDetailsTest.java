/*
 * Tests PaperDetailsActivity for each kind of extra it opens with. A URL is loaded in a WebView
 * and can be shared and saved. A stored image path, or an offline file, is shown in an ImageView.
 * A list of page URLs opens MultiPastPaperActivity for the tapped page, and a PDF is loaded
 * through a viewer URL. An Intent with no extra gives a toast.
 */
package com.evdanex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdanex.Activities.PaperDetailsActivity;
import com.evdanex.DataStructures.StaticData;
import com.evdanex.kotlinActivities.MultiPastPaperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaperDetailsTest extends AppTestBase {
    /**
     * A page image read straight from disk under the stub data.
     */
    private static final String PAGE = "stubs/server/images/page1.png";

    @Test
    public void aUrlOpensInTheWebViewAndCanBeSharedAndSaved() throws Exception {
        String url = server.baseUrl() + "images/page2.png";
        PaperDetailsActivity screen = show(new Intent().putExtra("URL", url).putExtra("name", "Objective"));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.fullimageview)).getLastLoadedUrl());
        assertEquals("Objective", screen.getSupportActionBar().getTitle());

        screen.findViewById(R.id.share).performClick();
        // The share button starts a chooser, whose wrapped Intent in EXTRA_INTENT carries the URL
        // as text.
        Intent share = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        long asked = asked("images/page2.png");
        screen.findViewById(R.id.download).performClick();
        // Saving must write the file under its own name in the public Downloads folder and request
        // the URL once.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "page2.png");
        waitUntil(saved::isFile);
        waitUntil(() -> "PastPaper saved in Downloads".equals(ShadowToast.getTextOfLatestToast()));
        // Queues a task on AsyncTask's serial executor and waits for it, so download tasks queued
        // earlier have finished before the request count is read.
        CountDownLatch downloadsDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloadsDone::countDown);
        downloadsDone.await();
        assertEquals(asked + 1, asked("images/page2.png"));
    }

    @Test
    public void aStoredPageShowsFromItsFileOnlineAndOffline() {
        PaperDetailsActivity stored = show(new Intent().putExtra("IMAGE_PATH", new File(PAGE).getAbsolutePath()));
        assertNotNull(((ImageView) stored.findViewById(R.id.imageView)).getDrawable());

        // In offline mode the URL extra holds a file path, which is shown in the second ImageView,
        // and the loading dialog must be closed.
        StaticData.offlinemode = true;
        PaperDetailsActivity offline = show(new Intent().putExtra("URL", new File(PAGE).getAbsolutePath()));
        ImageView page = offline.findViewById(R.id.fullimageview1);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertNotNull(page.getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aManyPagePaperListsItsPagesAndATapShowsOne() throws Exception {
        ArrayList<String> pages = new ArrayList<>(Arrays.asList(server.baseUrl() + "images/page1.png", server.baseUrl() + "images/page2.png"));
        PaperDetailsActivity screen = show(new Intent().putStringArrayListExtra("MULIMG", pages));
        ListView list = screen.findViewById(R.id.listV_imagesUrl);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent page = nextStarted(screen);
        assertEquals(MultiPastPaperActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pages.get(1), page.getStringExtra("URL"));
        ViewGroup content = Robolectric.buildActivity(MultiPastPaperActivity.class, page).setup().get().findViewById(android.R.id.content);
        // The page loads asynchronously, so the test waits for the content view's first child to
        // get a drawable.
        waitUntil(() -> ((ImageView) content.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aPdfOpensInTheViewerAndNothingSaysNoResource() {
        PaperDetailsActivity pdf = show(new Intent().putExtra("PDF", "http://example.invalid/a.pdf"));
        // The PDF URL must end the URL the WebView loads, as its url parameter, and the screen
        // stays open.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.fullimageview)).getLastLoadedUrl().endsWith("url=http://example.invalid/a.pdf"));
        assertFalse(pdf.isFinishing());

        show(new Intent());
        assertEquals("No resource avaliable", ShadowToast.getTextOfLatestToast());
    }

    private static PaperDetailsActivity show(Intent extras) {
        // setClass gives the Intent a component so buildActivity starts this screen with its
        // extras.
        return Robolectric.buildActivity(PaperDetailsActivity.class, extras.setClass(context(), PaperDetailsActivity.class)).setup().get();
    }
}
