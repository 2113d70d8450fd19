/*
 * Tests MainActivity's drawer, list screens, icons and row actions against JSON database trees and
 * a Storage folder named by system properties. usarBase lets a test swap in its own tree. args is
 * cleared before each test, and both properties are restored after it, because they are static and
 * shared by the whole process. Screens are read back by walking the content frame for its texts,
 * and fila finds a row by the text a user sees.
 */
package com.zentalor.vigiaas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when each test instance is built, so restaurar can undo both usarBase and a test's
     * own storage path.
     */
    private final String semilla = System.getProperty("vigiaas.database");
    private final String almacen = System.getProperty("vigiaas.storage");

    @Before
    public void limpiar() {
        // MainActivity.args is static and would otherwise carry the last screen into the next
        // test.
        MainActivity.args.clear();
    }

    @After
    public void restaurar() {
        System.setProperty("vigiaas.database", semilla);
        System.setProperty("vigiaas.storage", almacen);
    }

    /** Points the stand-in database at a JSON tree of the test's own. */
    static void usarBase(String json) throws Exception {
        File base = File.createTempFile("base", ".json");
        // The file is removed when the JVM exits, not after the test, so the files written by many
        // tests remain until then.
        base.deleteOnExit();
        // Every single quote becomes a double quote, so no text in these trees can contain an
        // apostrophe.
        Files.write(base.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty("vigiaas.database", base.getAbsolutePath());
    }

    private static MainActivity abrir() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks depth-first, so texts come in layout order; buttons and edit fields are TextViews too
     * and are included.
     */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }

    private static List<String> pantalla(MainActivity activity) {
        return textos(activity.findViewById(R.id.content_frame));
    }

    /** The row whose text is titulo, as the user sees it on the current screen. */
    private static View fila(MainActivity activity, String titulo) {
        // content_frame > rootView > (TITULO header, ScrollView > rows)
        ViewGroup raiz = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        // The last child of rootView holds the scroll view whose first child holds the rows. A
        // missing row fails the test and names the title.
        ViewGroup lista = (ViewGroup) ((ViewGroup) raiz.getChildAt(raiz.getChildCount() - 1)).getChildAt(0);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(titulo)) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("sin fila " + titulo);
    }

    private static List<String> menu(MainActivity activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titulos.add(menu.getItem(i).getTitle().toString());
        }
        return titulos;
    }

    private static void elegirEnCajon(MainActivity activity, int posicion) {
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        // performItemAction runs the item as a tap in the drawer would, through the
        // NavigationView's listener.
        menu.performItemAction(menu.getItem(posicion), 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the drawer's slide run to its end: Robolectric draws no frames by itself. */
    private static void animar(MainActivity activity) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idles, then draws, then idles again so callbacks posted during the draw also run.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        shadowOf(getMainLooper()).idle();
    }

    private static WebView web(MainActivity activity) {
        ViewGroup raiz = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        // The web screen places its WebView as rootView's first child.
        return (WebView) raiz.getChildAt(0);
    }

    /**
     * Starting launches the splash and fills the drawer from MENUS. It then opens the first entry,
     * a list whose header and rows make up the screen's texts.
     */
    @Test
    public void arranqueLlenaElCajonDesdeMenusYAbreLaPrimeraLista() {
        MainActivity activity = abrir();

        assertEquals(StartFullscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(Arrays.asList("Inicio", "Portal SIVIGILA", "Salir"), menu(activity));
        assertEquals("Infecciones asociadas a la atención en salud", activity.getTitle().toString());
        assertEquals(Arrays.asList("Infecciones asociadas a la atención en salud", "Protocolos", "Portal INS",
                "Protocolo IAAS.pdf", "consultas@example.org", "Infección de sitio quirúrgico"), pantalla(activity));
    }

    @Test
    public void alRecrearseLaActividadLaViejaDejaDeOirMenus() {
        // The activity is recreated, as on rotation, before MENUS arrives.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity vieja = controlador.get();
        // The old instance's menu staying empty shows that its MENUS listener goes away with it,
        // and only the new instance fills its drawer.
        controlador.recreate();
        shadowOf(getMainLooper()).idle();

        assertTrue(menu(vieja).isEmpty());
        assertEquals(Arrays.asList("Inicio", "Portal SIVIGILA", "Salir"), menu(controlador.get()));
    }

    @Test
    public void laBienvenidaSeCierraSola() {
        StartFullscreenActivity splash = Robolectric.buildActivity(StartFullscreenActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // Three seconds covers the two-second finish delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    /**
     * Keys 'b', '10', 'a' and '9' come back as 9, 10, a, b. This is the Realtime Database order:
     * number-like keys first in numeric order, then other keys as strings. The first entry also
     * sets the title.
     */
    @Test
    public void elCajonSigueElOrdenDeClavesDeFirebase() throws Exception {
        usarBase("{'MENUS': {'b': {'titulo': 'B', 'tipo': 'X'}, '10': {'titulo': 'Diez', 'tipo': 'X'},"
                + " 'a': {'titulo': 'A', 'tipo': 'X'}, '9': {'titulo': 'Nueve', 'tipo': 'X'}}}");
        MainActivity activity = abrir();

        assertEquals(Arrays.asList("Nueve", "Diez", "A", "B"), menu(activity));
        assertEquals("Nueve", activity.getTitle().toString());
    }

    @Test
    public void sinMenusElCajonQuedaVacio() throws Exception {
        // With no MENUS node, the drawer gets no entries and no screen opens.
        usarBase("{'LISTAS': {}}");
        MainActivity activity = abrir();

        assertTrue(menu(activity).isEmpty());
        assertTrue(pantalla(activity).isEmpty());
    }

    @Test
    public void unaEntradaDelCajonAbreSuPantallaYLoCierra() {
        MainActivity activity = abrir();
        DrawerLayout cajon = activity.findViewById(R.id.drawer_layout);
        // The home item opens the drawer. Drawer entry 1 then loads its address in a WebView,
        // shows it in a toast and closes the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        animar(activity);
        assertTrue(cajon.isDrawerOpen(GravityCompat.START));

        elegirEnCajon(activity, 1);
        animar(activity);

        assertFalse(cajon.isDrawerOpen(GravityCompat.START));
        assertEquals("Portal SIVIGILA", activity.getTitle().toString());
        assertEquals("http://portalsivigila.ins.gov.co/", ShadowToast.getTextOfLatestToast());
        assertEquals("http://portalsivigila.ins.gov.co/", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void laEntradaSalirTerminaLaActividad() {
        MainActivity activity = abrir();
        elegirEnCajon(activity, 2);
        assertTrue(activity.isFinishing());
    }

    /**
     * Ayuda only shows a toast, while Salir finishes the activity.
     */
    @Test
    public void elMenuDeOpcionesMuestraAyudaYSale() {
        MainActivity activity = abrir();
        Menu opciones = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        opciones.performIdentifierAction(R.id.navigation_ayuda, 0);
        assertEquals("Ayuda", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        opciones.performIdentifierAction(R.id.navigation_salir, 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * args records the current list's title, type and ref, which atrasVuelveALaListaDeAtras relies
     * on to return to it. A LISTA row opens its sublist in place, and the title then comes from
     * the sublist's header, not from the row text.
     */
    @Test
    public void laListaGuardaAtrasYAbreSubListas() {
        MainActivity activity = abrir();
        assertEquals("Inicio", MainActivity.args.getString("titulo"));
        assertEquals("LISTA", MainActivity.args.getString("tipo"));
        assertEquals("inicio", MainActivity.args.getString("ref"));

        fila(activity, "Protocolos").performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Protocolos de vigilancia", activity.getTitle().toString());
        assertEquals(Arrays.asList("Protocolos de vigilancia", "Protocolo IAAS.pdf"), pantalla(activity));
    }

    @Test
    public void losIconosVienenDeStorageYSeGuardanEnArchivos() throws Exception {
        MainActivity activity = abrir();
        // Each row type has its own icon at iconos/<type>.png, copied from Storage into filesDir
        // with the same bytes.
        String[][] filas = {{"Protocolos", "lista"}, {"Portal INS", "url"}, {"Protocolo IAAS.pdf", "pdf"},
                {"consultas@example.org", "email"}, {"Infección de sitio quirúrgico", "formulario"}};
        for (String[] fila : filas) {
            String ruta = "iconos/" + fila[1] + ".png";
            assertArrayEquals(Files.readAllBytes(new File(almacen, ruta).toPath()), Files.readAllBytes(new File(activity.getFilesDir(), ruta).toPath()));
            assertNotNull(fila[0], ((ImageView) fila(activity, fila[0]).findViewById(R.id.icon)).getDrawable());
        }
    }

    @Test
    public void unIconoGuardadoSeLeeSinDescargarYUnoQueFaltaQuedaVacio() throws Exception {
        // Points Storage at an empty folder and places only lista.png in filesDir. That icon loads
        // from the file with no download. url.png is absent from both places, so its ImageView
        // stays empty and no file is written.
        File vacio = Files.createTempDirectory("storage").toFile();
        System.setProperty("vigiaas.storage", vacio.getAbsolutePath());
        File guardado = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iconos/lista.png");
        guardado.getParentFile().mkdirs();
        Files.copy(new File(almacen, "iconos/lista.png").toPath(), guardado.toPath());

        MainActivity activity = abrir();

        assertNotNull(((ImageView) fila(activity, "Protocolos").findViewById(R.id.icon)).getDrawable());
        assertNull(((ImageView) fila(activity, "Portal INS").findViewById(R.id.icon)).getDrawable());
        assertFalse(new File(activity.getFilesDir(), "iconos/url.png").exists());
    }

    @Test
    public void unaFilaFormularioSinRutaSeMuestraSinIcono() throws Exception {
        // A row with no ruta gets no icon.
        usarBase("{'MENUS': {'m1': {'titulo': 'Uno', 'tipo': 'LISTA', 'ref': 'uno'}},"
                + " 'LISTAS': {'uno': {'a1': {'titulo': 'Formulario', 'tipo': 'FORMULARIO', 'ref': 'isq'}}}}");
        MainActivity activity = abrir();

        assertNull(((ImageView) fila(activity, "Formulario").findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void atrasVuelveALaListaDeAtras() {
        MainActivity activity = abrir();
        fila(activity, "Protocolos").performClick();
        shadowOf(getMainLooper()).idle();

        // Back from a sublist returns to the previous list instead of finishing.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals("Infecciones asociadas a la atención en salud", activity.getTitle().toString());
        assertTrue(pantalla(activity).contains("Protocolos"));
    }

    @Test
    public void atrasSinDestinoTerminaLaActividad() throws Exception {
        // The first list's only row is a LISTA. With no earlier list to go back to, back finishes
        // the activity.
        usarBase("{'MENUS': {'m1': {'titulo': 'Uno', 'tipo': 'LISTA', 'ref': 'uno'}},"
                + " 'LISTAS': {'uno': {'a1': {'titulo': 'Fila', 'tipo': 'LISTA', 'ref': 'dos'}}}}");
        MainActivity activity = abrir();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unaFilaUrlLeeUrlsYMuestraLaWeb() {
        MainActivity activity = abrir();
        // A URL row opens its address in a WebView, sets its own title and shows the address in a
        // toast.
        fila(activity, "Portal INS").performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Portal INS", activity.getTitle().toString());
        assertEquals("https://www.ins.gov.co/", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.ins.gov.co/", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void elBotonFlotanteAbreElPortal() {
        MainActivity activity = abrir();
        // The title is the portal's host name, without the scheme or the trailing slash.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("portalsivigila.ins.gov.co", activity.getTitle().toString());
        assertEquals("http://portalsivigila.ins.gov.co/", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void unaFilaEmailEscribeAlCorreoDeLaFila() {
        MainActivity activity = abrir();
        // Drains the splash intent so the next intent read is the mail one.
        shadowOf(activity).getNextStartedActivity();
        fila(activity, "consultas@example.org").performClick();

        Intent correo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        // The intent is tied to one mail app package. It has the row text as its single recipient
        // and a fixed subject.
        assertEquals("com.google.android.gm", correo.getPackage());
        assertArrayEquals(new String[]{"consultas@example.org"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("VigIAAS Consulta", correo.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sinClienteDeCorreoAvisa() {
        MainActivity activity = abrir();
        // checkActivities(true) makes an intent that no activity can handle fail to start, as on a
        // device without a matching app, and the activity then shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fila(activity, "consultas@example.org").performClick();
        assertEquals("NO existe ningún cliente de email instalado!.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lasFilasPdfYFormularioAbrenSusPantallas() {
        MainActivity activity = abrir();
        shadowOf(activity).getNextStartedActivity();

        fila(activity, "Protocolo IAAS.pdf").performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(openpdfactivity.class.getName(), pdf.getComponent().getClassName());
        // PDF and FORMULARIO rows pass the ref, titulo and tipo extras to their activities.
        assertEquals("protocolo_iaas", pdf.getStringExtra("ref"));
        assertEquals("Protocolo IAAS.pdf", pdf.getStringExtra("titulo"));
        assertEquals("PDF", pdf.getStringExtra("tipo"));

        fila(activity, "Infección de sitio quirúrgico").performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfeccionActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("isq", form.getStringExtra("ref"));
        assertEquals("Infección de sitio quirúrgico", form.getStringExtra("titulo"));
        assertEquals("FORMULARIO", form.getStringExtra("tipo"));
    }

    @Test
    public void readDataDevuelveElTextoDelAssetOVacio() throws Exception {
        MainActivity activity = abrir();
        // The content frame holds a loadLayouFragme. readData returns an asset's full text, or an
        // empty string when the asset is missing.
        MainActivity.loadLayouFragme fragmento = (MainActivity.loadLayouFragme) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        String cups = new String(Files.readAllBytes(new File("src/main/assets/cups.json").toPath()));

        assertEquals(cups, fragmento.readData("cups.json"));
        assertEquals("", fragmento.readData("no_existe.json"));
    }

    @Test
    public void mainConectaLasCuatroBaldosas() {
        MainActivity activity = abrir();
        shadowOf(activity).getNextStartedActivity();
        MainActivity.loadLayouFragme fragmento = (MainActivity.loadLayouFragme) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // Views with the four ids are added so that main finds them. main wires each one to open
        // InfeccionActivity with an 'id' extra, in the order nav, isq, istuac, istac.
        int[] ids = {R.id.mainnav, R.id.mainisq, R.id.mainistuac, R.id.mainistac};
        for (int id : ids) {
            View baldosa = new android.widget.LinearLayout(activity);
            baldosa.setId(id);
            fragmento.rootView.addView(baldosa);
        }
        fragmento.main();

        List<String> abiertas = new ArrayList<>();
        for (int id : ids) {
            fragmento.rootView.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(InfeccionActivity.class.getName(), intent.getComponent().getClassName());
            abiertas.add(intent.getStringExtra("id"));
        }
        assertEquals(Arrays.asList("nav", "isq", "istuac", "istac"), abiertas);
    }
}
