/*
 * Lets the user pick an education board and a teaching medium for class "12", saves both choices
 * to the MY_PREF_BOARD shared preferences, and then opens SubjectListFrag. Board names come from
 * the DatabaseHandler board table, or from the Retrofit ApiInterface, in which case they are also
 * written to that table. Either path fills instituteHashMap (id to name) and the board spinner
 * adapter. The spinner listeners write names and ids through one shared editor, and onCreate and
 * onResume read the saved names back to reselect both spinners. initViews must run before any
 * listener fires, because it creates that editor.
 */
package com.evdanex.kotlinActivities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import com.evdanex.JavaClasses.DatabaseHandler
import com.evdanex.R
import com.evdanex.dataModels.InstituteDM
import com.evdanex.dataModels.InstituteListDM
import com.evdanex.retrofit.ApiClient
import com.evdanex.retrofit.ApiInterface
import com.evdanex.utils.Constants
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * DownloadPastPaperStatus is implemented so the DatabaseHandler callback set up in onCreate can be
 * forwarded to paperStatus here.
 */
class PrefSettingAcitivity : AppCompatActivity() , DatabaseHandler.DownloadPastPaperStatus {


    private var spinner_board_name: SearchableSpinner? = null

    private var selected_board_name: String? = null
    private var selected_medium: String? = null
    private var selected_medium_constant: String? = null
    private var btn_next: Button? = null

    private val mediumStringList = arrayOf("English", "Urdu")
    private var instituteDMS: List<InstituteDM> = ArrayList()
    private var apiInterface: ApiInterface? = null
    private var callInstitute: Call<InstituteListDM>? = null
    /**
     * Stays uninitialized while the board list is still being fetched, which is why the restore
     * code checks isInitialized before using it.
     */
    internal lateinit var stringBoardArrayAdapter: ArrayAdapter<String>
    private var spinner_medium: SearchableSpinner? = null
    internal lateinit var stringMediumArrayAdapter: ArrayAdapter<String>
    private var arrayListMediumName: ArrayList<String>? = null
    /**
     * Remains 0 until a board is selected, so pressing next before that sends 0 as the extra.
     */
    private var selectedBoardId: Int = 0
    private var progressDialog: ProgressDialog? = null
    /**
     * Filled only on the database path; the API path builds its own local list in
     * addDataSubjectsToDb.
     */
    internal var listInstituteString: ArrayList<String> = ArrayList()
    /**
     * Keys are board ids as strings and values are board names; the board listener searches it by
     * value to get an id back.
     */
    internal lateinit var instituteHashMap: HashMap<String, String>

    internal lateinit var databaseHandler: DatabaseHandler

    /**
     * One editor is shared by every listener, so any commit also flushes earlier puts that were
     * never committed, such as the class id from initViews.
     */
    internal lateinit var editor: SharedPreferences.Editor
    internal lateinit var sharedPreferencesBoard: SharedPreferences
    private var prefMediumName: String? = null
    private var prefBoardName: String? = null
    private var prefMediumId: String? = null
    private var prefBoardID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pref_setting_acitivity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The anonymous listener only forwards to this activity's paperStatus override.
        databaseHandler = DatabaseHandler.getInstance(this, object : DatabaseHandler.DownloadPastPaperStatus {
            override fun paperStatus(size: Int, paperYear: String, currentYear: Int) {
                this@PrefSettingAcitivity.paperStatus(size, paperYear, currentYear)
            }
        })
        initViews()

        // boards come from the database if stored, otherwise from the api
        val institute_list = ArrayList<InstituteDM>()
        // "12" is the class id used for every board read, write and request in this activity.
        institute_list.addAll(databaseHandler.readDataFromBoardTableClassID("12"))

        Log.d(TAG, "onCreate: " + institute_list)

