/*
 * Shows a subject's past papers in a bottom sheet as an expandable list, with one group per year.
 * onActivityCreated reads the subject from the arguments and the board and medium from shared
 * preferences, then takes one of two paths. When the subject is not marked as downloaded and a
 * network is active, it fetches the year groups through Retrofit and prepareListData binds them.
 * Otherwise it rebuilds the groups from DatabaseHandler rows and prepareDBListData binds them.
 * Both paths replace pastPaper_expandableAdap, which the child click listener reads to open
 * PaperDetailsActivity, and onDestroy closes the dialog and cancels the request if one was
 * started.
 */
package com.evdanex.Fragments;

import android.support.design.widget.BottomSheetDialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanex.Activities.PaperDetailsActivity;
import com.evdanex.Adapters.PastPaper_expandableAdap;
import com.evdanex.JavaClasses.DatabaseHandler;
import com.evdanex.R;
import com.evdanex.dataModels.DBPastPaperDM;
import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.PastPaperGroupsDM;
import com.evdanex.dataModels.SubjectListDM;
import com.evdanex.dataModels.YearsDM;
import com.evdanex.retrofit.ApiClient;
import com.evdanex.retrofit.ApiInterface;
import com.evdanex.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DatabaseHandler.DownloadPastPaperStatus so the fragment itself can be passed as the
 * listener to DatabaseHandler.getInstance.
 */
public class PastPaperListFragment extends BottomSheetDialogFragment implements DatabaseHandler.DownloadPastPaperStatus
{
    ApiInterface apiInterface;
    public ExpandableListView expandable_pastPaper;
    public PastPaper_expandableAdap pastPaper_expandableAdap;
    /**
     * Headers and the header-to-children map for the network path; the DB-suffixed fields hold the
     * same for the database path, with each YearsDM mapped to its own getGroups() list.
     */
    private List<YearsDM> listDataHeader,listDataHeaderDB;
    private HashMap<YearsDM, List<GroupsDM>> listDataChild,listDataChildDB;
    private static final String TAG = "PastPaperListFragment";
    private String instituteId,languageId;
    ProgressDialog progressDialog;
    Call <PastPaperGroupsDM> pastPaperGroupsDMCall;
    /**
     * Starts as an empty list, so an unsuccessful response before any successful one binds an
     * empty list.
     */
    private List<YearsDM> yearsDMArrayList=new ArrayList<>();
    private String subjectId;
    private SubjectListDM subjectsDM;
    private TextView tv_year;
    /**
     * Filled on the database path and read only for its keys, which give the distinct years.
     */
    HashMap<String, List<GroupsDM>> stringYearGroupsHashMap = new HashMap<>();
    DatabaseHandler databaseHandler;
    SQLiteDatabase sqLiteDatabase;
    public static final int PERMISSIONS_REQUEST_CODE=1;
    private boolean permissionGranted;


    SharedPreferences sharedPreferences;

    int count=0;
    private Intent intentSubject;

    public boolean downloadedSubject=false;

