/*
 * Runs the subject list screen (SubjectListFrag) under Robolectric against the helpers of
 * AppTestBase. The first test fills the list over the API, then opens a second screen whose rows
 * arrive with no new "Subject" request. Further tests cover an error or missing answer, leaving
 * the screen while a request is pending, DatabaseHandler queries given null ids, and a refused
 * storage permission.
 */
package com.evdanex;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.kotlinActivities.PrefSettingAcitivity;
import com.evdanex.kotlinActivities.SubjectListFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class SubjectListTest extends AppTestBase {

    @Test
    public void subjectsComeFromTheApiThenFromTheStore() throws Exception {
        choose("1", "2");
        RecyclerView list = subjects(Robolectric.buildActivity(SubjectListFrag.class).setup().get());
        // Rows come from a request, so the test waits for the adapter to report two items; reading
        // row 0 before then could fail.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mathematics", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_subjectName)).getText());

        // The count taken here must not change while the second screen loads, which shows its two
        // rows came from the store without another "Subject" request.
        long asked = asked("Subject");
        SubjectListFrag again = Robolectric.buildActivity(SubjectListFrag.class).setup().get();
        // No wait is needed here, since the rows must already be in the adapter once setup
        // returns.
        assertEquals(2, subjects(again).getAdapter().getItemCount());
        assertEquals(asked, asked("Subject"));
        again.findViewById(R.id.img_setting).performClick();
        assertEquals(PrefSettingAcitivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerOrNoAnswerToastsAndStoresNothing() throws Exception {
        choose("1", "2");
        errorsToast(SubjectListFrag.class);
        // After the failed load, a store query with the same ids "1" and "2" for board "12" must
        // return no rows.
        assertEquals(0, DatabaseHandler.getInstance(context(), null).readDataFromSubjectTableOnBoardIdClassId("12", "1", "2").size());
    }

    @Test
    public void leavingWhileSubjectsLoadClosesTheProgressDialog() throws Exception {
        choose("1", "2");
        apiThatNeverAnswers();
        // The screen is destroyed straight after setup, while the request is still unanswered, and
        // its progress dialog must not stay shown.
        Robolectric.buildActivity(SubjectListFrag.class).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPreferenceNeverSavedFindsNoRows() {
        // Even after an add and an update with a null second id, a query using that same null
        // finds nothing, and the past-paper and board reads given null also return empty lists.
        DatabaseHandler store = DatabaseHandler.getInstance(context(), null);
        SubjectListDM subject = new SubjectListDM("11", "Mathematics", null, null, true);
        store.addDataToSubjectTable(subject, "12", null, "2");
        store.updateSubjectTable(subject, "12", null, "2");
        assertEquals(0, store.readDataFromSubjectTableOnBoardIdClassId("12", null, "2").size());
        assertEquals(0, store.getDataListFromPastPaperOnSubjectId(subject, null, "12", "1").size());
        assertEquals(0, store.readDataFromBoardTableClassID(null).size());
    }

    @Test
    public void refusingStorageShowsASnackbar() {
        SubjectListFrag screen = Robolectric.buildActivity(SubjectListFrag.class).setup().get();
        // Answers request code 1 as if the user denied read access to storage.
        screen.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work posted to the main looper, so the message is in the view tree before it is
        // searched for.
        shadowOf(getMainLooper()).idle();
        assertNotNull(find(screen.getWindow().getDecorView(), "Please Grant All Permission to Continue"));
    }

    static RecyclerView subjects(SubjectListFrag screen) {
        return screen.findViewById(R.id.recyView_subjects);
    }
}