        if (institute_list.size == 0){
            getBoardNamesCall()
        }else{

            val size = institute_list.size
            instituteHashMap = HashMap()

            for (i in 0 until size) {

                val dm = institute_list[i]

                listInstituteString.add(dm.getName())
                Log.d(TAG, "onResponse: " + dm.getID())
                instituteHashMap[dm.getID()] = dm.getName()
                Log.d(TAG, "onResponse:istitute " + dm.getID())
            }
            setSpinner_board_name(listInstituteString)
        }
        setSpinner_medium(mediumStringList)

        //listener for board names
        spinner_board_name!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // On selecting a spinner item
                selected_board_name = spinner_board_name!!.getItemAtPosition(position).toString()
                // The name is saved first, and the id is saved only if a map entry matches that
                // name.
                editor.putString("BOARD_NAME", selected_board_name)
                editor.commit()

                // This is a reverse lookup by name. If two ids share a name, the last match in
                // HashMap iteration order wins. A key that is not numeric makes parseInt throw
                // NumberFormatException.
                for (s in instituteHashMap.keys) {
                    if (instituteHashMap.get(s) == selected_board_name) {
                        selectedBoardId = Integer.parseInt(s)
                        editor.putString( "PREF_SELECTED_BOARD",selectedBoardId.toString())
                        editor.commit()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

        //listener for medium
        spinner_medium!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                selected_medium = spinner_medium!!.getItemAtPosition(position).toString()

                editor.putString("MEDIUM_NAME", selected_medium)
                editor.commit()
                // Medium is mapped by name: "English" in any case gives "2", and anything else,
                // for example "Urdu", gives "3".
                if (selected_medium!!.equals("English", ignoreCase = true)) {
                    selected_medium_constant = "2"
                    editor.putString( "PREF_MEDIUM",selected_medium_constant)
                    editor.commit()
                } else {
                    selected_medium_constant = "3"
                    editor.putString( "PREF_MEDIUM",selected_medium_constant)
                    editor.commit()
                }

            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })

