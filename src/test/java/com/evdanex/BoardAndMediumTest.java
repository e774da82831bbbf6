/*
 * Tests the board and medium screen reached from the splash screen. Boards load from the API and
 * are kept in the store. The spinner choices are saved to the MY_PREF_BOARD preferences, and a new
 * screen restores them without asking the API again. An error answer or no answer leaves no boards
 * stored.
 */
package com.evdanex;

import android.content.SharedPreferences;
import android.widget.Spinner;

import com.evdanex.Activities.SplashActivity;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.kotlinActivities.PrefSettingAcitivity;
import com.evdanex.kotlinActivities.SubjectListFrag;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BoardAndMediumTest extends AppTestBase {

    @Test
    public void boardsComeFromTheApiThenTheStoreAndTheChoiceIsSavedAndRestored() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrefSettingAcitivity screen = Robolectric.buildActivity(PrefSettingAcitivity.class, nextStarted(splash)).setup().get();
        Spinner boards = screen.findViewById(R.id.spinner_board_name);
        // The screen must list three boards, and the same three rows must be stored for class 12.
        waitUntil(() -> boards.getAdapter() != null && boards.getCount() == 3);
        assertEquals(3, DatabaseHandler.getInstance(screen, null).readDataFromBoardTableClassID("12").size());

        boards.setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner_medium)).setSelection(1);
        // In the stub data, medium position 1 maps to id 3 and position 0 to id 2; switching back
        // and forth checks that each change is saved.
        waitUntil(() -> "3".equals(prefs().getString("PREF_MEDIUM", null)));
        assertEquals("2", prefs().getString("PREF_SELECTED_BOARD", null));
        assertEquals("Multan Board", prefs().getString("BOARD_NAME", null));
        ((Spinner) screen.findViewById(R.id.spinner_medium)).setSelection(0);
        waitUntil(() -> "2".equals(prefs().getString("PREF_MEDIUM", null)));
        ((Spinner) screen.findViewById(R.id.spinner_medium)).setSelection(1);
        waitUntil(() -> "3".equals(prefs().getString("PREF_MEDIUM", null)));

        // A second screen built with no intent must restore both positions without any new
        // Institute request.
        long asked = asked("Institute");
        PrefSettingAcitivity again = Robolectric.buildActivity(PrefSettingAcitivity.class).setup().get();
        assertEquals(asked, asked("Institute"));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_board_name)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_medium)).getSelectedItemPosition());
        again.findViewById(R.id.btn_next).performClick();
        assertEquals(SubjectListFrag.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerOrNoAnswerToastsAndStoresNoBoards() throws Exception {
        // A saved choice whose boards are not stored yet waits for the fetch.
        prefs().edit().putString("BOARD_NAME", "Multan Board").putString("MEDIUM_NAME", "Urdu").commit();
        errorsToast(PrefSettingAcitivity.class);
        // Neither failing answer may leave boards stored for class 12.
        assertEquals(0, DatabaseHandler.getInstance(context(), null).readDataFromBoardTableClassID("12").size());
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("MY_PREF_BOARD", 0);
    }
}
