/*
 * Shows the subjects for the board, medium and class saved in shared preferences, reading them
 * first from the local database and requesting them over Retrofit only when the table has none for
 * that selection. A fetched list is copied into dbSubjectList, written row by row to the subject
 * table by a background AsyncTask, and only then given to the adapter. The adapter calls back into
 * the activity either to open a download dialog or to show a past-paper bottom sheet for an item.
 * readyToDownload records the chosen row, and dataIsDownloaded later marks that row as downloaded
 * in both the adapter and the database. Storage permissions are requested while the views are set
 * up, and a refusal leaves an indefinite snackbar that either asks again or opens the app
 * settings.
 */
package com.evdanex.kotlinActivities

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.evdanex.JavaClasses.DatabaseHandler
import com.evdanex.R
import com.evdanex.dataModels.SubjectListDM
import com.evdanex.dataModels.SubjectsDM
import com.evdanex.kotlinAdap.SubjectListAdapter
import com.evdanex.retrofit.ApiClient
import com.evdanex.retrofit.ApiInterface
import com.evdanex.utils.Constants
import com.evdanex.utils.CustomDialogClass
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements three callback interfaces so that the adapter, the database handler and the download
 * dialog all report back to this one activity. paperStatus, the database callback, has an empty
 * body.
 */