        btn_next!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                val intent = Intent(this@PrefSettingAcitivity, SubjectListFrag::class.java)
                Log.d(TAG, "boradId: " + selectedBoardId)
                intent.putExtra("1",selectedBoardId)
                // NEW_TASK together with CLEAR_TASK starts SubjectListFrag in a fresh task with
                // the old activities removed, so back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent)
            }
        })


        sharedPreferencesBoard = getSharedPreferences("MY_PREF_BOARD", Context.MODE_PRIVATE)
        // These restore the last saved board and medium by name. Positions are looked up by matching
        // the saved strings, so nothing is restored while the board list is still being fetched.
        prefBoardName = sharedPreferencesBoard.getString("BOARD_NAME", Constants.NULL)
        prefMediumName = sharedPreferencesBoard.getString("MEDIUM_NAME", Constants.NULL)


        // The medium adapter is always set at this point by setSpinner_medium, so only the board
        // adapter needs the isInitialized check.
        if (prefBoardName!=null && prefMediumName!= null && ::stringBoardArrayAdapter.isInitialized) {
            // ArrayAdapter.getPosition returns -1 when the saved name is not in the list.
            val spinnerPosition = stringBoardArrayAdapter.getPosition(prefBoardName)
            spinner_board_name!!.setSelection(spinnerPosition)

            val spinnerPositionMedium = stringMediumArrayAdapter.getPosition(prefMediumName)
            spinner_medium!!.setSelection(spinnerPositionMedium)

        }
    }

    private fun initViews() {
        spinner_board_name = findViewById(R.id.spinner_board_name)
        spinner_medium = findViewById(R.id.spinner_medium)

        btn_next = findViewById(R.id.btn_next)

        sharedPreferencesBoard = getSharedPreferences("MY_PREF_BOARD", Context.MODE_PRIVATE)

        editor = sharedPreferencesBoard.edit()
        // This put is not committed here; it is written by the first commit in a spinner listener.
        editor.putString("PREF_SELECTED_CLASS", "12")

    }

    fun getBoardNamesCall() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setMessage("Fetching Data...")
        progressDialog!!.show()
        // The dialog cannot be dismissed by the user, so each callback branch below dismisses it
        // to unblock the screen.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)
        apiInterface = ApiClient.getApiClient().create(ApiInterface::class.java)
        // The request runs asynchronously; the board spinner gets its adapter only after
        // onResponse succeeds.
        callInstitute = apiInterface!!.getMeAllInstitutes("12")

        callInstitute!!.enqueue(object : Callback<InstituteListDM> {
            override fun onResponse(call: Call<InstituteListDM>, response: Response<InstituteListDM>) {
                if (response.isSuccessful) {
                    val instituteListDM = response.body()
                    instituteDMS = instituteListDM.getInstitute()
                    // Stores the boards locally and fills the spinner, so later launches take the
                    // database path in onCreate.
                    addDataSubjectsToDb(instituteDMS)
                    progressDialog!!.dismiss()
                } else {
                    Toast.makeText(this@PrefSettingAcitivity, "Something went wrong", Toast.LENGTH_SHORT).show()

                    progressDialog!!.dismiss()
                }
            }

            override fun onFailure(call: Call<InstituteListDM>, t: Throwable) {
                Toast.makeText(this@PrefSettingAcitivity, "Network Problem", Toast.LENGTH_SHORT).show()
                progressDialog!!.dismiss()
            }
        })
    }



    /**
     * Replaces any previous adapter, and later restores use the new one.
     */
    fun setSpinner_board_name(instituteListDMS: ArrayList<String>) {
        stringBoardArrayAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, instituteListDMS)
        spinner_board_name!!.setAdapter(stringBoardArrayAdapter)
    }

    fun setSpinner_medium(mediumList: Array<String>) {
        stringMediumArrayAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mediumList)
        spinner_medium!!.setAdapter(stringMediumArrayAdapter)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else {
            // The up button opens SubjectListFrag with no board extra and no task flags, and this
            // activity is not finished.
            val intent = Intent(this, SubjectListFrag::class.java)
            Log.d(TAG, "boradId: " + selectedBoardId)
            startActivity(intent)
            true
        }
    }

    private fun addDataSubjectsToDb(instituteDMS: List<InstituteDM>) {
        val size = instituteDMS.size
        // A new map is built here, so ids come only from this response.
        instituteHashMap = HashMap()

        val institute_list = ArrayList<String>()

        for (i in 0 until size) {

            val dm = instituteDMS[i]
            // Each board is written to the table under class "12", which is where onCreate reads
            // it on the next launch.
            databaseHandler.addDataToBoardTable(dm,"12")
            institute_list.add(dm.getName())
            Log.d(TAG, "onResponse: " + dm.getID())
            instituteHashMap[dm.getID()] = dm.getName()
            Log.d(TAG, "onResponse:istitute " + dm.getID())
        }
        setSpinner_board_name(institute_list)


    }

    /**
     * Empty, so the forwarded paper status has no effect in this activity.
     */
    override fun paperStatus(size: Int, paperYear: String, currentYear: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog and cancelling the pending call keeps the callback from working on
        // a destroyed activity.
        progressDialog?.dismiss()
        callInstitute?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Preferences are read again here so choices saved since onCreate are reapplied when the
        // activity returns to the foreground.
        sharedPreferencesBoard = getSharedPreferences("MY_PREF_BOARD", Context.MODE_PRIVATE)
        prefBoardName = sharedPreferencesBoard.getString("BOARD_NAME", Constants.NULL)
        prefMediumName = sharedPreferencesBoard.getString("MEDIUM_NAME", Constants.NULL)


        // setSelection may fire the item listeners, which write the same names and ids back
        // through the editor.
        if (prefBoardName!=null && prefMediumName!= null && ::stringBoardArrayAdapter.isInitialized) {
            val spinnerPosition = stringBoardArrayAdapter.getPosition(prefBoardName)
            spinner_board_name!!.setSelection(spinnerPosition)

            val spinnerPositionMedium = stringMediumArrayAdapter.getPosition(prefMediumName)
            spinner_medium!!.setSelection(spinnerPositionMedium)

        }
    }

    companion object {

        private val TAG = "PrefSettingAcitivity"
    }
}
