/*
 * Drives InfeccionActivity under Robolectric and checks what each question widget writes into the
 * activity's datos map, how reglas hide and show questions, and which algorithm message the
 * diagnosis dialog shows. Most tests open the shared 'isq' form from the seeded database.
 * abrirPropio writes a small form so that a single rule or algorithm can be tested alone. The
 * database property is restored after every test. The main looper is idled after actions because
 * dialogs and listeners report through it.
 */
package com.zentalor.vigiaas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfeccionActivityTest {
    /**
     * Must match the activity's message character for character, because avisoDeFechas searches
     * the on-screen texts for it.
     */
    private static final String ERROR_FECHAS = "Error la fecha del procedimienton no puede ser anterior a la fecha de sintomas";
    /**
     * Read when each test instance is built, before any test changes it, so restaurar can put the
     * seeded path back.
     */
    private final String semilla = System.getProperty("vigiaas.database");
    /**
     * Folder of Storage files that downloaded images are compared against byte for byte.
     */
    private final String almacen = System.getProperty("vigiaas.storage");

    @After
    public void restaurar() {
        // Without this, the next test would keep reading the last form written by abrirPropio.
        System.setProperty("vigiaas.database", semilla);
    }

    private static InfeccionActivity abrir(String ref) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfeccionActivity.class)
                .putExtra("tipo", "FORMULARIO").putExtra("titulo", "Formulario ISQ").putExtra("ref", ref);
        // setup runs create, start and resume. Idling for a second then lets posted and briefly
        // delayed loading work finish before the test reads any view.
        InfeccionActivity activity = Robolectric.buildActivity(InfeccionActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Opens a form of the test's own; a, b, c are CHECK questions, tiempo_rup a HORAS one. */
    private static InfeccionActivity abrirPropio(String reglas, String algoritmos) throws Exception {
        // usarBase turns single quotes into double quotes, so this JSON is written with single
        // quotes. The form is stored under ref 'f', which abrir then opens, and 'c' starts hidden
        // through oculta.
        MainActivityTest.usarBase("{'FORMULARIOS': {'f': {'titulo': 'Propio', 'preguntas': {"
                + "'a': {'index': 1, 'tipo': 'CHECK', 'variable': 'a'}, 'b': {'index': 2, 'tipo': 'CHECK', 'variable': 'b'},"
                + "'c': {'index': 3, 'tipo': 'CHECK', 'variable': 'c', 'oculta': true},"
                + "'tiempo_rup': {'index': 4, 'tipo': 'HORAS', 'variable': 'tiempo_rup'}},"
                + "'reglas': {" + reglas + "}, 'algoritmos': {" + algoritmos + "}}}}");
        return abrir("f");
    }

    private static View pregunta(InfeccionActivity activity, String variable) {
        // Each question's row is tagged with its variable, so this finds the row wherever it sits
        // in the list.
        return activity.formularioList.findViewWithTag(variable);
    }

    private static void marcar(InfeccionActivity activity, String variable) {
        // Clicking the CheckBox toggles it as a user tap would, which fires the activity's
        // listener.
        pregunta(activity, variable).findViewById(R.id.chek_pregunta_texto).performClick();
    }

    private static void elegirFecha(InfeccionActivity activity, String variable, int anio, int mes, int dia) {
        pregunta(activity, variable).findViewById(R.id.pregunta_fecha_value).performClick();
        // The date field opens a DatePickerDialog, taken here as the latest dialog. Months are
        // zero-based, so (2024, 0, 15) means 15 January 2024.
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(anio, mes, dia);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the activity posts after it receives the date.
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog dialogo() {
        shadowOf(getMainLooper()).idle();
        // Idles first so that a dialog the activity posts is already showing when it is fetched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the diagnosis dialog on screen, or null when none shows. */
    private static String diagnostico() {
        AlertDialog dialogo = dialogo();
        // Returns null in three cases: no dialog was ever shown, the last dialog was dismissed, or
        // it has no message, such as an option-list dialog.
        return dialogo == null || !dialogo.isShowing() || shadowOf(dialogo).getMessage() == null ? null : shadowOf(dialogo).getMessage().toString();
    }

    private static boolean avisoDeFechas(InfeccionActivity activity) {
        shadowOf(getMainLooper()).idle();
        // Searches the whole window, not only the form, so the warning is found wherever it is
        // shown.
        return MainActivityTest.textos(activity.getWindow().getDecorView()).contains(ERROR_FECHAS);
    }

    private static long dia(String fecha) throws Exception {
        // Gives midnight of that day in the default time zone, the value the date questions are
        // expected to store.
        return new SimpleDateFormat("dd/MM/yyyy").parse(fecha).getTime();
    }

    private static List<String> opciones(Spinner spinner) {
        List<String> opciones = new ArrayList<>();
        // Reads the adapter rather than the displayed item, so every entry is listed, the prompt
        // included.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            opciones.add(spinner.getAdapter().getItem(i).toString());
        }
        return opciones;
    }

    /**
     * The children of formularioList must follow the form's question order. The i-th variable must
     * tag the i-th row and own the i-th widget id, which pins each question type to its layout.
     */
    @Test
    public void abreElFormularioConSusPreguntasEnOrden() {
        InfeccionActivity activity = abrir("isq");

        assertEquals("Infección de sitio quirúrgico", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        String[] variables = {"tipo_proc", "fiebre", "dolor", "profundidad", "secrecion", "signos",
                "microorganismos", "organo_afec", "tiempo_rup", "fec_proc", "fec_ini_sinto"};
        int[] vistas = {R.id.pregunta_radio_grupo, R.id.chek_pregunta_texto, R.id.boton_onoff, R.id.pregunta_radio_imagen_grupo,
                R.id.pregunta_dialog_spinner, R.id.multicheck_layout, R.id.pregunta_dialog_spinner,
                R.id.pregunta_dialog_radio_spinner, R.id.pregunta_horas_value, R.id.pregunta_fecha_value, R.id.pregunta_fecha_value};
        assertEquals(variables.length, activity.formularioList.getChildCount());
        for (int i = 0; i < variables.length; i++) {
            View vista = activity.formularioList.getChildAt(i);
            assertEquals(variables[i], vista.getTag());
            assertNotNull(variables[i], vista.findViewById(vistas[i]));
        }
        assertEquals("Procedimiento realizado", ((TextView) pregunta(activity, "tipo_proc").findViewById(R.id.pregunta_radio_text)).getText().toString());
        // organo_afec starts hidden by a rule of 'isq' until fiebre is ticked, as the r0 test
        // shows.
        assertEquals(View.GONE, pregunta(activity, "organo_afec").getVisibility());
        assertEquals(View.VISIBLE, pregunta(activity, "fiebre").getVisibility());
    }

    /**
     * Before any tap, and again after unticking, the value is the Integer 2. While ticked or
     * switched on, it is 1.
     */
    @Test
    public void checkYBotonGuardanUnoODos() {
        InfeccionActivity activity = abrir("isq");
        assertEquals(2, activity.datos.get("fiebre"));
        assertEquals(2, activity.datos.get("dolor"));

        marcar(activity, "fiebre");
        ((Switch) pregunta(activity, "dolor").findViewById(R.id.boton_onoff)).setChecked(true);
        assertEquals(1, activity.datos.get("fiebre"));
        assertEquals(1, activity.datos.get("dolor"));

        marcar(activity, "fiebre");
        assertEquals(2, activity.datos.get("fiebre"));
    }

    /**
     * Stores the label text before the first '.' as a String. So child 2 stores "2", while the
     * value before any choice is the Integer 2, and equality checks must mind the type.
     */
    @Test
    public void radioGrupoGuardaElTextoAntesDelPunto() {
        InfeccionActivity activity = abrir("isq");
        RadioGroup grupo = pregunta(activity, "tipo_proc").findViewById(R.id.pregunta_radio_grupo);
        assertEquals(2, activity.datos.get("tipo_proc"));

        assertEquals("1. Cesárea", ((RadioButton) grupo.getChildAt(0)).getText().toString());
        ((RadioButton) grupo.getChildAt(2)).setChecked(true);
        assertEquals("2", activity.datos.get("tipo_proc"));
    }

    @Test
    public void imagenRadioMuestraLaImagenPesaLasOpcionesYGuardaElNumero() throws Exception {
        InfeccionActivity activity = abrir("isq");
        View vista = pregunta(activity, "profundidad");
        File imagen = new File(activity.getFilesDir(), "imagenes/planos.png");

        // The image is copied from Storage into filesDir under the same relative path.
        assertArrayEquals(Files.readAllBytes(new File(almacen, "imagenes/planos.png").toPath()), Files.readAllBytes(imagen.toPath()));
        assertNotNull(((ImageView) vista.findViewById(R.id.pregunta_radio_imagen)).getDrawable());
        RadioGroup grupo = vista.findViewById(R.id.pregunta_radio_imagen_grupo);
        for (int i = 0; i < 3; i++) {
            // Radio buttons sit at even child indexes with other views between them. The i-th
            // button gets weight i + 1, so the weights are 1, 2 and 3.
            assertEquals(i + 1, ((LinearLayout.LayoutParams) grupo.getChildAt(2 * i).getLayoutParams()).weight, 0);
        }
        ((RadioButton) grupo.getChildAt(4)).setChecked(true);
        // Child 4 is the third button, and it stores its option number, 3.
        assertEquals(3, activity.datos.get("profundidad"));
    }

    @Test
    public void unicaSeleccionGuardaElNumeroDeLaOpcion() {
        InfeccionActivity activity = abrir("isq");
        Spinner spinner = pregunta(activity, "secrecion").findViewById(R.id.pregunta_dialog_spinner);
        // The adapter lists the prompt first, and nothing is stored before a choice is made.
        // Selecting position 2 stores the Integer 2, the option's number.
        assertEquals(Arrays.asList("Selecciona una opción", "1. Purulenta", "2. Serosa"), opciones(spinner));
        assertFalse(activity.datos.containsKey("secrecion"));

        spinner.setSelection(2);
        // The selection listener fires through the looper, so the test idles before reading datos.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, activity.datos.get("secrecion"));
    }

    /**
     * Only ticked boxes stay in the map: unticking Calor removes its key instead of storing false.
     */
    @Test
    public void multiCheckGuardaLasOpcionesMarcadas() {
        InfeccionActivity activity = abrir("isq");
        LinearLayout casillas = pregunta(activity, "signos").findViewById(R.id.multicheck_layout);
        assertEquals("Calor", ((CheckBox) casillas.getChildAt(0)).getText().toString());

        casillas.getChildAt(0).performClick();
        casillas.getChildAt(4).performClick();
        Map<String, Boolean> esperado = new HashMap<>();
        esperado.put("Calor", true);
        esperado.put("Rubor", true);
        assertEquals(esperado, activity.datos.get("signos"));

        casillas.getChildAt(0).performClick();
        assertEquals(Collections.singletonMap("Rubor", true), activity.datos.get("signos"));
    }

    @Test
    public void dialogMultiDevuelveLasOpcionesMarcadas() {
        InfeccionActivity activity = abrir("isq");
        MultiSpinner spinner = pregunta(activity, "microorganismos").findViewById(R.id.pregunta_dialog_spinner);
        spinner.performClick();
        AlertDialog dialogo = dialogo();
        assertEquals("Microorganismos aislados", shadowOf(dialogo).getTitle().toString());
        ListView lista = dialogo.getListView();
        assertEquals("E. coli", lista.getAdapter().getItem(0).toString());
        assertEquals("S. aureus", lista.getAdapter().getItem(1).toString());

        // Position 1 ticks S. aureus. MultiSpinner hands over E. coli=false as well, yet datos
        // ends up holding only the true entry, and the spinner shows the ticked text.
        lista.performItemClick(null, 1, 1);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(Collections.singletonMap("S. aureus", true), activity.datos.get("microorganismos"));
        assertEquals("S. aureus", spinner.getSelectedItem().toString());
    }

    @Test
    public void dialogRadioDevuelveYMuestraLaOpcionElegida() {
        InfeccionActivity activity = abrir("isq");
        RadioGroupDialog radio = pregunta(activity, "organo_afec").findViewById(R.id.pregunta_dialog_radio_spinner);
        assertEquals("Selecciona una opción", radio.getSelectedItem().toString());
        radio.performClick();
        AlertDialog dialogo = dialogo();
        assertEquals("Órgano afectado", shadowOf(dialogo).getTitle().toString());

        dialogo.getListView().performItemClick(null, 1, 1);

        // A row click in the single-choice dialog closes it at once, and position 1 is Útero.
        assertFalse(dialogo.isShowing());
        assertEquals("Útero", activity.datos.get("organo_afec"));
        assertEquals("Útero", radio.getSelectedItem().toString());
    }

    @Test
    public void horasGuardaElNumeroYAvisaSiNoLoEs() {
        InfeccionActivity activity = abrir("isq");
        EditText horas = pregunta(activity, "tiempo_rup").findViewById(R.id.pregunta_horas_value);

        // Each text change is parsed right away. Text that is not a number shows a toast and keeps
        // the previous value, 36.
        horas.setText("36");
        assertEquals(36, activity.datos.get("tiempo_rup"));

        horas.setText("treinta");
        assertEquals("Solo Usa numeros", ShadowToast.getTextOfLatestToast());
        assertEquals(36, activity.datos.get("tiempo_rup"));
    }

    @Test
    public void fechaGuardaElDiaElegidoEnMilisegundos() throws Exception {
        InfeccionActivity activity = abrir("isq");
        elegirFecha(activity, "fec_proc", 2024, 0, 15);

        // The field shows day/month/year with a one-based month and no zero padding, while datos
        // gets the day's milliseconds.
        assertEquals("15/1/2024", ((TextView) pregunta(activity, "fec_proc").findViewById(R.id.pregunta_fecha_value)).getText().toString());
        assertEquals(dia("15/01/2024"), activity.datos.get("fec_proc"));
    }

    /**
     * Ticking fiebre meets the 'visible' rule for organo_afec, and unticking it hides the question
     * again.
     */
    @Test
    public void r0OcultaYLaReglaVisibleMuestraCuandoSeCumple() {
        InfeccionActivity activity = abrir("isq");
        marcar(activity, "fiebre");
        assertEquals(View.VISIBLE, pregunta(activity, "organo_afec").getVisibility());

        marcar(activity, "fiebre");
        assertEquals(View.GONE, pregunta(activity, "organo_afec").getVisibility());
    }

    @Test
    public void laReglaVisibleNecesitaTodasSusCondicionesYR0UnaSolaEntrada() throws Exception {
        // With two entries in r0, neither a nor b gets hidden. c, hidden by oculta, shows only
        // once both a and b are 1; a alone is not enough.
        InfeccionActivity activity = abrirPropio("'r0': {'ocultar': 'a', 'otra': 'b'}, 'r1': {'visible': 'c', 'a': '1', 'b': '1'}", "");
        marcar(activity, "a");
        assertEquals(View.GONE, pregunta(activity, "c").getVisibility());
        assertEquals(View.VISIBLE, pregunta(activity, "a").getVisibility());

        marcar(activity, "b");
        assertEquals(View.VISIBLE, pregunta(activity, "c").getVisibility());
    }

    /**
     * fiebre, Útero and a procedure date on 1 June are not yet enough for a message. The symptom
     * date on 10 June completes the algorithm. The dialog then carries the intent's titulo and the
     * app icon, datos is already emptied, and its button finishes the activity.
     */
    @Test
    public void elDiagnosticoSeMuestraYSalirDejaLaPantalla() throws Exception {
        InfeccionActivity activity = abrir("isq");
        marcar(activity, "fiebre");
        ((RadioGroupDialog) pregunta(activity, "organo_afec").findViewById(R.id.pregunta_dialog_radio_spinner)).performClick();
        dialogo().getListView().performItemClick(null, 1, 1);
        elegirFecha(activity, "fec_proc", 2024, 5, 1);
        assertEquals(null, diagnostico());

        elegirFecha(activity, "fec_ini_sinto", 2024, 5, 10);

        AlertDialog dialogo = dialogo();
        assertEquals("Infección de sitio quirúrgico órgano espacio en Útero", shadowOf(dialogo).getMessage().toString());
        assertEquals("Formulario ISQ", shadowOf(dialogo).getTitle().toString());
        ImageView icono = dialogo.findViewById(android.R.id.icon);
        assertEquals(R.drawable.sivigilaicon, shadowOf(icono.getDrawable()).getCreatedFromResId());
        assertTrue(activity.datos.isEmpty());

        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A symptom date of 1 March, before the procedure on 10 March, raises the date warning.
     */
    @Test
    public void menos30AvisaSiLosSintomasSonAnterioresAlProcedimiento() {
        InfeccionActivity activity = abrir("isq");
        marcar(activity, "fiebre");
        elegirFecha(activity, "fec_proc", 2024, 2, 10);
        elegirFecha(activity, "fec_ini_sinto", 2024, 2, 1);
        assertTrue(avisoDeFechas(activity));
    }

    @Test
    public void mas31CuentaLosDiasEntreLasFechas() throws Exception {
        // Validar is called directly because datos is filled without any widget. From 1 June to 1
        // July is 30 days and gives no message, while 2 July is 31 days and gives MAS31, so the
        // message starts at 31 days. Putting the symptoms before the procedure raises the date
        // warning instead.
        InfeccionActivity activity = abrirPropio("", "'a1': {'mensage': 'MAS31', 'mas31': 'fec_ini_sinto,fec_proc,31'}");
        activity.datos.put("fec_proc", dia("01/06/2024"));
        activity.datos.put("fec_ini_sinto", dia("01/07/2024"));
        activity.Validar();
        assertEquals(null, diagnostico());

        activity.datos.put("fec_ini_sinto", dia("02/07/2024"));
        activity.Validar();
        assertEquals("MAS31", diagnostico());

        activity.datos.put("fec_proc", dia("02/07/2024"));
        activity.datos.put("fec_ini_sinto", dia("01/07/2024"));
        activity.Validar();
        assertTrue(avisoDeFechas(activity));
    }

    @Test
    public void tiempoRupComparaLasHorasConElLimite() throws Exception {
        // Setting the text runs validation by itself. Twelve hours meets tiempo_rup_menos 12 and
        // 13 hours meets tiempo_rup_mas 12, so 'menos' includes the limit and 'mas' needs more
        // than it.
        InfeccionActivity activity = abrirPropio("", "'a1': {'mensage': 'MENOS', 'tiempo_rup_menos': '12'}, 'a2': {'mensage': 'MAS', 'tiempo_rup_mas': '12'}");
        EditText horas = pregunta(activity, "tiempo_rup").findViewById(R.id.pregunta_horas_value);
        horas.setText("12");
        assertEquals("MENOS", diagnostico());
        horas.setText("13");
        assertEquals("MAS", diagnostico());
    }

    @Test
    public void losCriteriosCuentanRespuestasContraSuSufijo() throws Exception {
        // criterio_clinicosA2 over a, b and c shows its message once two of them are 1: a alone
        // gives none, and a with b gives CLINICO. The laboratorio and B keys ending in 2 likewise
        // need both a and b. criterio_radiologico2 is met with no answer given at all.
        InfeccionActivity activity = abrirPropio("", "'a1': {'mensage': 'CLINICO', 'criterio_clinicosA2': 'a,b,c'}");
        marcar(activity, "a");
        assertEquals(null, diagnostico());
        marcar(activity, "b");
        assertEquals("CLINICO", diagnostico());

        for (String clave : new String[]{"criterio_laboratorio2", "criterioB2"}) {
            activity = abrirPropio("", "'a1': {'mensage': '" + clave + "', '" + clave + "': 'a,b'}");
            activity.datos.put("a", 1);
            activity.Validar();
            assertNotEquals(clave, diagnostico());
            activity.datos.put("b", 1);
            activity.Validar();
            assertEquals(clave, diagnostico());
        }

        activity = abrirPropio("", "'a1': {'mensage': 'RADIOLOGICO', 'criterio_radiologico2': 'a,b'}");
        activity.Validar();
        assertEquals("RADIOLOGICO", diagnostico());
    }

    @Test
    public void ganaElPrimerAlgoritmoQueSeCumple() throws Exception {
        // Both algorithms are met by the same answer, and a1's message is the one shown.
        InfeccionActivity activity = abrirPropio("", "'a1': {'mensage': 'PRIMERO', 'a': '1'}, 'a2': {'mensage': 'SEGUNDO', 'a': '1'}");
        marcar(activity, "a");
        assertEquals("PRIMERO", diagnostico());
    }

    /**
     * Groups 1 to 4 fill the spinner with code-name strings. 99 gives a single placeholder entry,
     * and 7 leaves the spinner empty.
     */
    @Test
    public void loadCupsLlenaElSpinnerConElGrupoPedido() {
        InfeccionActivity activity = abrir("isq");
        Spinner cups = activity.findViewById(R.id.cupsspinner);

        activity.loadCups(1);
        assertEquals(Arrays.asList("740001-Cesárea segmentaria transperitoneal", "740002-Cesárea corporal"), opciones(cups));
        activity.loadCups(2);
        assertEquals(Arrays.asList("530101-Herniorrafia inguinal unilateral"), opciones(cups));
        activity.loadCups(3);
        assertEquals(Arrays.asList("361101-Revascularización coronaria con injerto"), opciones(cups));
        activity.loadCups(4);
        assertEquals(Arrays.asList("512101-Colecistectomía por laparoscopia"), opciones(cups));
        activity.loadCups(99);
        assertEquals(Arrays.asList("0-No a seleccionado un procedimiento"), opciones(cups));
        activity.loadCups(7);
        assertTrue(opciones(cups).isEmpty());
    }

    /**
     * Codes 1 to 5 map to procedure names, and any other code gives an empty string.
     */
    @Test
    public void getprocedimintoNombraLosCodigosDeUnoACinco() {
        InfeccionActivity activity = abrir("isq");
        assertEquals(Arrays.asList("Cesárea", "Herniorrafia", "Parto vaginal",
                "Revascularización miocárdica con incisión torácica y de sitio donante", "Colecistectomía", ""),
                Arrays.asList(activity.getprocediminto("1"), activity.getprocediminto("2"), activity.getprocediminto("3"),
                        activity.getprocediminto("4"), activity.getprocediminto("5"), activity.getprocediminto("6")));
    }

    /**
     * The up arrow finishes the activity.
     */
    @Test
    public void laFlechaArribaVuelveAtras() {
        InfeccionActivity activity = abrir("isq");
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }
}
