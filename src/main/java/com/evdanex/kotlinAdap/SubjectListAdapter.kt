/*
 * Shows a list of subjects in a RecyclerView and reports taps to a DownloadSubjectData listener.
 * Each row has a name, an image and a download icon. LoadNewData swaps in the backing list and
 * redraws. onBindViewHolder then fills each row, taking the image from a local file path or, when
 * no path is set, from a URL through Glide. The index of the tapped row is kept in lastPosition
 * and decides which row gets the highlight colour on the next bind.
 */
package com.evdanex.kotlinAdap

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.evdanex.R
import com.evdanex.dataModels.SubjectListDM
import com.evdanex.viewHolders.SubjectLisVH
import java.io.File

class SubjectListAdapter(private val context: Context, var downloadSubjectData: DownloadSubjectData) : RecyclerView.Adapter<SubjectLisVH>() {
    private var SubjectListDMList: List<SubjectListDM> = ArrayList()
    /**
     * Index of the tapped row; -1 means no row is highlighted until the first tap.
     */
    internal var lastPosition = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectLisVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.temp_subject_list, parent, false)
        return SubjectLisVH(view)
    }

    override fun onBindViewHolder(holder: SubjectLisVH, position: Int) {
        val subjectListDM = SubjectListDMList[position]



        holder.tv_subjectName.text = subjectListDM.name
        val imagePath = subjectListDM.imagePath
        if (subjectListDM.isBoolDownloadImage) {
            holder.img_download.setImageDrawable(context.resources.getDrawable(R.drawable.ic_green_download))
            holder.relative_layout_subjectItem.setBackgroundColor(Color.parseColor("#9b4389e9"))

        }

        // A set path is decoded from disk only if the file exists, and the URL is loaded only when
        // the path is null.
        if (imagePath != null) {
            val file = File(imagePath)
            if (file.exists()) {
                val myBitmap = BitmapFactory.decodeFile(file.absolutePath) //read data
                holder.subImage.setImageBitmap(myBitmap) //set Image to Image View
            }
        } else {
            Glide.with(context).load(subjectListDM.url).into(holder.subImage)
        }
        holder.relative_layout_subjectItem.setOnClickListener {

            // Rebinding every row moves the highlight: the old row goes back to white and this one
            // gets the light tint. The position is the one captured when this row was bound.
            lastPosition = position
            notifyDataSetChanged()

            downloadSubjectData.onItemClick(it, subjectListDM, position)
        }
        if (lastPosition == position) {
            holder.relative_layout_subjectItem.setBackgroundColor(Color.parseColor("#eff2ff"))

        } else {
            holder.relative_layout_subjectItem.setBackgroundColor(context.resources.getColor(R.color.md_white_1000))

        }
        holder.img_download.setOnClickListener {
            if (subjectListDM.isBoolDownloadImage) {

                Toast.makeText(context, "You already Downloaded this subject", Toast.LENGTH_SHORT).show()

            } else {

                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null active network is taken as no connection, so the listener is asked to
                // download only when some network is up.
                if (connectivityManager.activeNetworkInfo != null) {
                    downloadSubjectData.readyToDownload(position, subjectListDM)

                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                }

            }
        }


    }

    override fun getItemCount(): Int {
        return SubjectListDMList.size
    }

    /**
     * Replaces the list and redraws all rows. lastPosition is kept, so the highlight stays on the
     * same index.
     */
    fun LoadNewData(categoriesListDMList: List<SubjectListDM>) {
        this.SubjectListDMList = categoriesListDMList
        notifyDataSetChanged()
    }

    fun getDataObject(position: Int): SubjectListDM {
        return SubjectListDMList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same row index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface DownloadSubjectData {
        fun onItemClick(view: View, subjectListDM: SubjectListDM, position: Int)
        fun readyToDownload(position: Int, subjectListDM: SubjectListDM)
    }

    companion object {
        private val TAG = "SubjectListAdapter"
    }
}