    List<DBPastPaperDM> listDbPastPaperDMS;
    /**
     * Maps each year to that year's papers, built on the database path from one query per year.
     */
    HashMap<String,List<GroupsDM>> yearBaseHashMap=new HashMap<>();
    String yearDB;
    List<GroupsDM> dbGroupListChild;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be the ExpandableListView itself, since it is cast and kept as
        // the list for both paths.
        return expandable_pastPaper = (ExpandableListView) inflater.inflate(R.layout.fragment_past_paper_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiInterface= ApiClient.getApiClient().create(ApiInterface.class);
        // The fragment registers itself as the status listener; the readable database is opened
        // here, while the queries below go through databaseHandler.
        databaseHandler=DatabaseHandler.getInstance(getActivity(),this);
        sqLiteDatabase=databaseHandler.getReadableDatabase();

        ConnectivityManager connManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo nwInfo=connManager.getActiveNetworkInfo();
        // Treated as online whenever getActiveNetworkInfo returns a network at all.
        boolean isConnected=nwInfo!=null;


        // The caller must put a SubjectListDM under SUBJECT_DATA_OBJECT; its ID and download flag
        // decide what is loaded and from where.
        subjectsDM = (SubjectListDM)  getArguments().getSerializable("SUBJECT_DATA_OBJECT");
        subjectId=subjectsDM.getID();

        if(subjectsDM.isBoolDownloadImage())
        {
            downloadedSubject=true;
        }



        // The title view is looked up in the host activity's layout, not in this fragment's view.
        tv_year=getActivity().findViewById(R.id.tv_year);
        tv_year.setText(subjectsDM.getName()+" Past Paper");

        sharedPreferences=getActivity().getSharedPreferences("MY_PREF_BOARD",Context.MODE_PRIVATE);
        instituteId=sharedPreferences.getString("PREF_SELECTED_BOARD",Constants.NULL);
        languageId=sharedPreferences.getString("PREF_MEDIUM",Constants.NULL);
        // The network is used only when the subject is not downloaded and a network is active, so
        // a downloaded subject always reads from the database, even when online.
        if(!subjectsDM.isBoolDownloadImage() && isConnected) {

            callGetPastPaper(instituteId, "12", subjectId,languageId);
        }
        else
        {
            // Offline or already downloaded: build the list from the local database

            listDbPastPaperDMS=databaseHandler.getDataListFromPastPaperOnSubjectId(subjectsDM,languageId,"12",instituteId);

            dbGroupListChild=new ArrayList<>();


            // Every year key is mapped to the same shared list, which grows with each row; only
            // the keys are read afterwards, as the set of distinct years.
            for (int i=0; i<listDbPastPaperDMS.size();i++)
            {
                yearDB=listDbPastPaperDMS.get(i).getYear();

                GroupsDM groupsDM=new GroupsDM();
                groupsDM.setImageName(listDbPastPaperDMS.get(i).getImage_url());
                groupsDM.setPastPaperId(listDbPastPaperDMS.get(i).getPaper_id());
                groupsDM.setPastPaperType(listDbPastPaperDMS.get(i).getPast_paper_type());
                groupsDM.setQuestionType(listDbPastPaperDMS.get(i).getQuestion_type());
                groupsDM.setTypeName(listDbPastPaperDMS.get(i).getType_name());
                dbGroupListChild.add(groupsDM);

                stringYearGroupsHashMap.put(yearDB,dbGroupListChild);
            }

            List<String> yearList=new ArrayList<>();
            Iterator iterator=stringYearGroupsHashMap.entrySet().iterator();

            while(iterator.hasNext())
            {
                Map.Entry<String,List<GroupsDM>> entry=(Map.Entry<String,List<GroupsDM>>)iterator.next();
                System.out.println(entry.getKey());
                yearList.add(entry.getKey().toString());
                Log.d(TAG, "onActivityCreated: ");

            }
            Log.d(TAG, "onActivityCreated: "+yearList.size());
            // Sorting as strings and then reversing orders the queries newest first for four-digit
            // years, e.g. 2018, 2020, 2019 become 2020, 2019, 2018; the displayed order is set
            // again in prepareDBListData.
            Collections.sort(yearList);
            Collections.reverse(yearList);

            Log.d(TAG, "onActivityCreated: "+stringYearGroupsHashMap);
            for (int i=0;i<yearList.size();i++)
            {
                List<GroupsDM> groupList=new ArrayList<>();

                // Each year is queried again so that its group gets only its own rows, this time
                // with the local image path as well.
                List<DBPastPaperDM> dbPastPaperDMList=databaseHandler.getDataListFromPastPaperOnYear(subjectsDM,yearList.get(i),languageId,"12",instituteId);
                for(int k=0;k<dbPastPaperDMList.size();k++) {

                        GroupsDM groupsDM = new GroupsDM();
                        groupsDM.setImageName(dbPastPaperDMList.get(k).getImage_url());
                        groupsDM.setPastPaperId(dbPastPaperDMList.get(k).getPaper_id());
                        groupsDM.setPastPaperType(dbPastPaperDMList.get(k).getPast_paper_type());
                        groupsDM.setQuestionType(dbPastPaperDMList.get(k).getQuestion_type());
                        groupsDM.setTypeName(dbPastPaperDMList.get(k).getType_name());
                        groupsDM.setImagePath(dbPastPaperDMList.get(k).getImage_path());
                        groupList.add(groupsDM);
                        // For rows that share a year, the repeated put keeps storing the same
                        // groupList under that key, so the entry ends up holding all of them.
                        yearBaseHashMap.put(dbPastPaperDMList.get(k).getYear(), groupList);

                    }
            }

            // The TreeMap gives ascending string keys, but prepareDBListData sorts the resulting
            // YearsDM list again, so this order does not reach the screen.
            TreeMap<String,List<GroupsDM>> tree=new TreeMap<>(yearBaseHashMap);
            prepareDBListData(tree);
            Log.d(TAG, "onActivityCreated: "+yearBaseHashMap);
        }



        // Set once for both paths; it reads whichever adapter was bound last.
        expandable_pastPaper.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // The adapter's getChild result is used as the year's whole group list and indexed
                // by childPosition; the paper's URL and local image path are passed to
                // PaperDetailsActivity.
                if (pastPaper_expandableAdap.getChild(groupPosition, childPosition) !=null) {
                    List<GroupsDM> list = (List<GroupsDM>) pastPaper_expandableAdap.getChild(groupPosition, childPosition);
                    Log.d(TAG, "onChildClick: "+list.get(childPosition).getImagePath());
                    String url = list.get(childPosition).getImageName();
                    String imagePath=list.get(childPosition).getImagePath();
                    Intent i = new Intent(getActivity(), PaperDetailsActivity.class);
                    i.putExtra("URL", url);
                    i.putExtra("IMAGE_PATH",imagePath);
                    getActivity().startActivity(i);

                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

    }

    /**
     * Shows a blocking progress dialog and enqueues the request; Retrofit runs the callbacks later
     * on the main thread, where they bind the list.
     */
    private void callGetPastPaper(String instituteId, String classID, String subjectId, String mediumID) {


        progressDialog=new ProgressDialog(getActivity());

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching PastPaper");
        progressDialog.show();
        // The dialog cannot be dismissed by the user; only onResponse, onFailure or onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        pastPaperGroupsDMCall = apiInterface.getPastPaperGroups(instituteId,classID,subjectId,mediumID);
        pastPaperGroupsDMCall.enqueue(new Callback<PastPaperGroupsDM>() {
            @Override
            public void onResponse(Call<PastPaperGroupsDM> call, Response<PastPaperGroupsDM> response) {

                if(response.isSuccessful()) {
                    PastPaperGroupsDM pastPaperGroupsDM = response.body();
                    // The years are kept in the field, so they become the fallback list for a
                    // later unsuccessful response.
                    yearsDMArrayList = pastPaperGroupsDM.getYears();
                    prepareListData(yearsDMArrayList);
                    progressDialog.dismiss();
                }else
                {
                    Toast.makeText(getActivity(),"No Content Available",Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    // An unsuccessful response still binds an adapter, using whatever
                    // yearsDMArrayList holds at that point.
                    prepareListData(yearsDMArrayList);
                }

            }

            @Override
            public void onFailure(Call<PastPaperGroupsDM> call, Throwable t) {

                // On failure no adapter is set, so the list stays as it was. A call cancelled in
                // onDestroy fails after the fragment has left its activity, with no toast.
                if(getActivity()!=null)
                    Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh header list and child map on each call and replaces the adapter, so the list
     * shows only the given years, in the order they were received.
     */
    private void prepareListData(List<YearsDM> yearsDMArrayList) {

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        //Add header data
        listDataHeader.addAll(yearsDMArrayList);

        for(YearsDM yearsDM : listDataHeader)
        {
            listDataChild.put(yearsDM,yearsDM.getGroups());
        }

        pastPaper_expandableAdap=new PastPaper_expandableAdap(getActivity().getApplicationContext(),listDataHeader,listDataChild);

        expandable_pastPaper.setAdapter(pastPaper_expandableAdap);
        pastPaper_expandableAdap.notifyDataSetChanged();


    }


    /**
     * Turns the year map into YearsDM headers, each carrying that year's groups, then orders them
     * and binds a new adapter.
     */
    private void prepareDBListData(Map<String ,List<GroupsDM>> map) {


        List<YearsDM> yearDBList=new ArrayList<>();

        Iterator iterator=map.entrySet().iterator();

        while (iterator.hasNext()){
            YearsDM yearsDM=new YearsDM();
            Map.Entry<String ,List<GroupsDM>> entry=(Map.Entry<String ,List<GroupsDM>>)iterator.next();
            System.out.println(entry.getKey());
            yearsDM.setYear(entry.getKey().toString());
            yearsDM.setGroups(entry.getValue());
            yearDBList.add(yearsDM);
            Log.d(TAG, ": ");
        }

        Log.d(TAG, "prepareDBListData: "+yearDBList);

        // Relies on YearsDM's own ordering; the reverse puts the headers in descending order of
        // it.
        Collections.sort(yearDBList);
        Collections.reverse(yearDBList);
        listDataHeaderDB=new ArrayList<>();
        listDataChildDB=new HashMap<>();

        listDataHeaderDB.addAll(yearDBList);

        for(YearsDM yearsDMdb:listDataHeaderDB)
        {
            listDataChildDB.put(yearsDMdb,yearsDMdb.getGroups());
        }

        // Uses the application context, as the network path does.
        pastPaper_expandableAdap=new PastPaper_expandableAdap(getActivity().getApplicationContext(),listDataHeaderDB,listDataChildDB);
        expandable_pastPaper.setAdapter(pastPaper_expandableAdap);
        pastPaper_expandableAdap.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are set only on the online path, so they are null when the list came from the
        // database.
        if(progressDialog!=null)
            progressDialog.dismiss();
        if(pastPaperGroupsDMCall!=null)
            pastPaperGroupsDMCall.cancel();
    }

    @Override
    public void paperStatus(int instituteId, String classId, int paperStatus) {

    }
}
