/*
 * Tests the bottom sheet of past papers that opens when a subject row on SubjectListFrag is
 * tapped. Online, it lists the years from the API, and a paper tap passes the paper's server URL
 * on. For a downloaded subject it lists the stored years newest first and passes the stored image
 * path instead. One test destroys the screen while the sheet's request hangs, then checks that no
 * dialog is still showing and that the HTTP call ends.
 */
package com.evdanex;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evdanex.Fragments.PastPaperListFragment;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.kotlinActivities.SubjectListFrag;
import com.evdanex.retrofit.ApiClient;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class BottomSheetTest extends AppTestBase {

    @Test
    public void onlineTheSheetListsTheApisYearsAndATapOpensThePapersUrl() throws Exception {
        // With board 1 and medium 2 saved, the list is expected to load two subjects from the stub
        // server.
        choose("1", "2");
        SubjectListFrag screen = Robolectric.buildActivity(SubjectListFrag.class).setup().get();
        RecyclerView list = SubjectListTest.subjects(screen);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        PastPaperListFragment sheet = open(screen, list);
        // Waits for the sheet's adapter to be set before reading the header and the group count.
        waitUntil(() -> sheet.pastPaper_expandableAdap != null);
        assertEquals("Mathematics Past Paper", ((TextView) screen.findViewById(R.id.tv_year)).getText().toString());
        assertEquals(3, sheet.pastPaper_expandableAdap.getGroupCount());

        Intent paper = tapFirstPaper(screen, sheet);
        // An online paper carries its server URL and no IMAGE_PATH.
        assertEquals(server.baseUrl() + "images/page1.png", paper.getStringExtra("URL"));
        assertNull(paper.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void leavingWhileTheSheetLoadsClosesItsDialogQuietly() throws Exception {
        choose("1", "2");
        ActivityController<SubjectListFrag> controller = Robolectric.buildActivity(SubjectListFrag.class).setup();
        RecyclerView list = SubjectListTest.subjects(controller.get());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Requests sent from here on go to the silent socket, so the sheet's fetch is still
        // pending when the activity is destroyed.
        apiThatNeverAnswers();
        open(controller.get(), list);
        controller.destroy();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The call factory is cast to OkHttpClient to read its dispatcher; zero running calls
        // shows the pending call has ended, and the last idle runs anything it posted.
        OkHttpClient http = (OkHttpClient) ApiClient.getApiClient().callFactory();
        waitUntil(() -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aDownloadedSubjectListsItsStoredYearsNewestFirst() throws Exception {
        choose("1", "2");
        DatabaseHandler store = DatabaseHandler.getInstance(context(), null);
        // The last argument is true, the state DownloadTest checks through isBoolDownloadImage
        // after a download.
        SubjectListDM math = new SubjectListDM("11", "Mathematics", null, null, true);
        store.addDataToSubjectTable(math, "12", "1", "2");
        // Years are stored out of order, 2017, 2019, 2018, so the asserts show the sheet orders
        // them 2019, 2018, 2017.
        for (String year : new String[]{"2017", "2019", "2018"}) {
            GroupsDM group = new GroupsDM();
            group.setTypeName("Objective");
            group.setImageName("http://example.invalid/" + year + ".png");
            group.setImagePath("/papers/" + year + ".png");
            store.addDataToPastPaperTable(group, year, math, "2", "12", "1");
        }
        SubjectListFrag screen = Robolectric.buildActivity(SubjectListFrag.class).setup().get();
        PastPaperListFragment sheet = open(screen, SubjectListTest.subjects(screen));
        shadowOf(getMainLooper()).idle();
        assertEquals("2019", sheet.pastPaper_expandableAdap.getGroup(0).getYear());
        assertEquals("2018", sheet.pastPaper_expandableAdap.getGroup(1).getYear());
        assertEquals("2017", sheet.pastPaper_expandableAdap.getGroup(2).getYear());
        assertEquals("/papers/2019.png", tapFirstPaper(screen, sheet).getStringExtra("IMAGE_PATH"));
    }

    private static PastPaperListFragment open(SubjectListFrag screen, RecyclerView list) {
        // Taps the first subject row and idles so the sheet fragment is added before the fragment
        // manager is searched.
        row(list, 0).performClick();
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PastPaperListFragment) {
                return (PastPaperListFragment) fragment;
            }
        }
        throw new AssertionError("no bottom sheet");
    }

    private static Intent tapFirstPaper(SubjectListFrag screen, PastPaperListFragment sheet) {
        // Once group 0 is expanded, flat position 0 is its header and position 1 is its first
        // paper.
        sheet.expandable_pastPaper.expandGroup(0);
        sheet.expandable_pastPaper.performItemClick(null, 1, 0);
        return nextStarted(screen);
    }
}
