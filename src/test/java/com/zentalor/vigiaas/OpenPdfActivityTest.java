/*
 * Robolectric tests for openpdfactivity, run against a real local HTTP server and the JSON-file
 * database stubs. Before each test, a loopback HttpServer on a free port serves a minimal PDF at
 * /guia.pdf and counts the requests in descargas. The tree passed to MainActivityTest.usarBase
 * maps ref pdf1 to that URL. After each test, the server stops and the vigiaas.database property
 * gets its old value back. Every test opens the activity through abrir, which runs the main looper
 * until the progress dialog closes, and then checks the saved file, toasts, toolbar, sharing, and
 * saving through the DownloadManager with and without write permission.
 */
package com.zentalor.vigiaas;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OpenPdfActivityTest {
    /**
     * A minimal well-formed PDF: the bytes the server sends and the bytes the saved file must
     * equal.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n".getBytes();
    /**
     * Read when the test instance is built, before servir runs, so parar can restore the property
     * afterwards.
     */
    private final String semilla = System.getProperty("vigiaas.database");
    /**
     * Requests that reached /guia.pdf; JUnit builds a fresh instance for each test, so every test
     * starts at 0.
     */
    private final AtomicInteger descargas = new AtomicInteger();
    private HttpServer servidor;
    private String url;

    @Before
    public void servir() throws Exception {
        // Port 0 lets the system pick a free port, so the URL can only be known after start.
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler; any other path, such as /falta.pdf, gets the server's 404.
        servidor.createContext("/guia.pdf", intercambio -> {
            descargas.incrementAndGet();
            intercambio.sendResponseHeaders(200, PDF.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(PDF);
            }
        });
        servidor.start();
        url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/guia.pdf";
        MainActivityTest.usarBase("{'URLS': {'pdf1': {'titulo': 'guia.pdf', 'url': '" + url + "'}}}");
    }

    @After
    public void parar() {
        servidor.stop(0);
        System.setProperty("vigiaas.database", semilla);
    }

    private static openpdfactivity abrir() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), openpdfactivity.class)
                .putExtra("tipo", "PDF").putExtra("titulo", "guia.pdf").putExtra("ref", "pdf1");
        // setup() drives the activity through its whole start-up: create, start, resume and
        // visible.
        openpdfactivity activity = Robolectric.buildActivity(openpdfactivity.class, intent).setup().get();
        // Assumes start-up showed a dialog; with none, this is null and isShowing throws.
        Dialog progreso = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 10 ms, about 5 s; idling the main looper runs the results the stubs
        // post there, which is how the download outcome reaches the activity.
        for (int i = 0; i < 500 && progreso.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progreso.isShowing());
        return activity;
    }

    /**
     * PDFView was handed an existing file: pdfium's native renderer can't load on a JVM, so its
     * load ends in the logged error, but only after the file was opened.
     */
    private static void assertPdfAbrioElArchivo() throws InterruptedException {
        // PDFView decodes on a background task and reports on the main thread.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("PDFView").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // If nothing was logged within the 5 s, the list is empty and get(0) throws, failing the
        // test here.
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("PDFView").get(0);
        assertEquals("load pdf error", error.msg);
        assertFalse(error.throwable instanceof FileNotFoundException);
    }

    /**
     * Share and save are toolbar menu items, triggered by id without drawing the menu.
     */
    private static Menu menu(openpdfactivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbarpdf)).getMenu();
    }

    /**
     * Counts requests enqueued on Robolectric's shadow DownloadManager, which only records them.
     */
    private static int pedidos(openpdfactivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void descargaElPdfLoGuardaYLoMuestra() throws Exception {
        openpdfactivity activity = abrir();
        // The download must land in iconos under the app's files dir, named guia.pdf.
        File guardado = new File(activity.getFilesDir(), "iconos/guia.pdf");

        assertArrayEquals(PDF, Files.readAllBytes(guardado.toPath()));
        assertEquals(1, descargas.get());
        assertEquals("guia.pdf", ShadowToast.getTextOfLatestToast());
        assertEquals("guia.pdf", ((Toolbar) activity.findViewById(R.id.toolbarpdf)).getTitle().toString());
        assertPdfAbrioElArchivo();
    }

    @Test
    public void alAbrirloOtraVezMuestraElGuardadoSinDescargar() throws Exception {
        abrir();
        // Drops the first opening's PDFView error, so the check below can pass only on a log from
        // the second opening.
        ShadowLog.clear();
        abrir();

        // Still 1 after two openings: the second showed the file the first one saved.
        assertEquals(1, descargas.get());
        assertPdfAbrioElArchivo();
    }

    @Test
    public void siLaDescargaFallaQuitaElAvisoYLoDice() throws Exception {
        // Only the path changes, to /falta.pdf, which the server answers with 404.
        MainActivityTest.usarBase("{'URLS': {'pdf1': {'titulo': 'guia.pdf', 'url': '" + url.replace("guia", "falta") + "'}}}");
        openpdfactivity activity = abrir();

        assertEquals("No se pudo obtener el pdf", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "iconos/guia.pdf").exists());
    }

    @Test
    public void laFlechaVuelveAtras() throws Exception {
        openpdfactivity activity = abrir();
        Toolbar barra = activity.findViewById(R.id.toolbarpdf);
        // Toolbar draws its navigation arrow as an ImageButton child, so clicking every such child
        // presses it.
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof ImageButton) {
                barra.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compartirEnviaLaUrl() throws Exception {
        openpdfactivity activity = abrir();
        menu(activity).performIdentifierAction(R.id.pdf_compartir, 0);

        // The activity starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent elegir = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent compartir = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        // The shared text is the remote URL from the database, not the saved file.
        assertEquals(url, compartir.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void guardarConPermisoPideUnaDescarga() throws Exception {
        openpdfactivity activity = abrir();
        // Granted before the click, so no permission prompt is expected and the save goes straight
        // to the DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        menu(activity).performIdentifierAction(R.id.pdf_guardar, 0);

        DownloadManager gestor = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, pedidos(activity));
        ShadowDownloadManager.ShadowRequest pedido = shadowOf(shadowOf(gestor).getRequest(0));
        assertEquals(url, pedido.getUri().toString());
        // The request targets the public Download folder, under the PDF's title.
        assertTrue(pedido.getDestination().getPath().endsWith("/Download/guia.pdf"));
    }

    @Test
    public void guardarSinPermisoLoPideYRespondeAlResultado() throws Exception {
        openpdfactivity activity = abrir();
        // Robolectric reports ungranted permissions as denied, so this click must ask for the
        // permission instead of enqueuing.
        menu(activity).performIdentifierAction(R.id.pdf_guardar, 0);

        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12000, pedido.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, pedido.requestedPermissions);
        assertEquals(0, pedidos(activity));

        // The result is delivered by hand in place of the user's answer; a denial only brings the
        // toast.
        activity.onRequestPermissionsResult(12000, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("sin el permiso de escritura no se puede descargar el pdf", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pedidos(activity));

        // Granted in the shadow application too, so Robolectric's permission state matches the
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(12000, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("se inicio la descarga", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pedidos(activity));
    }
}
