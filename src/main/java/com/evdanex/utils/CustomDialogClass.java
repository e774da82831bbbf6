/*
 * Shows a dialog that names one subject; its download button starts a background task. The task
 * fetches that subject's past paper groups, saves every page and the subject's picture under the
 * app's files folder, and only then adds one database row per page. On success the subject gets
 * the picture's path, the caller hears "OK" and the dialog closes; on failure a toast appears and
 * the button is enabled again.
 */
package com.evdanex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.JavaClasses.DownloadImage;
import com.evdanex.R;
import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.dataModels.YearsDM;
import com.evdanex.retrofit.ApiClient;
import com.evdanex.retrofit.ApiInterface;

import java.io.File;
import java.util.List;

/**
 * Downloads a subject for offline use: its past papers' pages and its picture as files, and a past
 * paper row each in the database; then tells the caller "OK".
 */
public class CustomDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Called on the main thread after a successful download; the status passed is always "OK".
     */
    public interface OnDownloadComplete {
        void dataIsDownloaded(String status);
    }

    private final Activity activity;
    private final SubjectListDM subject;
    private final OnDownloadComplete onDownloadComplete;

    public CustomDialogClass(Activity activity, SubjectListDM subject, OnDownloadComplete onDownloadComplete) {
        super(activity);
        this.activity = activity;
        this.subject = subject;
        this.onDownloadComplete = onDownloadComplete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tv_dialog_subject)).setText(subject.getName());
        findViewById(R.id.btn_dialog_download).setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than cancel starts the download; only the two buttons are given this
        // listener.
        if (v.getId() == R.id.btn_dialog_cancel) {
            dismiss();
        } else {
            // The button is disabled so that a second tap cannot start a parallel download;
            // onPostExecute enables it again on failure.
            v.setEnabled(false);
            new DownloadSubject().execute();
        }
    }

    private class DownloadSubject extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            SharedPreferences preferences = activity.getSharedPreferences("MY_PREF_BOARD", Context.MODE_PRIVATE);
            String boardId = preferences.getString("PREF_SELECTED_BOARD", Constants.NULL);
            // Preferences that were never saved come back null and are passed as they are to the
            // service and to the rows.
            String mediumId = preferences.getString("PREF_MEDIUM", Constants.NULL);
            File folder = new File(activity.getFilesDir(), "pastpapers");
            try {
                // execute runs the call synchronously on this background thread; an error response
                // has a null body, so getYears throws and the catch takes over.
                List<YearsDM> years = ApiClient.getApiClient().create(ApiInterface.class)
                        .getPastPaperGroups(boardId, "12", subject.getID(), mediumId).execute().body().getYears();
                folder.mkdirs();
                for (YearsDM year : years) {
                    for (GroupsDM group : year.getGroups()) {
                        // Files are named from the subject and paper ids, so subject 7 and paper
                        // 42 give "7_42.png"; a repeat download overwrites them.
                        File page = new File(folder, subject.getID() + "_" + group.getPastPaperId() + ".png");
                        group.setImagePath(DownloadImage.save(group.getImageName(), page).getPath());
                    }
                }
                String picture = DownloadImage.save(subject.getUrl(), new File(folder, subject.getID() + ".png")).getPath();
                DatabaseHandler databaseHandler = DatabaseHandler.getInstance(activity, null);
                // Rows are written only after every page and the picture are saved, so a failed
                // file leaves no rows, though files already saved stay on disk.
                for (YearsDM year : years) {
                    for (GroupsDM group : year.getGroups()) {
                        databaseHandler.addDataToPastPaperTable(group, year.getYear(), subject, mediumId, "12", boardId);
                    }
                }
                // The picture path doubles as the success signal; null means a step failed.
                return picture;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String picture) {
            if (picture == null) {
                Toast.makeText(activity, "Download failed, try again", Toast.LENGTH_LONG).show();
                findViewById(R.id.btn_dialog_download).setEnabled(true);
                return;
            }
            // Only the in-memory subject gets the path here.
            subject.setImagePath(picture);
            onDownloadComplete.dataIsDownloaded("OK");
            dismiss();
        }
    }
}
