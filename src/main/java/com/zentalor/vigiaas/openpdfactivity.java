/*
 * Shows a PDF whose location is read once from the database under "URLS" and the "ref" extra,
 * opening a cached copy from the app's files "iconos" folder when one exists under the item's
 * title and downloading it there first otherwise. onCreate starts that read behind a spinner, and
 * the callback fills url_pdf and downloadedFile, which the share and save menu items use later.
 * Saving to the public Downloads folder goes through DownloadManager and needs the write
 * permission. When the permission is missing it is requested with code 12000, and
 * onRequestPermissionsResult calls guardar once it is granted.
 */
package com.zentalor.vigiaas;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class openpdfactivity extends AppCompatActivity {

    /**
     * These fields are shared by the menu listeners and callbacks; url_pdf and downloadedFile
     * stay unset until the database answers.
     */
    public Context mycontext;
    public Activity myactivity;
    /**
     * Being static, this is shared by every instance of the activity and outlives any one of them.
     */
    private static File downloadedFile;
    private PDFView PDFview;
    public static String url_pdf = "";
    private ProgressDialog progressDialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //un modo de añadir el toolbar
        mycontext = openpdfactivity.this;
        myactivity = openpdfactivity.this;
        setContentView(R.layout.actvity_pdf_view);
        // This is a placeholder title in white via an HTML font tag, replaced a few lines below by
        // the "titulo" extra.
        setTitle(Html.fromHtml("<font color='#ffffff'>"+ "Lector de pdf"+"</font>"));
        Toolbar actionbar = (Toolbar) findViewById(R.id.toolbarpdf);
        setSupportActionBar(actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation arrow is routed to onBackPressed, so it acts like the system
        // back button.
        actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras returns null when the intent has no extras, so the caller must supply both
        // "titulo" and "ref".
        Bundle extras = getIntent().getExtras();
        setTitle(Html.fromHtml("<font color='#ffffff'>"+ extras.getString("titulo")+"</font>"));
        String ref = extras.getString("ref");
        // PRDownloader has to be initialized before downloadPdfFromInternet calls
        // PRDownloader.download.
        PRDownloader.initialize(this);
        PDFview = (PDFView)findViewById(R.id.pdfView);
        progressDialogo = new ProgressDialog(this);
        progressDialogo.setMessage("Cargando....");
        progressDialogo.setTitle("Obteniendo pdf");
        progressDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner stays up until showPdfFromFile or onDownloadComplete dismisses it, or the
        // read or the download fails.
        progressDialogo.show();
        // A single-value listener fires once, so later changes to this entry do not reload the
        // PDF.
        BootData.Data.child("URLS").child(ref).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                items item1 = dataSnapshot.getValue(items.class);
                url_pdf = item1.url;
                // The cache path is the files directory plus "/iconos" plus the item title, for
                // example <filesDir>/iconos/manual.pdf for the title "manual.pdf".
                downloadedFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() +"/iconos", item1.titulo);
                if (downloadedFile.exists()){
                    showPdfFromFile(downloadedFile);
                }else {
                    downloadPdfFromInternet(item1.url, getApplicationContext().getFilesDir().getAbsolutePath() +"/iconos", item1.titulo);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialogo.dismiss();
                Toast.makeText(getApplicationContext(), "No se pudo obtener el pdf", Toast.LENGTH_LONG).show();
            }
        });
        // An empty VmPolicy builder has no checks enabled, so this replaces any VM policy set
        // earlier in the process with one that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        getMenuInflater().inflate(R.menu.menu_view_pdf, menu);

        // Sharing sends the PDF's URL as plain text rather than the file itself, through a chooser
        // with no title.
        menu.findItem(R.id.pdf_compartir).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intentComparte = new Intent();
                intentComparte.setAction(Intent.ACTION_SEND);
                intentComparte.addCategory(Intent.CATEGORY_DEFAULT);
                intentComparte.putExtra(Intent.EXTRA_TEXT,url_pdf);
                intentComparte.setType("text/plain");
                startActivity(Intent.createChooser(intentComparte, null));
                return true;
            }
        });
        menu.findItem(R.id.pdf_guardar).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(ContextCompat.checkSelfPermission(mycontext,
                        WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    try {
                        // The request code 12000 must match the value checked in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(myactivity,
                                new String[]{WRITE_EXTERNAL_STORAGE}, 12000);
                    } catch (Exception e) {
                    }
                } else {
                    guardar();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void guardar(){
        DownloadManager downloadManager;
        // The file is fetched again from url_pdf instead of copying the cached file, so this needs
        // onDataChange to have set both url_pdf and downloadedFile.
        DownloadManager.Request request= new DownloadManager.Request(Uri.parse(url_pdf));
        // The public copy keeps the cached file's name, that is, the item title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadedFile.getName());
        request.allowScanningByMediaScanner();
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==12000){
            // This rereads the current permission state rather than looking at grantResults.
            if(ContextCompat.checkSelfPermission(mycontext,
                    WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                Toast.makeText(mycontext, "sin el permiso de escritura no se puede descargar el pdf",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mycontext, "se inicio la descarga",
                        Toast.LENGTH_LONG).show();
                guardar();
            }
        }
    }

    private void downloadPdfFromInternet(String url, final String dirPath, final String fileName) {
        PRDownloader.download(url, dirPath, fileName)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(getApplicationContext(), fileName, Toast.LENGTH_LONG).show();
                        // This local variable shadows the static field and is built from the same
                        // directory and title.
                        File downloadedFile = new File(dirPath, fileName);
                        showPdfFromFile(downloadedFile);
                        progressDialogo.dismiss();
                    }
                    @Override
                    public void onError(com.downloader.Error error) {
                        progressDialogo.dismiss();
                        Toast.makeText(getApplicationContext(), "No se pudo obtener el pdf", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showPdfFromFile(File file) {
        // The PDF opens unencrypted at the first page and scrolls vertically with swipe and
        // double-tap zoom, and each page that fails is reported in its own toast without stopping
        // the load.
        PDFview.fromFile(file)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Error at page: " + page, Toast.LENGTH_LONG).show();
                    }
                })
                .load();
        // The spinner closes as soon as loading has been started, both for the cached copy and
        // after a download.
        progressDialogo.dismiss();
    }
}
