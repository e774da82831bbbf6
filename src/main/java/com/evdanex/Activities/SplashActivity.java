/*
 * Picks the first screen at launch and then closes itself. With an active network it opens
 * PrefSettingAcitivity. Without one it rebuilds the offline lists in StaticData from the local
 * database, using the class, board and medium saved in the "MY_PREF_BOARD" preferences, and then
 * opens PapersActivity.
 */
package com.evdanex.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evdanex.DataStructures.AllPapersDS;
import com.evdanex.DataStructures.StaticData;
import com.evdanex.DataStructures.SubjectsDS;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.dataModels.DBPastPaperDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.kotlinActivities.PrefSettingAcitivity;
import com.evdanex.utils.Constants;

/** The launcher: online it opens the board choice; offline, the stored subjects and papers. */
public class SplashActivity extends AppCompatActivity {
    public static boolean check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only whether an active network exists is tested here; both branches end in finish(), so
        // this screen never stays on the back stack.
        if (connManager.getActiveNetworkInfo() != null) {
            startActivity(new Intent(this, PrefSettingAcitivity.class));
        } else {
            SharedPreferences preferences = getSharedPreferences("MY_PREF_BOARD", MODE_PRIVATE);
            // A preference that was never saved reads as null; the database reads below then
            // return empty lists, so PapersActivity opens with no subjects.
            String classId = preferences.getString("PREF_SELECTED_CLASS", Constants.NULL);
            String mediumId = preferences.getString("PREF_MEDIUM", Constants.NULL);
            StaticData.offlinemode = true;
            StaticData.boardId = preferences.getString("PREF_SELECTED_BOARD", Constants.NULL);
            // Both lists are cleared first so that a second launch in the same process does not
            // append a copy of every subject and paper.
            StaticData.SubjectsList.clear();
            StaticData.AllPapers.clear();
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this, null);
            for (SubjectListDM subject : databaseHandler.readDataFromSubjectTableOnBoardIdClassId(classId, StaticData.boardId, mediumId)) {
                // The id is parsed once so that each AllPapersDS carries the same int as its
                // SubjectsDS; a non-numeric id throws NumberFormatException and stops the launch.
                int id = Integer.parseInt(subject.getID());
                StaticData.SubjectsList.add(new SubjectsDS(id, subject.getName()));
                for (DBPastPaperDM paper : databaseHandler.getDataListFromPastPaperOnSubjectId(subject, mediumId, classId, StaticData.boardId)) {
                    StaticData.AllPapers.add(new AllPapersDS(id, paper.getYear(), paper.getPaper_id(), paper.getType_name(), paper.getImage_path()));
                }
            }
            startActivity(new Intent(this, PapersActivity.class));
        }
        finish();
    }
}
