/*
 * Tests the download icon on a subject row of SubjectListFrag. A confirmed download marks the
 * subject, saves its image file and stores its five past papers. A failed one toasts and changes
 * nothing, and with no network the tap gives a toast. Each test first loads two subjects for board
 * 1 and medium 2.
 */
package com.evdanex;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.dataModels.DBPastPaperDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.kotlinActivities.SubjectListFrag;
import com.evdanex.kotlinAdap.SubjectListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestBase {

    @Test
    public void downloadingASubjectStoresItsPapersAndMarksItsRow() throws Exception {
        RecyclerView list = subjectList();
        // The icon opens a confirmation dialog; the download starts from its download button, and
        // the test waits for the dialog to close.
        row(list, 0).findViewById(R.id.img_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        waitUntil(() -> !dialog.isShowing());

        SubjectListDM math = ((SubjectListAdapter) list.getAdapter()).getDataObject(0);
        assertTrue(math.isBoolDownloadImage());
        // The subject's image path must name a real file, and so must the first stored paper's.
        assertTrue(new File(math.getImagePath()).isFile());
        DatabaseHandler store = DatabaseHandler.getInstance(context(), null);
        // The string arguments repeat the values saved by choose and its class 12.
        List<DBPastPaperDM> papers = store.getDataListFromPastPaperOnSubjectId(math, "2", "12", "1");
        assertEquals(5, papers.size());
        assertTrue(new File(papers.get(0).getImage_path()).isFile());
        // The stored row must carry the flag and the same image path, as well as the adapter's
        // copy.
        SubjectListDM stored = store.readDataFromSubjectTableOnBoardIdClassId("12", "1", "2").get(0);
        assertTrue(stored.isBoolDownloadImage());
        assertEquals(math.getImagePath(), stored.getImagePath());

        // A second tap on a downloaded subject is refused with a toast.
        row(list, 0).findViewById(R.id.img_download).performClick();
        assertEquals("You already Downloaded this subject", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadToastsAndLeavesTheSubjectAsItWas() throws Exception {
        RecyclerView list = subjectList();
        // Retrofit is switched after the list has loaded, so only the download fails.
        apiAt("http://127.0.0.1:1/");
        row(list, 0).findViewById(R.id.img_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_download).performClick();
        waitUntil(() -> "Download failed, try again".equals(ShadowToast.getTextOfLatestToast()));
        SubjectListDM math = ((SubjectListAdapter) list.getAdapter()).getDataObject(0);
        assertFalse(math.isBoolDownloadImage());
        assertEquals(0, DatabaseHandler.getInstance(context(), null).getDataListFromPastPaperOnSubjectId(math, "2", "12", "1").size());

        // After the failure, the cancel button closes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutANetworkTheIconSaysSo() throws Exception {
        RecyclerView list = subjectList();
        // Going offline after the list has loaded means the toast comes from the check made at tap
        // time.
        offline();
        row(list, 0).findViewById(R.id.img_download).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView subjectList() throws Exception {
        choose("1", "2");
        RecyclerView list = SubjectListTest.subjects(Robolectric.buildActivity(SubjectListFrag.class).setup().get());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }
}
