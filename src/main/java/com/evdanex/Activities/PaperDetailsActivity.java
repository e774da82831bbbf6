/*
 * Shows one past paper in one of four modes chosen from intent extras: a local image file decoded
 * into a zoomable photo view, a list of image URLs whose rows open MultiPastPaperActivity, a PDF
 * path loaded through the embedded Google Drive viewer, or otherwise a WebView page for the "URL"
 * extra (a local drawable in offline mode). The order of the if/else chain in onCreate sets
 * priority: IMAGE_PATH beats MULIMG, which beats PDF. In the web mode a non-cancelable progress
 * dialog is shown before loading, and WebClientClass closes it when the page finishes. Download
 * and share buttons go through onClick; download passes through checkPermissions to DownloadImage.
 */
package com.evdanex.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdanex.Adapters.MultiPaperListAdap;
import com.evdanex.JavaClasses.DownloadImage;
import com.evdanex.JavaClasses.TouchImageView;
import com.evdanex.R;
import com.evdanex.DataStructures.StaticData;
import com.evdanex.kotlinActivities.MultiPastPaperActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PaperDetailsActivity";
    /**
     * Holds the "URL" extra. In the online web mode its spaces are encoded before loading, and
     * share and download use that encoded value.
     */
    String paperUrl;
    WebView webView;
    ActionBar actionBar;
    ProgressDialog pd;
    ImageView share, download;
    Toolbar toolbar;
    RelativeLayout relativeWebView;
    RelativeLayout upp_menu;
    CoordinatorLayout coordinatorLayout;
    String title;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    TouchImageView fullImage;
    ImageView imageView, favourite;
    /**
     * The presence of these extras, checked in order, picks the display mode in onCreate.
     */
    private String imagePath, pdfPath;
    Menu menu;
    /**
     * Replaced in onCreate by the MULIMG extra, which is null when the extra is absent, so the
     * null check there is needed.
     */
    private List<String> imagesUrl = new ArrayList<>();
    private MultiPaperListAdap stringArrayAdapter;
    private ListView listViewImagesUrl;
    AppBarLayout myAppbar;

    @SuppressLint({"RestrictedApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_details);
        coordinatorLayout = findViewById(R.id.coordinatorlayout);
        relativeWebView = findViewById(R.id.relativeWebView);
        // This local PhotoView, not the field of the same name, is what the branches below show or
        // hide.
        final PhotoView imageView = findViewById(R.id.imageView);
        myAppbar = findViewById(R.id.myAppbar);
        Toolbar toolbar = findViewById(R.id.toolbarmy);
        listViewImagesUrl = findViewById(R.id.listV_imagesUrl);
        webView = findViewById(R.id.fullimageview);
        download = findViewById(R.id.download);
        upp_menu = findViewById(R.id.sub_menu);
        fullImage = findViewById(R.id.fullimageview1);
        // In the web mode a second toolbar is installed later and replaces this action bar, so the
        // title is set on that one.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        paperUrl = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("name");
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        pdfPath = getIntent().getStringExtra("PDF");
        imagesUrl = getIntent().getStringArrayListExtra("MULIMG");
        
        // Image-file mode: hides the web container and shows the local file in the photo view.
        if (imagePath != null) {
            relativeWebView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            myAppbar.setVisibility(View.VISIBLE);
            File imgFile = new File(imagePath);

            // A missing file leaves the photo view empty with no message.
            if (imgFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                imageView.setImageBitmap(myBitmap);

            }
        } else if (imagesUrl != null && imagesUrl.size() > 0) {

            relativeWebView.setVisibility(View.GONE);
            myAppbar.setVisibility(View.VISIBLE);
            listViewImagesUrl.setVisibility(View.VISIBLE);

            stringArrayAdapter = new MultiPaperListAdap(PaperDetailsActivity.this, imagesUrl);
            listViewImagesUrl.setAdapter(stringArrayAdapter);
            // Each row opens MultiPastPaperActivity with that row's URL under the same "URL" key
            // this activity reads.
            listViewImagesUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent in = new Intent(PaperDetailsActivity.this, MultiPastPaperActivity.class);
                    in.putExtra("URL", (imagesUrl.get(position)));
                    startActivity(in);
                }
            });
       } else if (pdfPath != null) {
            initializeAd();
            upp_menu.setVisibility(View.VISIBLE);
            fullImage.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // The PDF path is appended as is, with no encoding, and the viewer service fetches and
            // renders it inside the WebView.
            webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + pdfPath);

        } else {
            // The dialog cannot be cancelled by the user, so it stays up until onPageFinished or
            // one of the dismiss calls below closes it.
            pd = new ProgressDialog(this);
            pd.setMessage("Loading PastPaper");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            imageView.setVisibility(View.GONE);
            myAppbar.setVisibility(View.GONE);
            relativeWebView.setVisibility(View.VISIBLE);
            ImageView backArrow = findViewById(R.id.backArrow);
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Replaces the support action bar set at the top of onCreate, so the title and up
            // arrow apply to this toolbar.
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            }
            share = findViewById(R.id.share);
            // Download and share listeners are only attached in this branch, so onClick never runs
            // in the other modes.
            download.setOnClickListener(this);
            share.setOnClickListener(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            CookieManager.getInstance().setAcceptCookie(true);

            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.requestFocus();

            // Offline mode treats paperUrl as a local file path and shows it as a drawable. It
            // closes the dialog at once, because no page load will do it.
            if (StaticData.offlinemode) {
                pd.dismiss();
                fullImage.setVisibility(View.VISIBLE);
                upp_menu.setVisibility(View.GONE);
                fullImage.setImageDrawable(Drawable.createFromPath(paperUrl));
            } else if (paperUrl != null) {
                // Only spaces are encoded, e.g. "Past Paper 2019.jpg" becomes
                // "Past%20Paper%202019.jpg"; other characters pass through unchanged.
                paperUrl = paperUrl.replace(" ", "%20");
                initializeAd();
                upp_menu.setVisibility(View.VISIBLE);
                fullImage.setVisibility(View.GONE);
                // Installed after pd was created above, which onPageFinished depends on to close
                // the dialog.
                WebClientClass webClient = new WebClientClass();

                webView.setWebViewClient(webClient);
                webView.loadUrl(paperUrl);

            } else {
                // With no URL nothing loads, so the dialog is closed here and a toast explains
                // why.
                pd.dismiss();
                Toast.makeText(PaperDetailsActivity.this, "No resource avaliable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initializeAd() {


    }

    /**
     * Hooks page-load events of the WebView; its only work is closing the loading dialog from the
     * web branch of onCreate.
     */
    public class WebClientClass extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading dialog once the page has loaded.
            pd.dismiss();

            pd.cancel();


        }
    }

    /**
     * Restarts the app at SplashActivity and finishes this screen so it leaves the back stack.
     */
    public void resume() {
        Intent intent = new Intent(PaperDetailsActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the download and share buttons are registered with this
        // listener.
        switch (v.getId()) {
            case R.id.download:
                checkPermissions();
                break;
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // Shares the paper address as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, paperUrl);
                startActivity(Intent.createChooser(sendIntent, "Share using"));

                break;
        }
    }

    /**
     * On Android M and later it collects whichever of the internet and storage permissions are not
     * yet granted and requests them with request code 1. The download call at the end runs in the
     * same pass and does not wait for the user's answer in onRequestPermissionsResult. Below M the
     * dangerous-permission checks are skipped.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.INTERNET);

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissions.size() > 0) {
                // Copies the collected names into the array form that requestPermissions takes.
                String[] permission = new String[permissions.size()];
                for (int i = 0; i < permission.length; i++) {
                    permission[i] = permissions.get(i);
                }
                requestPermissions(permission, 1);
            }
        }
        new DownloadImage(PaperDetailsActivity.this).execute(paperUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: for a request of READ and WRITE answered GRANTED,
        // DENIED, no toast is shown.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Grant Permission to Download PastPaper", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes back and then builds and loads an interstitial ad; nothing
        // in this class calls show on it.
        if (id == android.R.id.home) {
            onBackPressed();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest1);
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }
}
