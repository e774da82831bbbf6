/*
 * Shared base for the Robolectric tests: one stub API server for the whole run, a reset of the
 * app's static singletons and lists before each test, and helpers that drive screens. The server's
 * url reaches the app through the pastpapers.api system property. apiAt and apiThatNeverAnswers
 * instead replace the cached Retrofit instance directly, so later calls go elsewhere. waitUntil is
 * what lets asynchronous work finish: it alternates sleeping with draining the main looper, so
 * callbacks posted there get to run.
 */
package com.evdanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanex.DataStructures.StaticData;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.retrofit.ApiClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts the stubs/ API server once and points the app at it; each test starts with a new store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and created only when still null, so all subclasses in one JVM share this server and
     * its request log.
     */
    protected static ApiServer server;
    /**
     * Opened lazily on loopback and never accepted from, so connections sit in its backlog and
     * requests sent to it hang.
     */
    private static ServerSocket silent;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(Paths.get("stubs/server/data.json"), 0);
            // Set only when the server is created, because the property then holds for every later
            // test.
            System.setProperty("pastpapers.api", server.baseUrl());
        }
    }

    @Before
    public void freshState() throws Exception {
        // Nulling the singletons means no database handler or Retrofit left by an earlier test,
        // for example one set by apiAt, carries over.
        setStatic(DatabaseHandler.class, "instance", null);
        setStatic(ApiClient.class, "retrofit", null);
        // StaticData's flags and lists are process-wide and survive between tests in one JVM, so
        // they are reset by hand.
        StaticData.offlinemode = false;
        StaticData.first = false;
        StaticData.SubjectsList.clear();
        StaticData.PapersList.clear();
        StaticData.AllPapers.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The saved board, medium and class, as the board screen saves them. */
    protected static void choose(String boardId, String mediumId) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so a screen built right
        // after reads the choice.
        SharedPreferences.Editor editor = context().getSharedPreferences("MY_PREF_BOARD", 0).edit();
        editor.putString("PREF_SELECTED_BOARD", boardId).putString("PREF_MEDIUM", mediumId)
                .putString("PREF_SELECTED_CLASS", "12").commit();
    }

    /** Points the app's Retrofit at another url (a failing one) for this test. */
    protected static void apiAt(String url) throws Exception {
        setStatic(ApiClient.class, "retrofit", new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build());
    }

    /** Points the app's Retrofit at a server that takes requests and never answers them. */
    protected static void apiThatNeverAnswers() throws Exception {
        if (silent == null) {
            // A backlog of 50 lets connections queue without accept ever being called; the socket
            // is reused for the rest of the run.
            silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        apiAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
    }

    /** An error answer toasts "Something went wrong", no answer "Network Problem". */
    protected static void errorsToast(Class<? extends Activity> screen) throws Exception {
        // A path prefix the server has no data for gives an error answer, while the second url
        // gives no answer at all.
        apiAt(server.baseUrl() + "missing/");
        Robolectric.buildActivity(screen).setup();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        apiAt("http://127.0.0.1:1/");
        Robolectric.buildActivity(screen).setup();
        waitUntil(() -> "Network Problem".equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper each
        // time; the final assert fails with "timed out" rather than returning quietly.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** How many requests the API server had for paths that begin with prefix. */
    protected static long asked(String prefix) {
        // Comparing counts taken before and after an action shows whether that action reached the
        // network.
        return server.requests.stream().filter(path -> path.startsWith(prefix)).count();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call consumes the next started Intent, so repeated calls return different ones, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The TextView under root that shows the text (a snackbar's, for one), or null. */
    protected static View find(View root, String text) {
        // contentEquals compares against any CharSequence, such as spanned text, not only a
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first search in child order that returns the first match; the loop condition also
        // stops at views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out row at position. */
    protected static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 480 by 800 makes the list bind its visible rows. A
        // position that does not fit has no view holder, and itemView would then throw a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void offline() {
        // Clearing the shadow's active network info is how the tests simulate having no
        // connection.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields; passing null as the target sets the static
        // value.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
