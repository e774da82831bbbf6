/*
 * Lists the subjects, the year groups and the papers of the chosen subject from the shared
 * StaticData lists, and reopens itself once a newly chosen subject's papers are ready. A subject
 * tap fills StaticData.PapersList either by grouping StaticData.AllPapers in offline mode or by
 * calling the web service in papersService. Both paths set StaticData.first, so the next
 * instance's onCreate resets the selection to the first year. A year tap refills the static
 * displayedPapers list that the papers list view shows. Leaving takes two back presses within four
 * seconds and ends the whole process.
 */
package com.evdanex.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanex.Adapters.BoardsRecycler;
import com.evdanex.Adapters.PapersAdapter;
import com.evdanex.Adapters.YearsRecycler;
import com.evdanex.DataStructures.PapersDS;
import com.evdanex.DataStructures.PastPapersListDS;
import com.evdanex.DataStructures.StaticData;
import com.evdanex.DataStructures.WebData;
import com.evdanex.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class PapersActivity extends AppCompatActivity  {
    RecyclerView subjectsRV, recyclerViewYear;

    YearsRecycler yearsRecycler;
    BoardsRecycler subjectsRecycler;
    /**
     * Static, so every instance shares it; a new instance opened with StaticData.first false keeps
     * showing whatever list the previous one held.
     */
    static ArrayList<PastPapersListDS> displayedPapers = new ArrayList<>();
    /**
     * Index of the chosen year group; year taps set it and a fresh subject resets it to 0.
     */
    public static int selected;
    Toolbar toolbar;
    Snackbar snackbar;
    public static String boardID;
    ActionBar actionBar;
    CoordinatorLayout coordinatorLayout;
    Menu menu;
    ImageView  imageView;
    TextView textView;
    String name;
    /**
     * Written by the reset thread in onBackPressed and read on the main thread, so it is volatile
     * to make the reset visible.
     */
    volatile int back = 0;
    /**
     * Sent as the ClassId parameter of every papers request.
     */
    int ClassId = 12;
    ListView papersLv;
    PapersAdapter adapterPapers;


    ProgressDialog progressDialog;

    /**
     * Chooses BoardsActivity.boardID while SplashActivity.check is true, and StaticData.boardId
     * otherwise. The home button clears that flag, so requests made after it use
     * StaticData.boardId.
     */
    public String BOARDID() {
        return SplashActivity.check ? BoardsActivity.boardID : StaticData.boardId;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_papers);
        coordinatorLayout = findViewById(R.id.coordinatorlayout);
        recyclerViewYear = findViewById(R.id.years_Rv);
        toolbar = findViewById(R.id.toolbar);
        papersLv = findViewById(R.id.papers_Rv);
        textView = findViewById(R.id.txt1);
        textView.setText(StaticData.SubjectName+" - 8th Class");
        imageView = findViewById(R.id.homebtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag before leaving, which switches BOARDID to StaticData.boardId
                // from then on.
                SplashActivity.check=false;
                Intent  intent = new Intent(PapersActivity.this,com.evdanex.kotlinActivities.SubjectListFrag.class);
                startActivity(intent);
            }
        });
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        subjectsRV = findViewById(R.id.classes_Rv);
        // The subject and year lists are only wired when their StaticData lists already hold data;
        // otherwise those views stay without adapters.
        if (!StaticData.SubjectsList.isEmpty()) {
            setView();
        }
        if (actionBar != null) {
            actionBar.setTitle(StaticData.SubjectName);

        }
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        }
        if (!StaticData.PapersList.isEmpty()) {

            setViewpaper();
        }
        // Consumes the flag set by a subject tap: it selects the first year and loads its papers.
        // Both restart paths in this class start the activity only after PapersList is non-empty,
        // so get(0) has an element for them.
        if (StaticData.first) {
            selected = 0;
            displayedPapers.clear();
            displayedPapers.addAll(StaticData.PapersList.get(0).getPastPapers());
            StaticData.first = false;
        }
        // Binds the static list, so the papers from an earlier instance remain visible when no
        // fresh subject was chosen.
        adapterPapers = new PapersAdapter(this, displayedPapers);
        papersLv.setAdapter(adapterPapers);

    }

    private void setViewpaper() {
        yearsRecycler = new YearsRecycler(StaticData.PapersList, getApplicationContext());
        recyclerViewYear.setAdapter(yearsRecycler);
        recyclerViewYear.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // A year tap stores the position, redraws the year chips and rebuilds the papers adapter
        // from that year's papers.
        yearsRecycler.setOnListItemClickedListener((position, item) -> {
            selected = position;
            yearsRecycler.notifyDataSetChanged();
            displayedPapers.clear();
            displayedPapers.addAll(StaticData.PapersList.get(position).getPastPapers());
            adapterPapers = new PapersAdapter(this, displayedPapers);
            papersLv.setAdapter(adapterPapers);
        });
    }

    public void resume() {
        Intent intent = new Intent(PapersActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private void setView() {
        subjectsRecycler = new BoardsRecycler(StaticData.SubjectsList, getApplicationContext());
        subjectsRV.setAdapter(subjectsRecycler);
        subjectsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subjectsRecycler.setOnListItemClickedListener((position, item) -> {
            // Offline mode rebuilds the year groups locally from AllPapers instead of calling the
            // service.
            if (StaticData.offlinemode) {
                StaticData.PapersList.clear();
                int y = 0;
                // Collect the distinct years available for the chosen subject
                ArrayList<String> years = new ArrayList<>();
                int id = StaticData.SubjectsList.get(position).getId();
                for (int h = 0; StaticData.AllPapers.size() > h; h++) {
                    if (StaticData.AllPapers.get(h).getSubjectID() == id) {
                        // A year is added only when no stored year is a substring of it. For
                        // example, with ["2018"] stored, a paper year "2018" is skipped and "2019"
                        // is added.
                        if (!years.isEmpty()) {
                            int i = 0;
                            for (y = 0; years.size() > y; y++) {
                                if (StaticData.AllPapers.get(h).getYear().contains(years.get(y))) {
                                    i = 1;
                                }
                            }
                            if (i == 0) {
                                years.add(StaticData.AllPapers.get(h).getYear());
                            }
                        } else {
                            years.add(StaticData.AllPapers.get(h).getYear());
                        }
                    }
                }
                // Group the subject's papers under each year
                for (y = 0; years.size() > y; y++) {
                    ArrayList<PastPapersListDS>
                            papersList = new ArrayList<>();
                    for (int i = 0; StaticData.AllPapers.size() > i; i++) {
                        if (StaticData.AllPapers.get(i).getSubjectID() == id) {

                            // This match runs the other way, stored year containing the paper
                            // year. Each stored year came from a matching paper, so every group
                            // holds at least one paper.
                            if (years.get(y).contains(StaticData.AllPapers.get(i).getYear())) {
                                papersList.add(new PastPapersListDS(StaticData.AllPapers.get(i).getPastPaperID(), StaticData.AllPapers.get(i).getPastPaperName(), StaticData.AllPapers.get(i).getPastPaperPath()));
                            }
                        }
                    }
                    StaticData.PapersList.add(new PapersDS(years.get(y), papersList));
                }
                StaticData.SubjectName = StaticData.SubjectsList.get(position).getName();
                // An empty list means the subject has no papers in AllPapers. The Retry action
                // then calls the online service even though offline mode is on.
                if (!StaticData.PapersList.isEmpty()) {
                    StaticData.first = true;
                    Intent intent = new Intent(PapersActivity.this, PapersActivity.class);
                    intent.putExtra("Class", name);

                    startActivity(intent);

                } else {
                    snackbar = Snackbar
                            .make(coordinatorLayout, "Error Retrieving Data", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.md_white_1000))
                            .setAction("Retry", view -> papersService());
                    snackbar.show();
                }
            } else {
                // Online mode sets the flag before the request, so the instance opened on success
                // starts at the first year.
                StaticData.first = true;
                StaticData.subjectID = String.valueOf(StaticData.SubjectsList.get(position).getId());
                StaticData.SubjectName = StaticData.SubjectsList.get(position).getName();
                papersService();
            }
        });
    }

    /**
     * Shows a blocking dialog, sends class, board and subject ids in a GET, and on success parses
     * the reply into StaticData.PapersList. It opens a new instance only when that list is
     * non-empty; any failure shows a snackbar whose Retry calls this method again.
     */
    private void papersService() {

            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting Past Papers...");
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("ClassId", ClassId);
            params.put("BoardId", BOARDID());
            params.put("SubjectId", StaticData.subjectID);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(com.evdanex.utils.Constants.API_URL + "PastPaper/PastPaperFunction.asmx/GetGetYearWithPastPaperByClassIdBoardIdSubjectId", params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The dialog is closed in both callbacks before any other work, so a failure
                    // never leaves the screen blocked.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    snackbar = Snackbar
                            .make(coordinatorLayout, "Error Retrieving Data", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.md_white_1000))
                            .setAction("Retry", view -> papersService());
                    snackbar.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    // Cleared before parsing, so a parse error or a reply without papers leaves
                    // the list empty and leads to the error snackbar instead of stale papers.
                    StaticData.PapersList.clear();
                    try {
                        // A reply that Gson cannot parse is treated like an empty reply.
                        StaticData.serviceCall = gson.fromJson(responseString, WebData.class);
                    } catch (JsonParseException e) {
                        StaticData.serviceCall = null;
                    }
                    // An empty or malformed answer, or one without papers, lists nothing
                    if (StaticData.serviceCall != null && StaticData.serviceCall.Papers != null) {
                        StaticData.PapersList.addAll(StaticData.serviceCall.Papers);
                    }


                    if (!StaticData.PapersList.isEmpty()) {

                        // Starts a fresh instance on top to show the new subject's years; this one
                        // stays in the back stack.
                        Intent intent = new Intent(PapersActivity.this, PapersActivity.class);

                        startActivity(intent);

                    } else {
                        snackbar = Snackbar
                                .make(coordinatorLayout, "Error Retrieving Data", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(getResources().getColor(R.color.md_white_1000))
                                .setAction("Retry", view -> papersService());
                        snackbar.show();
                    }
                }


            });

    }


    private void initializeAd() {



    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and sets back to 1, and a thread resets it after about
        // 4000 ms. A second press in that window moves the task back and kills the process. For
        // example, presses 2 s apart exit, while presses 5 s apart only show the toast twice.
        if (back == 0) {
            Toast.makeText(PapersActivity.this, "Press Back Again to Exit.", Toast.LENGTH_LONG).show();
            back += 1;
            // Reset the exit prompt after a short delay
            new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            // Waits on the thread's own monitor, which nothing notifies, so it
                            // runs the full timeout. An interrupt also falls through to the reset
                            // below.
                            wait(4000);

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    back = 0;
                }
            }.start();
        } else {
            // Sends the task to the background and then kills this app's process, so no activity
            // of it stays alive.
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }
}
