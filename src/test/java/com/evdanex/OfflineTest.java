/*
 * Tests the offline path. One downloaded and one not-downloaded subject are stored and the network
 * is removed, so the splash screen opens PapersActivity, which lists the stored subjects, years
 * and papers. A subject with nothing stored shows an error snackbar, and its Retry calls the web
 * service, which here answers with an empty body. The @Before method builds this state for each
 * test.
 */
package com.evdanex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.evdanex.Activities.PaperDetailsActivity;
import com.evdanex.Activities.PapersActivity;
import com.evdanex.Activities.SplashActivity;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.kotlinActivities.SubjectListFrag;

import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class OfflineTest extends AppTestBase {
    /**
     * The offline subject list opened by the splash screen, built anew before each test.
     */
    private PapersActivity subjectsScreen;

    @Before
    public void storeADownloadedSubjectAndLaunchOffline() {
        choose("1", "2");
        DatabaseHandler store = DatabaseHandler.getInstance(context(), null);
        SubjectListDM math = new SubjectListDM("11", "Mathematics", null, null, true);
        store.addDataToSubjectTable(math, "12", "1", "2");
        store.addDataToSubjectTable(new SubjectListDM("12", "Science", null, null, false), "12", "1", "2");
        // Each entry is year/type: substring(0, 4) gives the year and substring(5) the type, so
        // 2018 gets two papers and 2017 one.
        for (String paper : new String[]{"2017/Objective", "2018/Objective", "2018/Subjective"}) {
            GroupsDM group = new GroupsDM();
            group.setTypeName(paper.substring(5));
            group.setImagePath("/papers/" + paper + ".png");
            store.addDataToPastPaperTable(group, paper.substring(0, 4), math, "2", "12", "1");
        }
        // Going offline before the splash screen runs sends it to PapersActivity rather than to
        // the board screen it opens online.
        offline();
        Intent opened = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(PapersActivity.class.getName(), opened.getComponent().getClassName());
        subjectsScreen = Robolectric.buildActivity(PapersActivity.class, opened).setup().get();
    }

    @Test
    public void theStoredSubjectsYearsAndPapersShowAndOpen() {
        RecyclerView subjects = subjectsScreen.findViewById(R.id.classes_Rv);
        assertEquals(2, subjects.getAdapter().getItemCount());
        row(subjects, 0).performClick();
        PapersActivity yearsScreen = Robolectric.buildActivity(PapersActivity.class, nextStarted(subjectsScreen)).setup().get();
        RecyclerView years = yearsScreen.findViewById(R.id.years_Rv);
        // The first year shown, 2017, lists one paper; tapping row 1, 2018, swaps in its two.
        assertEquals(2, years.getAdapter().getItemCount());
        ListView papers = yearsScreen.findViewById(R.id.papers_Rv);
        assertEquals(1, papers.getAdapter().getCount());

        row(years, 1).performClick();
        assertEquals(2, papers.getAdapter().getCount());
        // getView builds the row for paper 1; clicking it opens the paper with its stored path as
        // URL and its type as name.
        papers.getAdapter().getView(1, null, papers).performClick();
        Intent paper = nextStarted(yearsScreen);
        assertEquals(PaperDetailsActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("/papers/2018/Subjective.png", paper.getStringExtra("URL"));
        assertEquals("Subjective", paper.getStringExtra("name"));

        yearsScreen.findViewById(R.id.homebtn).performClick();
        assertEquals(SubjectListFrag.class.getName(), nextStarted(yearsScreen).getComponent().getClassName());
    }

    @Test
    public void aSubjectWithNothingStoredOffersRetryThroughTheWebServiceWhichMayAnswerNothing() throws Exception {
        row(subjectsScreen.findViewById(R.id.classes_Rv), 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(find(subjectsScreen.getWindow().getDecorView(), "Error Retrieving Data"));
        // A context added to the live HttpServer matches this longer path first and answers 200
        // with no body (length -1), recording the request the way the stub does.
        long asked = asked("PastPaper/PastPaperFunction.asmx");
        HttpContext emptyAnswer = server.server.createContext("/API/PastPaper/PastPaperFunction.asmx/", exchange -> {
            server.requests.add("PastPaper/PastPaperFunction.asmx");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            find(subjectsScreen.getWindow().getDecorView(), "Retry").performClick();
            // Retry must make exactly one more request, and the empty answer must still close the
            // progress dialog.
            waitUntil(() -> asked("PastPaper/PastPaperFunction.asmx") == asked + 1);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removed in finally so later tests get the stub's normal answers.
            server.server.removeContext(emptyAnswer);
        }
    }

    @Test
    public void theFirstBackAsksForASecond() {
        subjectsScreen.onBackPressed();
        assertEquals("Press Back Again to Exit.", ShadowToast.getTextOfLatestToast());
    }
}
