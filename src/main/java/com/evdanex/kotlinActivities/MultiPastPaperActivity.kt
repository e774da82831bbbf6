package com.evdanex.kotlinActivities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/** Shows one page of a many-page paper: the image at its "URL" extra. */
class MultiPastPaperActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = PhotoView(this)
        setContentView(page)
        Glide.with(this).load(intent.getStringExtra("URL")).into(page)
    }
}
