/*
 * Runs the app's main screen: a navigation drawer whose entries come from the live Firebase
 * Realtime Database node "MENUS" (via BootData.Data), plus a content frame where loadLayouFragme
 * instances are swapped in. Each fragment is driven by three string arguments, "titulo", "tipo"
 * and "ref". A "LISTA" type builds a scrolling list of tiles from "LISTAS/<ref>", and a "URL" type
 * loads the web address stored at "URLS/<ref>" into a WebView. Tile icons are downloaded from
 * Firebase Storage into the app's files directory and read from disk on later visits. Static
 * fields (args, ActivityContex, bar, contenedor) are shared between the activity and its
 * fragments, and args carries the back destination that an "ATRAS" row writes and onBackPressed
 * reads.
 */
package com.zentalor.vigiaas;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

/**
 * Activity that owns the drawer, toolbar and content frame; its static fields are the channel
 * through which the nested fragment class reaches the host's context, action bar, snackbar anchor
 * and back destination.
 */
public class MainActivity
extends AppCompatActivity {
    /**
     * Drawer opened from onOptionsItemSelected and closed after a drawer selection.
     */
    private DrawerLayout drawerLayout;
    /**
     * Holds the menu that setupMenu rebuilds from the database; must be assigned before
     * setupMenu's listener fires.
     */
    private NavigationView navigationView;
    /**
     * Set by every loadLayouFragme.onCreateView to that fragment's title, so it reflects the most
     * recently built content; empty until then.
     */
    public static String ActivityTag = "";
    /**
     * Assigned at the start of onCreate and used by fragments for toasts and for building activity
     * intents; as a static it refers to the most recently created MainActivity.
     */
    private static Context ActivityContex;
    /**
     * Support action bar captured in setupToolbar.
     */
    public static ActionBar bar;
    /**
     * Anchor view for mensage snackbars; it stays null until onCreate has run, so mensage must not
     * be called earlier.
     */
    private static RelativeLayout contenedor;
    /**
     * Back destination shared across fragments. It stays empty until an "ATRAS" row is rendered,
     * and because it is static it keeps the last written target even after navigating elsewhere,
     * so later back presses keep returning there.
     */
    public static Bundle args = new Bundle();
    /**
     * Support fragment manager captured in onCreate; the transactions in this class go through
     * getFragmentManager() instead, because loadLayouFragme extends the framework Fragment rather
     * than the support one.
     */
    private FragmentManager suporfragmanager;
    /**
     * Handle returned by addValueEventListener, kept so onDestroy can detach the same listener.
     */
    private ValueEventListener listenMenu;
    /**
     * These three start as the four-letter text "null", not as a null reference.
     */
    public static String titulo_old = "null";
    public static String tipo_old = "null";
    public static String ref_old = "null";

    /**
     * Setup order matters: the layout is set before any findViewById, and the navigation view is
     * wired before setupMenu, whose database callback clears and refills that view's menu and then
     * opens its first entry.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stored first so that toasts and intents built from fragment callbacks have a context to
        // use.
        MainActivity.ActivityContex = this;
        this.setContentView(R.layout.home2);
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        MainActivity.contenedor = (RelativeLayout)this.findViewById(R.id.container);
        this.suporfragmanager = this.getSupportFragmentManager();
        // Drawer listener first, then toolbar, then the menu listener; setupMenu relies on
        // navigationView already being assigned here.
        this.setupNavigationView();
        this.setupToolbar();
        this.setupMenu();
        // The floating button opens one fixed entry of type "URL", bypassing the drawer.
        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // With tipo "URL", onCreateView looks up "URLS/<ref>" to get the address, so the
                // title here is only what the toolbar shows.
                Bundle bundle = new Bundle();
                bundle.putString("titulo", "portalsivigila.ins.gov.co");
                bundle.putString("tipo", "URL");
                bundle.putString("ref", "-MGsswwKpN1Y_7Bbph5L");
                loadLayouFragme loadLayouFragme = new loadLayouFragme();
                loadLayouFragme.setArguments(bundle);
                // replace leaves one fragment in the frame, and nothing is added to the back
                // stack, so the back key reaches onBackPressed instead of popping this
                // transaction.
                MainActivity.this.getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commit();
            }
        });
        // The fullscreen activity is launched on top right after the main screen is built, so it
        // is what the user sees first; NEW_TASK is set on the intent.
        startActivity(new Intent(MainActivity.this, StartFullscreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The listener must be detached here; otherwise every later change under "MENUS" would
        // keep rebuilding the menu of an activity that is gone.
        super.onDestroy();
        BootData.Data.child("MENUS").removeEventListener(this.listenMenu);
    }

    /**
     * super is never called, so the fragment back stack is never popped. With no stored "titulo"
     * the activity finishes; otherwise the last "ATRAS" target is reopened. For example, after a
     * list with an ATRAS row pointing at ref "X" is shown, args holds {titulo, "LISTA", "X"} and
     * back reloads "LISTAS/X".
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.args.get("titulo") == null) {
            this.finish();
            return;
        }
        loadLayouFragme loadLayouFragme = new loadLayouFragme();
        // The static bundle itself is handed over as the fragment's arguments, so the new fragment
        // reads the same object that later ATRAS rows overwrite.
        loadLayouFragme.setArguments(MainActivity.args);
        this.getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commit();

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Ends the whole process through System.exit(0), skipping the lifecycle callbacks that
     * finish() would run.
     */
    public void Salir() {
        System.exit(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.main_activity_menu, menu);
        MenuItem salirItem = menu.findItem(R.id.navigation_salir);
        salirItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            public boolean onMenuItemClick(MenuItem menuItem) {
                // Closes only this activity, unlike Salir, which stops the process.
                MainActivity.this.finish();
                return true;
            }
        });
        MenuItem ayudaItem = menu.findItem(R.id.navigation_ayuda);
        ayudaItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Uses the static context because this anonymous listener has no Context of its
                // own.
                Toast.makeText(MainActivity.ActivityContex, "Ayuda", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Returning super's result keeps the inflated items visible.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Makes the layout's toolbar the action bar and shows the menu drawable in the home slot; taps
     * on that slot are handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Stored in the static field so other code can reach the action bar.
        MainActivity.bar=this.getSupportActionBar();
        bar.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Installs the drawer selection listener. Each entry carries its payload in an Intent that
     * setupMenu attaches, and the listener reads "titulo", "tipo" and "ref" from it.
     */
    private void setupNavigationView() {
        this.navigationView = (NavigationView)this.findViewById(R.id.navigation);
        // Header view 0 is the drawer's first header layout; its text view is looked up here.
        View view = this.navigationView.getHeaderView(0);
        TextView textView = (TextView)view.findViewById(R.id.navigationtext);
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // An entry titled "Salir" closes the activity instead of opening content.
                if (menuItem.getIntent().getStringExtra("titulo").equals("Salir")) {
                    MainActivity.this.finish();
                } else {
                    // The three extras are copied one by one into fresh fragment arguments, so
                    // each selection gets its own bundle rather than the shared static args.
                    Bundle bundle = new Bundle();
                    bundle.putString("titulo", menuItem.getIntent().getStringExtra("titulo"));
                    bundle.putString("tipo", menuItem.getIntent().getStringExtra("tipo"));
                    bundle.putString("ref", menuItem.getIntent().getStringExtra("ref"));
                    loadLayouFragme loadLayouFragme = new loadLayouFragme();
                    loadLayouFragme.setArguments(bundle);
                    // Uses plain commit(), which throws if the activity state has already been
                    // saved; a user tap happens while the activity is resumed, so that case is not
                    // expected here.
                    MainActivity.this.getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commit();
                }
                // The drawer closes after either branch.
                MainActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);
                // Returning true marks the item as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Shows a snackbar on the container for 3000 ms, passed as an explicit duration instead of one
     * of the LENGTH constants.
     */
    public static void mensage(String texto) {
        Snackbar.make(contenedor, texto, 3000).show();
    }

    /**
     * Same routing as the drawer listener, minus closing the drawer. It commits with
     * commitAllowingStateLoss because setupMenu calls it from a database callback, which can
     * arrive after the activity state is saved, when plain commit() would throw
     * IllegalStateException.
     */
    public void selecItem(MenuItem menuItem) {
        if (menuItem.getIntent().getStringExtra("titulo").equals("Salir")) {
            this.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("titulo", menuItem.getIntent().getStringExtra("titulo"));
            bundle.putString("tipo", menuItem.getIntent().getStringExtra("tipo"));
            bundle.putString("ref", menuItem.getIntent().getStringExtra("ref"));
            loadLayouFragme loadLayouFragme = new loadLayouFragme();
            loadLayouFragme.setArguments(bundle);
            this.getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commitAllowingStateLoss();
        }
    }

    /**
     * Registers a persistent listener on "MENUS". Every change to that node rebuilds the drawer
     * menu and reopens its first entry, so the content frame follows menu edits made in the
     * database.
     */
    public void setupMenu() {
        this.listenMenu = BootData.Data.child("MENUS").addValueEventListener(new ValueEventListener(){

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node is absent the current menu and content are left unchanged.
                if (dataSnapshot.exists()) {

                    // Cleared before refilling, otherwise each database update would append a
                    // second copy of every entry.
                    MainActivity.this.navigationView.getMenu().clear();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Each child is mapped onto items; only its titulo, tipo and ref fields
                        // are read for menus.
                        items model = child.getValue(items.class);
                        // Menu text is the title; entries appear in the order the snapshot returns
                        // its children.
                        MenuItem menuItem = MainActivity.this.navigationView.getMenu().add(model.titulo);
                        Intent intent = new Intent();
                        intent.putExtra("titulo", model.titulo);
                        intent.putExtra("tipo", model.tipo);
                        intent.putExtra("ref", model.ref);
                        // A "Diagnosticos" title matches a case with no action, so it is built
                        // like every other entry.
                        switch (model.titulo) {
                            case "Diagnosticos":
                                break;
                        }
                        // Entries are not checkable, so the drawer shows no persistent selection
                        // highlight.
                        menuItem.setCheckable(false);
                        menuItem.setEnabled(true);
                        // The intent is only a data carrier for the selection listeners; it is
                        // never started.
                        menuItem.setIntent(intent);
                    }
                    // After every rebuild the first entry is opened, which also gives the screen
                    // its initial content on launch.
                    MainActivity.this.selecItem(MainActivity.this.navigationView.getMenu().getItem(0));
                }
            }

            // Read errors are ignored; the menu keeps whatever it showed before.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getOrder() == 0) {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Framework fragment whose whole view is built in code from its arguments, mostly inside
     * asynchronous database and storage callbacks that add children after the view has been
     * returned.
     */
    public static class loadLayouFragme extends Fragment {
        /**
         * Base context of the host activity captured in onCreate; used to build views, reach the
         * files directory and show toasts.
         */
        public Context context;
        /**
         * The view returned from onCreateView; callbacks add content to it later, and some paths
         * replace the field with a new layout.
         */
        public LinearLayout rootView;

        /**
         * Runs an HTTP POST on a new thread and blocks the calling thread in futureTask.get()
         * until it finishes. It returns the response body as one string, "error:" plus the
         * exception message if the request failed, or "error" if waiting itself failed.
         */
        public String getJsonPost() {
            FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {

                @Override
                public String call() throws Exception {
                    try {
                        // Fixed endpoint; its query string is already percent-encoded and is sent
                        // as is.
                        URL url = new URL("https://www.ins.gov.co/buscador-eventos/_layouts/15/inplview.aspx?List={555E078B-E23B-4F1A-A0D6-BEBBC911FB42}&View={53B394D9-1B59-4486-827A-D52877DE1891}&ViewCount=8&IsXslView=TRUE&IsCSR=TRUE&FolderCTID=0x012001&GroupString=%3B%23Infecci%C3%B3n%20respiratoria%20aguda%3B%23&IsGroupRender=TRUE&WebPartID={53B394D9-1B59-4486-827A-D52877DE1891}");
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        // A POST with no body is sent; Content-Length below is declared as 0 to
                        // match.
                        con.setRequestMethod("POST");
                        con.setUseCaches(true);

                        //add request header
                        con.setRequestProperty("Host", "www.ins.gov.co");
                        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:74.0) Gecko/20100101 Firefox/74.0");
                        con.setRequestProperty("Accept", "*/*");
                        con.setRequestProperty("Accept-Language", "es-ES,es;q=0.8,en-US;q=0.5,en;q=0.3");
                        // The reader below always wraps the stream in GZIPInputStream, so a
                        // response that is not gzip-encoded throws and ends in the catch block.
                        con.setRequestProperty("Accept-Encoding", "gzip, deflate, br");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        con.setRequestProperty("Content-Length", "0");
                        con.setRequestProperty("Origin", "https://www.ins.gov.co");
                        con.setRequestProperty("Connection", "keep-alive");
                        con.setRequestProperty("Referer", "https://www.ins.gov.co/buscador-eventos/Paginas/Fichas-y-Protocolos.aspx");
                        // The Cookie header is sent as one fixed string.
                        con.setRequestProperty("Cookie", "_ga=GA1.3.1407687761.1595518740; FedAuth=YOUR_FEDAUTH_TOKEN; Ribbon.Read=1920966|-1|0|1044550593; Ribbon.DocLibListForm.Edit=1920966|-1|1639|-2000766968; Ribbon.Library=1920966|-1|251|64272444; www._km_id=o5BdSLVMrb15uwRCJtYWDfwh1CSx0AVR; www._km_user_name=Friendly Eel; www._km_lead_collection=false; _gid=GA1.3.148018990.1596936045; WSS_FullScreenMode=false; stsSyncAppName=Cliente; stsSyncIconPath=");
                        con.setRequestProperty("Pragma", "no-cache");
                        con.setRequestProperty("Cache-Control", "no-cache");

                        con.setDoInput(true);
                        // Only the connect phase is limited, to 3.5 seconds; no read timeout is
                        // set, so reading the body can wait longer.
                        con.setConnectTimeout(3500);
                        // connect() opens the connection; the request is then completed when
                        // getInputStream() is called below.
                        con.connect();
                        String inputLine;
                        String response = "";
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(new GZIPInputStream(con.getInputStream()))
                        );
                        while ((inputLine = in.readLine()) != null) response = response + inputLine;
                        // The reader is closed before disconnecting, and only on success; on an
                        // exception the stream and connection are left to the catch path.
                        in.close();
                        con.disconnect();
                        return response;
                    } catch (Exception e) {
                        // Every exception from URL parsing, connecting, decompressing or reading
                        // lands here, not only connectivity failures.
                        Log.e("notisalud", "Error checking internet connection");
                        // A toast needs a looper, which this worker thread lacks.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment's stored context is used, so the toast can appear
                                // even if the fragment has since left the screen.
                                Toast.makeText(context, "Error de conexion", Toast.LENGTH_LONG).show();
                            }
                        });
                        // The "error:" prefix lets a caller tell failures apart from a real
                        // response body.
                        return "error:"+e.getMessage();
                    }
                }
            });

            // create new thread and run our futuretask
            Thread t = new Thread(futureTask);
            // The task runs on its own plain thread; there is no executor or pool.
            t.start();
            try {
                // Blocks until call() returns. Since call() catches every exception itself, get()
                // normally yields that string, success or failure.
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only if get() throws, for example when the waiting thread is interrupted.
            return "error";
        }

        /**
         * Needs the fragment to be attached, since getActivity() supplies the context; the context
         * is captured before super.onCreate runs.
         */
        public void onCreate(Bundle bundle) {
            this.context = this.getActivity().getBaseContext();
            super.onCreate(bundle);
        }

        /**
         * Reads the three arguments, publishes the title, and returns a vertical LinearLayout at
         * once. For "LISTA" and "URL" the content is filled in later by single-value database
         * reads; any other or missing tipo leaves the view empty.
         */
        public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
            String titulo = getArguments().getString("titulo");
            final String tipo = getArguments().getString("tipo");
            final String ref = getArguments().getString("ref");
            // Writes the shared static tag, so it always reflects the last fragment that built its
            // view.
            ActivityTag = titulo;
            // The title is wrapped in a white font tag and parsed as HTML, so any markup inside a
            // title is interpreted rather than shown literally.
            this.getActivity().setTitle(Html.fromHtml("<font color='#ffffff'>" + titulo + "</font>"));
            this.rootView = new LinearLayout(this.context);
            this.rootView.setOrientation(LinearLayout.VERTICAL);
            // Toolbar.LayoutParams is a MarginLayoutParams subclass, so it gives match-parent
            // sizing whatever parent the view ends up in.
            this.rootView.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A null tipo skips both branches and the blank container is returned.
            if (tipo != null) {
                switch (tipo) {
                    case "LISTA": {
                        // Single-value read of "LISTAS/<ref>": the list is built once and does not
                        // update on later database changes.
                        BootData.Data.child("LISTAS").child(ref).addListenerForSingleValueEvent(new ValueEventListener(){

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                        // Tiles go into a vertical LinearLayout inside a
                                        // ScrollView, so long lists scroll; the scroll view is
                                        // attached only after the loop.
                                        ScrollView verticalMain = new ScrollView(context);
                                        verticalMain.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        LinearLayout main = new LinearLayout(context);
                                        main.setOrientation(LinearLayout.VERTICAL);
                                        main.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        verticalMain.addView(main);

                                        // Rows are processed in snapshot order; each row's tipo
                                        // selects how it is rendered, and rows with any other tipo
                                        // are skipped.
                                        for(DataSnapshot child:dataSnapshot.getChildren()){
                                            final items lista=child.getValue(items.class);
                                            LinearLayout cuadro;
                                            TextView text;
                                            ImageView icon;
                                            switch (lista.tipo) {
                                                case "TITULO":{
                                                    // A TITULO row overrides the toolbar title set in
                                                    // onCreateView and adds a header straight to
                                                    // rootView. Since the scroll view is added to
                                                    // rootView only after the loop, the header sits
                                                    // above the list wherever the row appears.
                                                    getActivity().setTitle(Html.fromHtml("<font color='#ffffff'>" + lista.titulo + "</font>"));
                                                    // Inflated without a parent and then added, so the
                                                    // root's layout parameters from the XML are not
                                                    // applied.
                                                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.titulo, null, true);
                                                    TextView titulo = (TextView) layout.findViewById(R.id.titulo);
                                                    titulo.setText(lista.titulo);
                                                    rootView.addView(layout);
                                                    break;
                                                }
                                                case "ATRAS":{
                                                    // remember the destination used by onBackPressed
                                                    MainActivity.args.putString("titulo",lista.titulo);
                                                    // tipo is forced to "LISTA", so a back press always
                                                    // reopens a list, whatever type the row itself has.
                                                    MainActivity.args.putString("tipo","LISTA");
                                                    MainActivity.args.putString("ref",lista.ref);
                                                    break;
                                                }
                                                case "LISTA":{
                                                    // Every clickable tile type uses the same item
                                                    // layout: an icon and a text.
                                                    cuadro = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item, null, true);
                                                    text = (TextView) cuadro.findViewById(R.id.texto);
                                                    icon = (ImageView) cuadro.findViewById(R.id.icon);
                                                    // The icon's parent folder is created before the
                                                    // existence check so that a download has a directory
                                                    // to write into; a ruta of "iconos/a.png" creates
                                                    // filesDir/iconos.
                                                    new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getParentFile().mkdirs();
                                                    final File localFile = new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta);
                                                    // An icon already on disk is decoded directly and
                                                    // never downloaded again, so a changed image in
                                                    // storage is not picked up while the local file
                                                    // exists.
                                                    if (localFile.exists()) {
                                                        icon.setImageBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                                                    } else {
                                                        if (lista.ruta != null) {
                                                            // Downloads the storage object at the same relative
                                                            // path into the local file, then decodes it into
                                                            // this tile's icon once the download succeeds.
                                                            BootData.Storage.child(lista.ruta).getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                                    icon.setImageBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                                                                }
                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception exception) {
                                                                    // A failed download is only logged; the tile keeps
                                                                    // the layout's default icon and the next visit tries
                                                                    // again because no file was written.
                                                                    Log.e("Error", exception.getMessage());
                                                                }
                                                            });
                                                        }
                                                    }
                                                    text.setText(lista.titulo);
                                                    // Clicking opens a new fragment for this row's own
                                                    // tipo and ref, so a LISTA row leads to the child
                                                    // list stored under "LISTAS/<ref>".
                                                    cuadro.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("titulo", lista.titulo);
                                                            bundle.putString("tipo", lista.tipo);
                                                            bundle.putString("ref", lista.ref);
                                                            loadLayouFragme loadLayouFragme = new loadLayouFragme();
                                                            loadLayouFragme.setArguments(bundle);
                                                            getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commit();
                                                        }
                                                    });
                                                    main.addView(cuadro);
                                                    break;
                                                }
                                                // Same icon caching as LISTA rows; clicking starts
                                                // openpdfactivity with the row's tipo, titulo and
                                                // ref as extras instead of replacing the fragment.
                                                case "PDF":{
                                                    cuadro = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item, null, true);
                                                    text = (TextView) cuadro.findViewById(R.id.texto);
                                                    icon = (ImageView) cuadro.findViewById(R.id.icon);
                                                    // Here the path is rebuilt from filesDir and ruta
                                                    // each time it is needed rather than kept in one
                                                    // File, but it names the same file every time.
                                                    File rootPath = new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta);
                                                    rootPath.getParentFile().mkdirs();
                                                    if (new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).exists()) {
                                                        icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                    } else {
                                                        if (lista.ruta != null) {
                                                            BootData.Storage.child(lista.ruta).getFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                                    icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                                }
                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception exception) {
                                                                    Log.e("Error", exception.getMessage());
                                                                }
                                                            });
                                                        }
                                                    }
                                                    text.setText(lista.titulo);
                                                    cuadro.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Started through the fragment's host with
                                                            // FLAG_ACTIVITY_NEW_TASK set on the intent.
                                                            startActivity(new Intent(MainActivity.ActivityContex,openpdfactivity.class).putExtra("tipo", lista.tipo).putExtra("titulo", lista.titulo).putExtra("ref", lista.ref).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                        }
                                                    });
                                                    main.addView(cuadro);
                                                    break;
                                                }
                                                // Same icon caching; the row's title is used as the
                                                // recipient address of a new email.
                                                case "EMAIL":{
                                                    cuadro = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item, null, true);
                                                    text = (TextView) cuadro.findViewById(R.id.texto);
                                                    icon = (ImageView) cuadro.findViewById(R.id.icon);
                                                    new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getParentFile().mkdirs();
                                                    if (new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).exists()) {
                                                        icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                    } else {
                                                        if (lista.ruta != null) {
                                                            BootData.Storage.child(lista.ruta).getFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta))
                                                                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>(){
                                                                        @Override
                                                                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                                            icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                                        }
                                                                    })
                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(Exception exception) {
                                                                            Log.e("Error", exception.getMessage());
                                                                        }
                                                                    });
                                                        }
                                                    }

                                                    text.setText(lista.titulo);
                                                    cuadro.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent mailClient = new Intent(Intent.ACTION_SEND);
                                                            // The message/rfc822 type limits the chooser to apps
                                                            // that handle email.
                                                            mailClient.setType("message/rfc822");
                                                            mailClient.putExtra(Intent.EXTRA_EMAIL, new String[]{lista.titulo});
                                                            mailClient.putExtra(Intent.EXTRA_SUBJECT, "VigIAAS Consulta");
                                                            // The intent is restricted to one specific mail app
                                                            // package, so when that app is not installed
                                                            // startActivity throws and the toast below is shown
                                                            // even if other email clients exist.
                                                            mailClient.setPackage("com.google.android.gm");
                                                            try {
                                                                startActivity(mailClient);
                                                            } catch (ActivityNotFoundException ex) {
                                                                Toast.makeText(context,"NO existe ningún cliente de email instalado!.",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                    main.addView(cuadro);
                                                    break;
                                                }
                                                // Same icon caching; clicking first reads
                                                // "URLS/<ref>" and then opens a URL fragment that
                                                // reads the same record again to load the page.
                                                case "URL":{
                                                    cuadro = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item, null, true);
                                                    text = (TextView) cuadro.findViewById(R.id.texto);
                                                    icon = (ImageView) cuadro.findViewById(R.id.icon);
                                                    new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getParentFile().mkdirs();
                                                    if (new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).exists()) {
                                                        icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                    } else {
                                                        if (lista.ruta != null) {
                                                            BootData.Storage.child(lista.ruta).getFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                                @Override
                                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                                    icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                                }
                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception exception) {
                                                                    Log.e("Error", exception.getMessage());
                                                                }
                                                            });
                                                        }
                                                    }
                                                    text.setText(lista.titulo);
                                                    cuadro.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rootView = new LinearLayout(context);
                                                            rootView.setOrientation(LinearLayout.VERTICAL);
                                                            rootView.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                            // Single-value read; nothing happens if the record
                                                            // is missing or the read is cancelled.
                                                            BootData.Data.child("URLS").child(lista.ref).addListenerForSingleValueEvent(new ValueEventListener(){

                                                                @Override
                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                    if (dataSnapshot.exists()) {
                                                                            items value = dataSnapshot.getValue(items.class);
                                                                            // Shows the address before the page fragment takes
                                                                            // over.
                                                                            Toast.makeText(context, value.url,Toast.LENGTH_LONG).show();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("titulo", lista.titulo);
                                                                            bundle.putString("tipo", lista.tipo);
                                                                            bundle.putString("ref", lista.ref);
                                                                            loadLayouFragme loadLayouFragme = new loadLayouFragme();
                                                                            loadLayouFragme.setArguments(bundle);
                                                                            // commitAllowingStateLoss is used because this
                                                                            // database callback can arrive after the activity
                                                                            // has saved its state, when commit() would throw.
                                                                            getFragmentManager().beginTransaction().replace(R.id.content_frame, loadLayouFragme).commitAllowingStateLoss();

                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(DatabaseError databaseError) {
                                                                }
                                                            });
                                                        }
                                                    });
                                                    main.addView(cuadro);
                                                    break;
                                                }
                                                // Same icon caching; clicking starts
                                                // InfeccionActivity with the row's tipo, titulo and
                                                // ref, without the NEW_TASK flag the PDF row sets.
                                                case "FORMULARIO":{
                                                    cuadro = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item, null, true);
                                                    text = (TextView) cuadro.findViewById(R.id.texto);
                                                    icon = (ImageView) cuadro.findViewById(R.id.icon);
                                                    new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getParentFile().mkdirs();
                                                    if (new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).exists()) {
                                                        icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/" + lista.ruta).getAbsolutePath()));
                                                    } else if (lista.ruta != null) {

                                                        BootData.Storage.child(lista.ruta).getFile(new File(context.getFilesDir().getAbsolutePath() + "/"+lista.ruta)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>(){
                                                            @Override
                                                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                                icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath() + "/"+lista.ruta).getAbsolutePath()));
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(Exception exception) {
                                                                Log.e("Error",exception.getMessage());
                                                            }
                                                        });
                                                    }

                                                    text.setText(lista.titulo);
                                                    cuadro.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // MainActivity.ActivityContex is the context for the
                                                            // intent, while the launch itself goes through the
                                                            // fragment's host.
                                                            startActivity(new Intent(MainActivity.ActivityContex,InfeccionActivity.class).putExtra("tipo", lista.tipo).putExtra("titulo", lista.titulo).putExtra("ref", lista.ref));
                                                        }
                                                    });
                                                    main.addView(cuadro);
                                                    break;
                                                }
                                            }
                                        }
                                        // Attached after all rows are built, which puts any TITULO
                                        // header added during the loop above the scrolling list.
                                        rootView.addView(verticalMain);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        break;
                    }
                    // A fresh container replaces the one built above before the view is returned,
                    // so the WebView added later lands in the returned view.
                    case "URL":{
                        this.rootView = new LinearLayout(this.context);
                        this.rootView.setOrientation(LinearLayout.VERTICAL);
                        this.rootView.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Single-value read of "URLS/<ref>"; its url field is the page to show.
                        BootData.Data.child("URLS").child(ref).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    items lista = dataSnapshot.getValue(items.class);
                                    // The address is shown as a toast before loading.
                                    Toast.makeText(context, lista.url, Toast.LENGTH_LONG).show();
                                    WebView myWebView = new WebView(context);
                                    myWebView.setLayoutParams(new android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    // Setting a WebViewClient keeps link navigation inside this
                                    // WebView instead of handing it to an external browser.
                                    myWebView.setWebViewClient(new WebViewClient());
                                    myWebView.loadUrl(lista.url);
                                    // JavaScript is enabled on the view's settings after loadUrl
                                    // has been called.
                                    myWebView.getSettings().setJavaScriptEnabled(true);
                                    rootView.addView(myWebView);
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        break;

                    }
                }
            }
            // Usually returned still empty; the database callbacks above add the list or web
            // content once their data arrives.
            return this.rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        public void ayuda(){
        }

        /**
         * Wires four tiles found by id in rootView, each starting InfeccionActivity with a
         * different "id" extra and giving yellow touch feedback. It requires a rootView that
         * contains those ids, otherwise findViewById returns null and the listener calls fail.
         */
        public void main() {
            LinearLayout infeccionnav = (LinearLayout)this.rootView.findViewById(R.id.mainnav);
            infeccionnav.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The extra "nav" tells InfeccionActivity which tile was chosen; the other
                    // tiles pass "isq", "istuac" and "istac".
                    startActivity(new Intent(MainActivity.ActivityContex, InfeccionActivity.class).putExtra("id", "nav"));
                }
            });
            infeccionnav.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The tile stays yellow while the finger is down or moving, and the drawable
                    // comes back on release or on any other action such as cancel.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            infeccionnav.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            infeccionnav.setBackgroundResource(R.drawable.backheaderright);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            infeccionnav.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        default: {
                            infeccionnav.setBackgroundResource(R.drawable.backheaderright);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires; returning true would stop onClick from ever running.
                    return false;
                }
            });
            // Second tile, with the same click and touch-feedback pattern as the first.
            LinearLayout infecciondesitio = (LinearLayout)this.rootView.findViewById(R.id.mainisq);
            infecciondesitio.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.ActivityContex, InfeccionActivity.class).putExtra("id", "isq"));
                }
            });
            infecciondesitio.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Yellow on down and move; the drawable returns on up and on any other action,
                    // such as cancel.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            infecciondesitio.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            infecciondesitio.setBackgroundResource(R.drawable.backheaderright);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            infecciondesitio.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        default: {
                            infecciondesitio.setBackgroundResource(R.drawable.backheaderright);
                        }
                    }
                    return false;
                }
            });
            // Third tile, with the same pattern.
            LinearLayout infeccionistu = (LinearLayout)this.rootView.findViewById(R.id.mainistuac);
            infeccionistu.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.ActivityContex, InfeccionActivity.class).putExtra("id", "istuac"));
                }
            });
            infeccionistu.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            infeccionistu.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            infeccionistu.setBackgroundResource(R.drawable.backheaderright);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            infeccionistu.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        default: {
                            infeccionistu.setBackgroundResource(R.drawable.backheaderright);
                        }
                    }
                    return false;
                }
            });
            // Fourth tile, with the same pattern.
            LinearLayout infeccioniistac = (LinearLayout)this.rootView.findViewById(R.id.mainistac);
            infeccioniistac.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.ActivityContex, InfeccionActivity.class).putExtra("id", "istac"));
                }
            });
            infeccioniistac.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            infeccioniistac.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            infeccioniistac.setBackgroundResource(R.drawable.backheaderright);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            infeccioniistac.setBackgroundColor(Color.YELLOW);
                            break;
                        }
                        default: {
                            infeccioniistac.setBackgroundResource(R.drawable.backheaderright);
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Reads a whole asset file into a String and returns an empty string if it cannot be
         * opened or read.
         */
        public String readData(String nombre) {
            try {
                InputStream inputStream = this.getActivity().getAssets().open(nombre);
                // The buffer is sized from available() and filled by a single read() call, so the
                // result holds only what that one call returned.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                // Bytes are decoded with the platform default charset.
                return new String(buffer);
            }
            catch (IOException e) {
                // Logs the message and falls through to the empty-string result, so callers cannot
                // tell a missing file from an empty one.
                Log.e("GOLDEN", "Error al leer el archivo!, " + e.getMessage());
                return "";
            }
        }

    }

}