class SubjectListFrag : AppCompatActivity(), SubjectListAdapter.DownloadSubjectData,
    DatabaseHandler.DownloadPastPaperStatus, CustomDialogClass.OnDownloadComplete {

    private var recyView_subjects: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var linearLay_container: LinearLayout? = null
    /**
     * Holds the last subject list received from the server and stays empty until a fetch succeeds.
     */
    private var subjectsDMList: List<SubjectListDM> = ArrayList()
    private var progressDialog: ProgressDialog? = null
    private var apiInterface: ApiInterface? = null
    /**
     * Kept as a field so that onDestroy can cancel a request that is still running.
     */
    private var subjectsDMCall: Call<SubjectsDM>? = null
    private var subjectListAdapter: SubjectListAdapter? = null
    /**
     * These three ids are loaded in initViews from "MY_PREF_BOARD", falling back to Constants.NULL
     * when a key is absent. They act as the selection key for every database read, insert and
     * update, and for the network request.
     */
    private var prefBoardID: String? = null
    private var prefMediumId: String? = null
    private var prefClassId: String? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * A snapshot of the fetched subjects that the insert task walks in the background and then
     * hands to the adapter.
     */
    private var dbSubjectList: MutableList<SubjectListDM>? = null
    private var exit = false
    internal var editor: SharedPreferences.Editor? = null
    /**
     * Set by readyToDownload and read by dataIsDownloaded, so only one pending download is tracked
     * at a time. Choosing a second item before the first finishes overwrites both values.
     */
    private var globalPosition: Int = 0
    private var globalSubjectItem: SubjectListDM? = null
    internal lateinit var databaseHandler: DatabaseHandler


    private var img_setting: ImageView? = null

    companion object {
        private val TAG = "SubjectListFrag"
        /**
         * Passed to requestPermissions and reused by the snackbar's re-request.
         * onRequestPermissionsResult does not compare it.
         */
        val PERMISSIONS_REQUEST_CODE = 1
    }

    private var boardId: Int = 0
    private var intentgetBoardId: Intent? = null
    private var permissionGranted = false
    private var medium_id: String? = null

    internal var relative: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_subject_list)

        val toolBar: Toolbar = findViewById(R.id.toolbar)
        val img_setting: ImageView = findViewById(R.id.img_setting)
        setSupportActionBar(toolBar)
        var adView: AdView = findViewById(R.id.ad_view)

        var adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // Must run before the database read below, because it loads the three preference ids that
        // the query and the fetch use.
        initViews()
        // Passes this activity as the listener that receives paperStatus callbacks.
        databaseHandler = DatabaseHandler.getInstance(this, this)
        apiInterface = ApiClient.getApiClient().create(ApiInterface::class.java)
        // The adapter receives this activity both as context and as its DownloadSubjectData
        // listener.
        subjectListAdapter = SubjectListAdapter(this, this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyView_subjects!!.adapter = subjectListAdapter
        recyView_subjects!!.layoutManager = layoutManager
        subjectListAdapter!!.notifyDataSetChanged()


        // Reads only the cached rows that match the current class, board and medium.
        val listDataFromDb: List<SubjectListDM> = databaseHandler.readDataFromSubjectTableOnBoardIdClassId(
            prefClassId,
            prefBoardID,
            prefMediumId
        )


        Log.d(TAG, "onCreate: ${listDataFromDb}")

        // An empty cache triggers the network fetch. The fetch stores its result through
        // addDataSubjectsToDb, so a later launch with the same selection takes the else branch.
        if (listDataFromDb.size == 0) {
            getSubjectList(prefClassId, prefBoardID, prefMediumId)
        } else {
            subjectListAdapter!!.LoadNewData(listDataFromDb)
            subjectListAdapter!!.notifyDataSetChanged()
        }

        // Opens the preference settings screen. Preferences are read only in onCreate, so a
        // changed selection shows up here only once this activity is created again.
        img_setting.setOnClickListener({ view: View ->
            var intent = Intent(this, PrefSettingAcitivity::class.java)
            startActivity(intent)
        })

    }

    /**
     * Besides binding views, this loads the saved selection and requests storage permissions each
     * time the activity is created.
     */
    private fun initViews() {
        recyView_subjects = findViewById(R.id.recyView_subjects)
        linearLay_container = findViewById(R.id.linearLay_container)
        sharedPreferences = getSharedPreferences("MY_PREF_BOARD", Context.MODE_PRIVATE)
        prefBoardID = sharedPreferences!!.getString("PREF_SELECTED_BOARD", Constants.NULL)
        prefMediumId = sharedPreferences!!.getString("PREF_MEDIUM", Constants.NULL)
        prefClassId = sharedPreferences!!.getString("PREF_SELECTED_CLASS", Constants.NULL)
        relative = findViewById(R.id.relative)
        requestPermissions()

    }

    /**
     * The request is asynchronous, and Retrofit on Android delivers onResponse and onFailure on
     * the main thread, where the toasts and dialog calls run.
     */
    private fun getSubjectList(classId: String?, boardId: String?, prefMediumId: String?) {
        // A new non-cancelable dialog is created for each fetch. It is closed by the error branch,
        // onFailure, the insert task, or onDestroy.
        progressDialog = ProgressDialog(this)
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setMessage("Fetching Subjects")
        progressDialog!!.show()
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)

        subjectsDMCall = apiInterface!!.getSubjectByClassIdBoardId(classId, boardId, prefMediumId)
        subjectsDMCall!!.enqueue(object : Callback<SubjectsDM> {
            override fun onResponse(call: Call<SubjectsDM>, response: Response<SubjectsDM>) {
                // A successful status passes the subjects on for storage and leaves the progress
                // dialog open until the insert task finishes. Any other status shows a toast and
                // closes the dialog at once.
                if (response.isSuccessful) {
                    Log.d(TAG, "onResponse: ${response.message()}")
                    var dataObject = response.body()
                    Log.d(TAG, "onResponse: ${dataObject.subjects.size}")
                    subjectsDMList = dataObject.subjects

                    addDataSubjectsToDb(subjectsDMList)
                } else {
                    Toast.makeText(
                        this@SubjectListFrag.applicationContext,
                        "Something went wrong",
                        Toast.LENGTH_LONG
                    ).show()
                    progressDialog!!.dismiss()

                }
            }

            // Reached on a transport error and also when onDestroy cancels the call.
            override fun onFailure(call: Call<SubjectsDM>, t: Throwable) {
                Toast.makeText(
                    this@SubjectListFrag.applicationContext,
                    "Network Problem",
                    Toast.LENGTH_LONG
                ).show()
                progressDialog!!.dismiss()

            }

        })
    }

    /**
     * Copies the list into a fresh ArrayList so that the background task iterates its own list.
     * The adapter receives that same copy afterwards.
     */
    private fun addDataSubjectsToDb(subjectsDMList: List<SubjectListDM>) {
        dbSubjectList = ArrayList<SubjectListDM>()
        dbSubjectList!!.addAll(subjectsDMList)
        AsyncAddDataToDb().execute()
    }


    private fun showToast(msg: String) {

        Toast.makeText(this@SubjectListFrag, "Network Problem", Toast.LENGTH_LONG).show()

    }

    /**
     * Called by CustomDialogClass when a download finishes. Only a case-insensitive "OK" has any
     * effect: it flags the adapter row at globalPosition and the saved item, then persists the
     * item with updateSubjectTable under the current selection. Any other status leaves the row
     * unchanged.
     */
    override fun dataIsDownloaded(status: String) {

        if (status.equals("OK", true)) {
            subjectListAdapter!!.getDataObject(globalPosition).setBoolDownloadImage(true)
            subjectListAdapter!!.notifyDataSetChanged()
            globalSubjectItem!!.setBoolDownloadImage(true)
            databaseHandler.updateSubjectTable(
                globalSubjectItem,
                prefClassId,
                prefBoardID,
                prefMediumId
            )
            linearLay_container!!.visibility = View.GONE
        }

    }


    /**
     * The adapter calls this when an item's download is requested. Position and item are stored
     * before the dialog opens so that dataIsDownloaded knows which row to update.
     */
    override fun readyToDownload(position: Int, subjectListDM: SubjectListDM) {
        globalPosition = position
        globalSubjectItem = subjectListDM
        val cdc = CustomDialogClass(this, subjectListDM, this)
        cdc.show()
        // A transparent window background lets only the dialog's own layout show.
        cdc.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cdc.setCancelable(false)
    }

    /**
     * The item is looked up from the adapter by position rather than taken from the subjectListDM
     * argument.
     */
    override fun onItemClick(view: View, subjectListDM: SubjectListDM, position: Int) {

        var customPastPaperBottomSheetFrag = com.evdanex.Fragments.PastPaperListFragment()
        var bundle = Bundle()
        // The bottom sheet reads the item back under "SUBJECT_DATA_OBJECT".
        bundle.putSerializable(
            "SUBJECT_DATA_OBJECT",
            subjectListAdapter!!.getDataObject(position)
        )
        customPastPaperBottomSheetFrag.arguments = bundle
        customPastPaperBottomSheetFrag.show(
            supportFragmentManager,
            customPastPaperBottomSheetFrag.tag
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // This closes the progress dialog and cancels an in-flight subject request when the
        // activity is destroyed. Retrofit reports a cancelled call through onFailure.
        progressDialog?.dismiss()
        if (subjectsDMCall != null) {
            subjectsDMCall!!.cancel()
        }
    }


    /**
     * Asks for write and read storage access in one request. The answer arrives in
     * onRequestPermissionsResult.
     */
    fun requestPermissions() {
        val PERMISSIONS = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        Log.d(Companion.TAG, "requestPermissions: is called")

        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE)

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        Log.d(Companion.TAG, "onRequestPermissionsResult: ${grantResults.size}")
        // Because the flag starts true, an empty result array, as delivered when the request is
        // interrupted, counts as all granted. For example, [GRANTED, DENIED] sets the flag true
        // and then false, and the loop stops at the second entry.
        var allAreGranted = true
        if (grantResults.size > 0) {
            for (i: Int in grantResults) {
                Log.d(Companion.TAG, "onRequestPermissionsResult: $i\n")
                if (i == PackageManager.PERMISSION_GRANTED) {
                    allAreGranted = true
                } else {
                    allAreGranted = false
                    break
                }
            }
        }

        if (allAreGranted) {
            permissionGranted = true

        } else {

            // The snackbar is anchored to relative and appears only when that view was found.
            // LENGTH_INDEFINITE keeps it on screen until its action is used.
            relative?.let {
                Snackbar.make(it, "Please Grant All Permission to Continue", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Grant",
                        object : View.OnClickListener {
                            override fun onClick(view: View) {

                                // No rationale to show any more: send the user to the app's settings screen
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        this@SubjectListFrag,
                                        Manifest.permission.READ_CONTACTS
                                    ) &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(
                                        this@SubjectListFrag,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(
                                        this@SubjectListFrag,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                ) {
                                    // Opens this app's system details page, where permissions can
                                    // be switched on by hand.
                                    val intent = Intent()
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                } else {
                                    // Repeats the request with the same permissions array that
                                    // this callback received.
                                    ActivityCompat.requestPermissions(
                                        this@SubjectListFrag,
                                        permissions,
                                        Companion.PERMISSIONS_REQUEST_CODE
                                    )
                                }
                            }

                        }).show()

            }
        }

    }


    override fun paperStatus(size: Int, paperYear: String, currentYear: Int) {


    }

    /**
     * Performs the inserts off the main thread and reads the activity's fields directly, so the
     * selection ids in effect when the task runs are the ones stored.
     */
    inner class AsyncAddDataToDb : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg voids: Void): String {
            // The size is read once, and each subject is written with its own
            // addDataToSubjectTable call under the current selection.
            val size: Int = dbSubjectList!!.size
            for (i: Int in 0 until size) {
                val s1 = dbSubjectList!!.get(i)
                databaseHandler.addDataToSubjectTable(
                    s1,
                    prefClassId,
                    prefBoardID,
                    prefMediumId
                )

            }
            // Always returns "ok" once the loop completes, so onPostExecute loads the list.
            return "ok"
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            if (s.equals("ok", true)) {
                if (dbSubjectList != null)
                    // Shows exactly the rows just written and then closes the dialog that
                    // getSubjectList opened.
                    subjectListAdapter!!.LoadNewData(dbSubjectList!!)
                subjectListAdapter!!.notifyDataSetChanged()

                progressDialog!!.dismiss()
            } else {

                progressDialog!!.dismiss()
            }


        }

    }


}
