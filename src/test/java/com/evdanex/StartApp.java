/*
 * Runs the app's first two screens against the stub server and prints what they show: the boards
 * and the first two mediums on the board screen, then the subjects loaded on SubjectListFrag after
 * Next. Its only checks are the waitUntil timeouts, so it fails when a screen never fills.
 */
package com.evdanex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.evdanex.Activities.SplashActivity;
import com.evdanex.kotlinActivities.PrefSettingAcitivity;
import com.evdanex.kotlinActivities.SubjectListFrag;
import com.evdanex.kotlinAdap.SubjectListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: launches SplashActivity against the stubs/ API server and prints the screens it reaches. */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent opened = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        PrefSettingAcitivity boardScreen = Robolectric.buildActivity(PrefSettingAcitivity.class, opened).setup().get();
        Spinner boards = boardScreen.findViewById(R.id.spinner_board_name);
        Spinner mediums = boardScreen.findViewById(R.id.spinner_medium);
        // Waits for the board spinner to be filled from the API before printing.
        waitUntil(() -> boards.getAdapter() != null && boards.getCount() > 0);
        System.out.println("SplashActivity opened " + opened.getComponent().getShortClassName()
                + " (title \"" + boardScreen.getTitle() + "\")");
        for (int i = 0; i < boards.getCount(); i++) {
            System.out.println("  board: " + boards.getItemAtPosition(i));
        }
        System.out.println("  medium: " + mediums.getItemAtPosition(0) + ", " + mediums.getItemAtPosition(1));
        // PREF_MEDIUM appears once the default choice has been saved, so Next is pressed only
        // after that.
        waitUntil(() -> context().getSharedPreferences("MY_PREF_BOARD", 0).contains("PREF_MEDIUM"));

        boardScreen.findViewById(R.id.btn_next).performClick();
        System.out.println("Next (" + boards.getSelectedItem() + ", " + mediums.getSelectedItem() + ") opened SubjectListFrag:");
        // Built without the Next Intent, this screen relies on the choice saved in preferences.
        RecyclerView subjects = Robolectric.buildActivity(SubjectListFrag.class).setup().get().findViewById(R.id.recyView_subjects);
        waitUntil(() -> subjects.getAdapter().getItemCount() > 0);
        for (int i = 0; i < subjects.getAdapter().getItemCount(); i++) {
            System.out.println("  subject: " + ((SubjectListAdapter) subjects.getAdapter()).getDataObject(i).getName());
        }
    }
}
