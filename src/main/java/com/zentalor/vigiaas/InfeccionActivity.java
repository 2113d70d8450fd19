/*
 * Renders a questionnaire read once from the FORMULARIOS node of BootData.Data and checks its
 * rules again after each answer. onCreate loads the formulario, sorts its preguntas and asks
 * AdapterFormulario for one view per question. Each known question type gets a container tagged
 * with its variable and kept in bases. Input widgets write answers into the shared datos map and
 * then call Validar, which hides or shows containers by formulario.reglas and tests
 * formulario.algoritmos against datos. When an algorithm matches, a blocking dialog shows its
 * message and datos is emptied; date answers go through mostrarPickeDialogo, which stores
 * milliseconds.
 */
package com.zentalor.vigiaas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a form from FORMULARIOS/<ref> in BootData.Data and reruns Validar after every answer.
 * onCreate resets datos and bases.
 */
public class InfeccionActivity extends AppCompatActivity {

    /**
     * titulo and ref come from the launching intent's extras. ref selects the child of FORMULARIOS
     * to load, and titulo remains the heading of the diagnosis dialog even after the toolbar
     * switches to formulario.titulo.
     */
    public String titulo, ref;
    /**
     * Assigned only inside the database callback, so it stays null until the form data arrives;
     * Validar and getTipo read it, and the widgets that call them are built after it is set.
     */
    public formulario formulario;
    public Context cx;
    /**
     * Questions of the loaded form, sorted by index; this order decides the order of the views and
     * of the containers in bases.
     */
    public List<pregunta> preguntas;
    /**
     * One container per rendered question, tagged with that question's variable; Validar matches
     * rule text against these tags to set visibility.
     */
    public List<LinearLayout> bases;

    /**
     * Answers keyed by question variable. Value types differ by widget: Integer for checks,
     * switches, hours, spinners and image radios, String (or Integer) for plain radios, String for
     * dialog radios, Long milliseconds for dates and Map for multi-selections. This is why Validar
     * compares them through toString.
     */
    public Map<String, Object> datos;
    /**
     * Vertical container that receives the question views in sorted order.
     */
    public LinearLayout formularioList;

    public static ActionBar bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets the form state first, so answers and views from an earlier form do not
        // leak into rule checks.
        bases = new ArrayList<>();
        bases.clear();
        preguntas = new ArrayList<>();
        preguntas.clear();
        datos = new HashMap<>();
        datos.clear();
        super.onCreate( savedInstanceState);
        cx = this;
        // The extras must carry both titulo and ref. The title is shown at once from the intent,
        // wrapped in a white font tag, and is replaced when the form loads.
        Bundle b = getIntent().getExtras();
        titulo = b.getString("titulo");
        ref = b.getString("ref");
        setContentView(R.layout.formulario);
        setTitle(Html.fromHtml("<font color='#ffffff'>" + titulo + "</font>"));
        formularioList = (LinearLayout) findViewById(R.id.formularioList);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar can enable the
        // up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A single-value listener reads the form once, so later changes in the database do not
        // rebuild the screen. Cancellation is ignored and leaves the form empty.
        BootData.Data.child("FORMULARIOS").child(ref).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node does not exist nothing is built and formulario stays null.
                if(dataSnapshot.exists()){
                    formulario = dataSnapshot.getValue(formulario.class);
                    setTitle(Html.fromHtml("<font color='#ffffff'>" + formulario.titulo + "</font>"));
                    // The form's preguntas are a map, so its values come in map order; they are
                    // copied into the list so they can be sorted.
                    for(pregunta p: formulario.preguntas.values()){
                        preguntas.add(p);
                    }
                    // Sort questions by their numeric index
                    Collections.sort(preguntas, new Comparator<pregunta>() {
                        @Override
                        public int compare(pregunta pregunta, pregunta t1) {
                            try{
                                // For example, indexes "3" and "10" give -7, so 3 comes first,
                                // where a text comparison would put "10" first. An index that
                                // fails to parse makes the pair compare equal.
                                return  Integer.valueOf(pregunta.index) - Integer.valueOf(t1.index);
                            }catch (Exception e){
                                return 0;
                            }
                        }
                    });
                    for(pregunta p: preguntas){
                        // A new adapter is built for each question, and because startSpinner lives
                        // on the adapter, each spinner gets its own counter. Building a view also
                        // adds its container to bases and may seed datos with a default.
                        formularioList.addView(new AdapterFormulario(cx).getView(p));
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Scans formulario.preguntas in map order and returns the first question whose variable
     * matches. When none matches, it returns a newly constructed pregunta instead of null. Validar
     * uses it to check that tiempo_rup is an HORAS question.
     */
    public pregunta getTipo(String var){
        for (pregunta p : formulario.preguntas.values()){
            if (p.variable.equals(var)){
                return p;
            }
        }
        return  new pregunta();
    }

    /**
     * Runs after every answer change in three passes: r0 hiding, rule-driven showing, then
     * algorithm matching. The last pass may show a dialog and empty datos. It reads formulario,
     * bases and datos, and changes only visibility, datos and dialogs.
     */
    public void Validar() throws JSONException {
        try{
            // When rule r0 holds exactly one entry, every container whose tag appears inside its
            // "ocultar" text is hidden. The test is a substring match, so a tag that is part of a
            // longer listed name is hidden too. Because this runs before the visible pass, a rule
            // below can show the same container again in the same call. Any exception, such as a
            // null reglas or no r0, is swallowed.
            if (formulario.reglas.get("r0").size()==1){
                for (LinearLayout b : bases){
                    if(formulario.reglas.get("r0").get("ocultar").toString().contains(b.getTag().toString())){
                        b.setVisibility(View.GONE);
                        Log.i("VIGIAAS",  "ocultando " + b.getTag().toString());
                    }
                }
            }
        }catch (Exception e){
        }

        // Show a question only when every other condition of its rule matches the answers
        if (formulario.reglas!=null){
            for (Map<String, Object> regla : formulario.reglas.values()){
                // Only rules with at least one condition besides "visible" are considered. The
                // "visible" text names its target tags by substring match, as in r0.
                if(regla.containsKey("visible") && regla.values().size()>1) {
                    for (LinearLayout b : bases) {
                        if (regla.get("visible").toString().contains(b.getTag().toString())) {
                            // contador adds one for each matching condition and subtracts one for
                            // each mismatch. Conditions whose variable has no answer yet are
                            // skipped.
                            int contador = 0;
                            boolean encontrado = false;
                            Iterator<Map.Entry<String, Object>> it = regla.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                if (!entry.getKey().equals("visible") && datos.containsKey(entry.getKey())) {
                                    Log.i("VIGIAAS", datos.get(entry.getKey()).toString() + "---" + entry.getValue().toString());
                                    // Values compare as text, so an Integer 1 from a checkbox
                                    // matches a rule value "1".
                                    if (entry.getValue().toString().equals(datos.get(entry.getKey()).toString())) {
                                        contador++;
                                        encontrado = true;
                                    } else {
                                        contador--;
                                        encontrado = false;
                                    }
                                }
                            }
                            Log.i("VIGIAAS", "verificando:" + contador + " * " + regla.values().size());
                            if (encontrado) {
                                // For example, the rule {visible:"q7", a:"1", b:"2"} has three
                                // values, so two hits are needed. With a=1 and b=2, contador is 2
                                // and q7 is shown; with b unanswered, contador is 1 and nothing
                                // changes. This pass only sets VISIBLE and never hides.
                                if ((regla.values().size() - 1) == contador) {
                                    b.setVisibility(View.VISIBLE);
                                    Log.i("VIGIAAS", "VISIBLE " + b.getTag().toString());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Evaluate each diagnostic algorithm; the first one whose conditions all hold is shown
        if (formulario.algoritmos != null) {
            for (Map<String, Object> algoritmo : formulario.algoritmos.values()) {
                // Every algorithm needs a "mensage" entry. It is the one entry not counted, which
                // is why condiciones is the size minus one. Each of the other entries must add
                // exactly one to cond for the algorithm to match.
                String mensaje = algoritmo.get("mensage").toString();
                int condiciones = algoritmo.size()-1;
                Log.i("VIGIAAS-LOG","////////////////////////////////////////////////////////////////////////////////////////////////////");
                int cond = 0;
                boolean cumple = false;
                for (Map.Entry<String, Object> entry : algoritmo.entrySet()) {
                    // Generic check for keys that are answered variables. It matches when the rule
                    // text contains the answer text, so rule "1,3" accepts an answer of 3. The two
                    // date keys always fall to the else branch here and never count; dates are
                    // judged by mas31 and menos30.
                    if(datos.containsKey(entry.getKey())) {
                        if(entry.getValue().toString().contains(datos.get(entry.getKey()).toString()) && !entry.getKey().equals("fec_ini_sinto") && !entry.getKey().equals("fec_proc") ){
                            cumple = true;
                            cond++;
                            Log.i("VIGIAAS-LOG", cumple + " " + datos.get(entry.getKey()).toString() + " == " + entry.getValue().toString() + " " + entry.getKey());
                        }else{
                            Log.i("VIGIAAS-LOG", "false " + datos.get(entry.getKey()).toString() + " != " + entry.getValue().toString() + " " + entry.getKey());
                            cumple = false;
                        }
                    }
                    // The "*" wildcard accepts any answer to organo_afec. The generic branch above
                    // has already run for this key and set cumple false unless the answer text
                    // occurs in "*", so this sets it back to true.
                    if(entry.getKey().equals("organo_afec") && entry.getValue().toString().equals("*") && datos.containsKey("organo_afec")){
                            cumple = true;
                            cond++;
                            Log.i("VIGIAAS-LOG", cumple + " " + datos.get(entry.getKey()).toString() + " == " + entry.getValue().toString() + " " + entry.getKey());
                    }
                    // Applies only when the tiempo_rup question is of type HORAS and answered,
                    // with the answer's text parsed back to an int. For example, an answer of 24
                    // with a limit of 48 passes, since 24 <= 48.
                    if(entry.getKey().equals("tiempo_rup_menos") && getTipo("tiempo_rup").tipo.equals("HORAS") && datos.containsKey("tiempo_rup")){
                        if (Integer.valueOf(datos.get("tiempo_rup").toString()) <=  Integer.valueOf(entry.getValue().toString())){
                            cumple = true;
                            cond++;
                            Log.i("VIGIAAS-LOG", cumple + " " + Integer.valueOf(datos.get("tiempo_rup").toString()) + "<=" +  Integer.valueOf(entry.getValue().toString())   + " " + entry.getKey());
                        }else{
                            cumple = false;
                            Log.i("VIGIAAS-LOG", cumple + " " + Integer.valueOf(datos.get("tiempo_rup").toString()) + ">" +  Integer.valueOf(entry.getValue().toString()) );
                        }
                    }
                    // Counterpart of tiempo_rup_menos using a strict greater-than, so an answer of
                    // 48 against a limit of 48 fails.
                    if(entry.getKey().equals("tiempo_rup_mas") && getTipo("tiempo_rup").tipo.equals("HORAS") && datos.containsKey("tiempo_rup")){
                        if (Integer.valueOf(datos.get("tiempo_rup").toString()) > Integer.valueOf(entry.getValue().toString())){
                            cumple = true;
                            cond++;
                            Log.i("VIGIAAS-LOG", cumple + " " + Integer.valueOf(datos.get("tiempo_rup").toString()) + ">" +  Integer.valueOf(entry.getValue().toString())   + " " + entry.getKey());
                        }else{
                            cumple = false;
                            Log.i("VIGIAAS-LOG", cumple + " " + Integer.valueOf(datos.get("tiempo_rup").toString()) + "<" +  Integer.valueOf(entry.getValue().toString()) );
                        }
                    }
                    // Value format: "<first date var>,<second date var>,<days>"
                    if(entry.getKey().equals("mas31") && datos.containsKey("fec_ini_sinto") && datos.containsKey("fec_proc")) {
                        // The guard above requires answers for fec_ini_sinto and fec_proc. The
                        // variables actually compared are the first two names in the value, both
                        // read as Long milliseconds stored by the date picker.
                        if (datos.containsKey(entry.getValue().toString().split(",")[0]) && datos.containsKey(entry.getValue().toString().split(",")[1])) {
                            Long fec_ini_sinto = ((Long) datos.get(entry.getValue().toString().split(",")[0]));
                            Long fec_proc = ((Long) datos.get(entry.getValue().toString().split(",")[1]));
                            // When the first named date is earlier than the second, only a
                            // snackbar appears, and neither cumple nor cond changes.
                            if (fec_ini_sinto < fec_proc) {

                                mensage("Error la fecha del procedimienton no puede ser anterior a la fecha de sintomas");
                            } else {
                                // Counts whole days, truncated, at 86400000 ms per day, so a gap
                                // of 45.5 days gives 45. With the value "a,b,30" that passes,
                                // because 45 >= 30.
                                int tiempo = (int) ((fec_ini_sinto - fec_proc) / (1000 * 60 * 60 * 24));
                                if (tiempo >= Integer.valueOf(entry.getValue().toString().split(",")[2])) {
                                    cumple = true;
                                    cond++;
                                    Log.i("VIGIAAS-LOG", cumple + " " + tiempo + "<" + Integer.valueOf(entry.getValue().toString().split(",")[2]) + " " + entry.getKey());
                                } else {
                                    cumple = false;
                                    Log.i("VIGIAAS-LOG", cumple + " " + tiempo + ">" + Integer.valueOf(entry.getValue().toString().split(",")[2]));
                                }
                            }
                        }

                    }
                    if(entry.getKey().equals("menos30") && datos.containsKey("fec_ini_sinto") && datos.containsKey("fec_proc")) {
                        if (datos.containsKey(entry.getValue().toString().split(",")[0]) && datos.containsKey(entry.getValue().toString().split(",")[1])) {
                            Long fec_ini_sinto = ((Long) datos.get(entry.getValue().toString().split(",")[0]));
                            Long fec_proc = ((Long) datos.get(entry.getValue().toString().split(",")[1]));
                            if (fec_ini_sinto >= fec_proc) {
                                // Uses the same day count as mas31 but as an upper bound. A gap of
                                // 10 days with limit 30 passes, and equal dates give 0, which also
                                // passes.
                                int tiempo = (int) ((fec_ini_sinto - fec_proc) / (1000 * 60 * 60 * 24));
                                if (tiempo <= Integer.valueOf(entry.getValue().toString().split(",")[2])) {
                                    cumple = true;
                                    cond++;
                                    Log.i("VIGIAAS-LOG", cumple + " " + tiempo + "<" + Integer.valueOf(entry.getValue().toString().split(",")[2]) + " " + entry.getKey());
                                } else {
                                    cumple = false;
                                    Log.i("VIGIAAS-LOG", cumple + " " + tiempo + ">" + Integer.valueOf(entry.getValue().toString().split(",")[2]));
                                }
                            } else {
                                mensage("Error la fecha del procedimienton no puede ser anterior a la fecha de sintomas");
                            }
                        }

                    }
                    // Criteria keys end with the minimum number of listed variables that must be set
                    if(entry.getKey().contains("criterio_radiologico")){
                        int contador = 0;
                        String valores[] = entry.getValue().toString().split(",");
                        for (String v : valores){
                            // Counts listed variables that have any non-empty answer. Even an
                            // unchecked box stored as 2 counts here, unlike the criteria below,
                            // which require "1".
                            if(datos.containsKey(v) && !datos.get(v).toString().equals("")){
                                contador++;
                                cumple = true;
                            }
                        }
                        // The text after the prefix is the threshold. For key
                        // criterio_radiologico2 with value "a,b,c", answers to a and c make
                        // contador 2 >= 2, which adds one to cond. cumple turns true as soon as
                        // one variable counts, even if the threshold is missed.
                        if(contador >= Integer.valueOf(entry.getKey().replace("criterio_radiologico", ""))){
                            Log.i("VIGIAAS-LOG", cumple + " " + entry.getKey() + "==" + entry.getValue().toString());
                            cond++;
                        }
                    }
                    if(entry.getKey().contains("criterio_clinicosA") || entry.getKey().contains("criterio_clinicosB")){
                        int contador = 0;
                        String valores[] = entry.getValue().toString().split(",");
                        for (String v : valores){
                            if(datos.containsKey(v) && datos.get(v).toString().equals("1")){
                                contador++;
                                cumple = true;
                            }
                        }
                        // Both prefixes are stripped to read the threshold. For example,
                        // criterio_clinicosA1 with value "x,y" is met when either x or y equals 1.
                        if(contador >= Integer.valueOf(entry.getKey().replace("criterio_clinicosA", "").replace("criterio_clinicosB", ""))){
                            Log.i("VIGIAAS-LOG", cumple + " " + entry.getKey() + "==" + entry.getValue().toString());
                            cond++;
                        }
                    }
                    if(entry.getKey().contains("criterio_laboratorio")){
                        int contador = 0;
                        String valores[] = entry.getValue().toString().split(",");
                        for (String v : valores){
                            if(datos.containsKey(v) && datos.get(v).toString().equals("1")){
                                contador++;
                                cumple = true;
                            }
                        }
                        // Same counting as above for the criterio_laboratorio prefix; only answers
                        // whose text is "1" count.
                        if(contador >= Integer.valueOf(entry.getKey().replace("criterio_laboratorio", ""))){
                            Log.i("VIGIAAS-LOG", cumple + " " + entry.getKey() + "==" + entry.getValue().toString());
                            cond++;
                        }
                    }
                    if(entry.getKey().contains("criterioA")|| entry.getKey().contains("criterioB") ||  entry.getKey().contains("criterioC")){
                        int contador = 0;
                        String valores[] = entry.getValue().toString().split(",");
                        for (String v : valores){
                            if(datos.containsKey(v) && datos.get(v).toString().equals("1")){
                                contador++;
                                cumple = true;
                            }
                        }
                        // Three prefixes share this branch, and each listed variable counts only
                        // when its answer is "1".
                        if(contador >= Integer.valueOf(entry.getKey().replace("criterioA", "").replace("criterioB", "").replace("criterioC", ""))){
                            Log.i("VIGIAAS-LOG", cumple + " " + entry.getKey() + "==" + entry.getValue().toString());
                            cond++;
                        }
                    }
                }
                Log.i("VIGIAAS-LOG", cumple + " " + condiciones + "----" + cond);
                // For example, {mensage, a:"1", criterio_laboratorio1:"x,y"} gives condiciones 2.
                // Answers a=1 and x=1 raise cond to 2, and cumple is true from the last counting
                // entry, so the message appears. cumple holds the outcome of whichever entry set
                // it last, in map iteration order.
                if(cumple && condiciones == cond){
                    if(datos.containsKey("organo_afec")){
                        // Any "XXX" in the message is replaced with the text of the organo_afec
                        // answer.
                        mensageDiagnostico(mensaje.replace("XXX", datos.get("organo_afec").toString()));
                    }else{
                        mensageDiagnostico(mensaje);
                    }
                    // Clearing datos makes later checks start from no answers, which also removes
                    // the defaults of 2 seeded by checks, switches and radios. The break limits
                    // each call to one dialog.
                    datos.clear();
                    break;
                }
            }

        }
    }


    /**
     * Maps a procedure code from "1" to "5" to its name; any other code gives an empty string.
     */
    public String getprocediminto(String fec_proc) {
        String procedimiento = "";
        switch (fec_proc) {
            case "1":
                procedimiento = "Cesárea";
                break;
            case "2":
                procedimiento = "Herniorrafia";
                break;
            case "3":
                procedimiento = "Parto vaginal";
                break;
            case "4":
                procedimiento = "Revascularización miocárdica con incisión torácica y de sitio donante";
                break;
            case "5":
                procedimiento = "Colecistectomía";
                break;
        }
        return procedimiento;
    }

    /**
     * Each builder inflates a layout, tags it with the question's variable, hides it when oculta
     * is set and appends it to bases. It then attaches a listener that leads to writing datos and
     * running Validar.
     */
    class AdapterFormulario {
        private Context context;

        AdapterFormulario(Context context) {
            this.context = context;
        }

        /**
         * Dispatches on tipo. An unknown type gives a bare empty View that is not added to bases,
         * so no rule can reveal it.
         */
        public View getView(pregunta p) {
            switch (p.tipo) {
                case "CHECK":
                    return getPreguntaCheck(p);
                case "MULTI_CHECK":
                    return getPreguntaMuliCheck(p);
                case "RADIO_GRUPO":
                    return getPreguntaRadio(p);
                case "UNICA_SELECCION":
                    return getPreguntaSpinner(p);
                case "FECHA":
                    return getPreguntaFecha(p);
                case "HORAS":
                    return getPreguntaHoras(p);
                case "BOTON_ONOFF":
                    return getPreguntaBotonOnOff(p);
                case "DIALOG_MULTI":
                    return getPreguntaDialogMulti(p);
                case "DIALOG_RADIO":
                    return getPreguntaDialogRadio(p);
                case "IMAGEN_RADIO":
                    return getPreguntaRadioImagen(p);
                default:
                    return new View(cx);
            }
        }

        private int startSpinnersmg = 0;

        /**
         * The dialog widget reports one chosen option string through its listener, and that string
         * is stored unchanged.
         */
        public LinearLayout getPreguntaDialogRadio(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_dialog_radio, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            // Registering the container in bases is what lets the r0 and visible passes of Validar
            // find it by its tag.
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_dialog_radio_text)));
            tv.setText(p.pregunta);
            RadioGroupDialog dr = (RadioGroupDialog) (NewPregunta.findViewById(R.id.pregunta_dialog_radio_spinner));
            dr.setItems(p, new RadioGroupDialog.RadioGroupDialogListener() {
                @Override
                public void onItemsSelected(String option) {
                    datos.put(p.variable, option);
                    try {
                        Validar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },p.pregunta);
            return NewPregunta;
        }

        public LinearLayout getPreguntaDialogMulti(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_dialog_msg, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_radio_text)));
            tv.setText(p.pregunta);
            MultiSpinner spiner_ubicacion = (MultiSpinner) (NewPregunta.findViewById(R.id.pregunta_dialog_spinner));
            spiner_ubicacion.setItems(p, new MultiSpinner.MultiSpinnerListener() {
                @Override
                public void onItemsSelected(Map<String, Boolean> item) {
                    // Only options reported as true are kept, and a fresh map replaces the
                    // previous answer each time, so deselected options drop out.
                    Map<String, Boolean> datos2send = new HashMap<String, Boolean>();
                    List<String> names = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : item.entrySet()){
                        if(entry.getValue()){
                            datos2send.put(entry.getKey(), entry.getValue());
                        }
                    }
                    datos.put(p.variable, datos2send);
                    try {
                        Validar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },p.pregunta);
            return NewPregunta;
        }

        public LinearLayout getPreguntaHoras(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_horas, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_horas_text)));
            tv.setText(p.pregunta);
            final EditText value = (EditText) (NewPregunta.findViewById(R.id.pregunta_horas_value));
            value.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                // Every keystroke reparses the whole field. Clearing it or typing a non-digit
                // throws, shows a toast and leaves the previous number in datos. Typing "2" then
                // "4" stores 2 and then 24.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        datos.put(p.variable, Integer.valueOf(value.getText().toString()));
                        try {
                            Validar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "Solo Usa numeros", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return NewPregunta;
        }

        public LinearLayout getPreguntaBotonOnOff(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_boton_onoff, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_onoff)));
            tv.setText(p.pregunta);
            Switch checkBox = ((Switch) (NewPregunta.findViewById(R.id.boton_onoff)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // On stores 1 and off stores 2; the criteria checks in Validar count only "1".
                    if(isChecked){
                        datos.put(p.variable, 1);
                    }else{
                        datos.put(p.variable, 2);
                    }
                    try {
                        Validar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Seeds the off value at build time, so rules see an answer before the user touches
            // the switch.
            datos.put(p.variable, 2);
            return NewPregunta;
        }

        public LinearLayout getPreguntaCheck(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_check, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_texto)));
            tv.setText(p.pregunta);
            CheckBox checkBox = ((CheckBox) (NewPregunta.findViewById(R.id.chek_pregunta_texto)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        datos.put(p.variable, 1);
                    }else{
                        datos.put(p.variable, 2);
                    }
                    try {
                        Validar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same seeding for the checkbox. datos.clear() after a diagnosis removes these seeds
            // until the box is toggled again.
            datos.put(p.variable, 2);
            return NewPregunta;
        }

        public LinearLayout getPreguntaRadio(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_radio, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_radio_text)));
            tv.setText(p.pregunta);
            RadioGroup rg = ((RadioGroup) (NewPregunta.findViewById(R.id.pregunta_radio_grupo)));
            // Both the checked state and the catch-all state map to red, so the tint is red
            // whatever the state.
            int[][] states = new int[][] { new int[] { android.R.attr.state_checked, android.R.attr.state_checkable }, new int[] {} };
            int[] colors = new int[] {  Color.RED, Color.RED };
            // The first option is skipped
            for (final String opcion : p.getOpciones().subList(1, p.getOpciones().size())){
                RadioButton radioButton = new RadioButton(context);
                CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(states, colors));
                radioButton.setHintTextColor(Color.RED);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                radioButton.setLayoutParams(params);
                radioButton.setText(opcion);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        try{
                            // Stores the text before the first dot, so "3.Otro" gives the String
                            // "3". An option with no dot stores Integer 1 instead.
                            datos.put(p.variable, opcion.split("\\.")[0]);
                            if(opcion.split("\\.").length == 1){
                                datos.put(p.variable, 1);
                            }
                        }catch (Exception e){
                            datos.put(p.variable, 1);
                            mensage("radio error");
                        }
                        try {
                            Validar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }
                    }
                });
                // A one-pixel-tall red strip is added after each button as a separator.
                LinearLayout ll = new LinearLayout(context);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        1);
                ll.setLayoutParams(params2);
                ll.setPadding(5,5,5,5);
                ll.setBackgroundColor(Color.RED);
                rg.addView(radioButton);
                rg.addView(ll);
            }
            // Seeds 2 so the question has an answer before any choice; selecting an option
            // overwrites it.
            datos.put(p.variable, 2);
            return NewPregunta;
        }


        public LinearLayout getPreguntaRadioImagen(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_radio_imagen, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_radio_imagen_text)));
            tv.setText(p.pregunta);
            if(p.ruta_imagen!=null){
                final ImageView icon = (ImageView)NewPregunta.findViewById(R.id.pregunta_radio_imagen);

                // The image is cached under the app's files directory at the same relative path it
                // has in storage. Parent folders are created first so the download has somewhere
                // to write.
                File rootPath = new File(context.getFilesDir().getAbsolutePath() + "/" + p.ruta_imagen);
                rootPath.getParentFile().mkdirs();

                // Use the cached image if present, otherwise download it from storage
                final File localFile = new File(context.getFilesDir().getAbsolutePath() + "/" + p.ruta_imagen);
                // A file left by an earlier download is reused without contacting storage.
                if(localFile.exists()){
                    icon.setImageBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                }else{
                    StorageReference rf = BootData.Storage.child(p.ruta_imagen);
                    // On a failed download the listener does nothing, so the image view keeps
                    // whatever the layout gave it.
                    rf.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            icon.setImageBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {

                        }
                    });
                }
            }

            RadioGroup rg = ((RadioGroup) (NewPregunta.findViewById(R.id.pregunta_radio_imagen_grupo)));
            int[][] states = new int[][] { new int[] { android.R.attr.state_checked, android.R.attr.state_checkable }, new int[] {} };
            int[] colors = new int[] {  Color.RED, Color.RED };
            // i indexes the parts of fixer in step with the shown options, so part 0 belongs to
            // the second entry of opciones.
            int i = 0;
            for (final String opcion : p.getOpciones().subList(1, p.getOpciones().size())){
                RadioButton radioButton = new RadioButton(context);
                CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(states, colors));
                radioButton.setHintTextColor(Color.RED);
                // Layout weights come from the comma-separated "fixer" field
                try{
                    // For example, fixer "1,2" gives weights 1 and 2 to the first two buttons. A
                    // null, short or non-numeric fixer falls back to no weight.
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,Integer.valueOf(p.fixer.split(",")[i])));
                }catch (Exception e){
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                radioButton.setText(opcion);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        try{
                            // Stores the integer before the first dot of the button text. If that
                            // prefix is not a number nothing is stored, yet Validar still runs. No
                            // default is seeded for this question type.
                            datos.put(p.variable, Integer.valueOf(compoundButton.getText().toString().split("\\.")[0]));
                        }catch (Exception e){
                        }
                        try {
                            Validar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }
                    }
                });
                LinearLayout ll = new LinearLayout(context);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        1);
                ll.setLayoutParams(params2);
                ll.setPadding(5,5,5,5);
                ll.setBackgroundColor(Color.RED);
                rg.addView(radioButton);
                rg.addView(ll);
                i++;
            }
            return NewPregunta;
        }

        public LinearLayout getPreguntaMuliCheck(final pregunta p){

            // One map per multi-check question, shared by all its checkboxes and stored by
            // reference in datos, so each toggle updates the same object. Its keys are the texts
            // of checked boxes only.
            final Map<String, Boolean> values = new HashMap<String, Boolean>();
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_multicheck, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.multicheck_texto)));
            tv.setText(p.pregunta);
            LinearLayout rg = ((LinearLayout) (NewPregunta.findViewById(R.id.multicheck_layout)));
            int[][] states = new int[][] { new int[] { android.R.attr.state_checked, android.R.attr.state_checkable }, new int[] {} };
            int[] colors = new int[] {  Color.RED, Color.RED };
            // Unlike the radio types, every option, including the first, gets a checkbox.
            for (final String opcion : p.getOpciones()){
                CheckBox checkbox = new CheckBox(context);
                CompoundButtonCompat.setButtonTintList(checkbox, new ColorStateList(states, colors));
                checkbox.setHintTextColor(Color.RED);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                checkbox.setLayoutParams(params);
                checkbox.setText(opcion);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            values.put(buttonView.getText().toString(),isChecked);
                        }else{
                            values.remove(buttonView.getText().toString());
                        }
                        // Validar sees this map through toString, for example "{A=true}", when a
                        // rule compares it.
                        datos.put(p.variable, values);
                        try {
                            Validar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                LinearLayout ll = new LinearLayout(context);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        1);

                ll.setLayoutParams(params2);
                ll.setPadding(5,5,5,5);
                ll.setBackgroundColor(Color.RED);

                rg.addView(checkbox);
                rg.addView(ll);
            }
            return NewPregunta;
        }

        /**
         * Counts selection callbacks for the single spinner this adapter builds, and is reset to 0
         * when that spinner's adapter is attached.
         */
        private int startSpinner = 0;
        public LinearLayout getPreguntaSpinner(final pregunta p){

            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_spinner, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_radio_text)));
            tv.setText(p.pregunta);
            final Spinner spiner_ubicacion = (Spinner) (NewPregunta.findViewById(R.id.pregunta_dialog_spinner));
            try{
                // Any failure while setting the adapter or listener is swallowed, which leaves a
                // spinner with no effect on datos.
                spiner_ubicacion.setAdapter(new ArrayAdapter<String>(cx, R.layout.item_spinner, p.getOpciones()));
                startSpinner = 0;
                spiner_ubicacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Ignore the initial selection fired when the adapter is set
                        if(startSpinner >0 ){
                            try{
                                // Stores the integer before the first dot of the selected text, so
                                // "2.No" gives 2. A non-numeric prefix is swallowed silently, and
                                // Validar is skipped.
                                datos.put(p.variable, Integer.valueOf(spiner_ubicacion.getSelectedItem().toString().split("\\.")[0]));
                                try {
                                    Validar();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                            }
                        }
                        startSpinner++;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }catch (Exception e){
            }
            return NewPregunta;
        }

        public LinearLayout getPreguntaFecha(final pregunta p){
            LinearLayout NewPregunta = (LinearLayout) LayoutInflater.from(cx).inflate(R.layout.pregunta_date, null, true);
            NewPregunta.setTag(p.variable);
            if(p.oculta){
                NewPregunta.setVisibility(View.GONE);
            }else{
                NewPregunta.setVisibility(View.VISIBLE);
            }
            bases.add(NewPregunta);
            TextView tv = ((TextView) (NewPregunta.findViewById(R.id.pregunta_horas_text)));
            tv.setText(p.pregunta);
            final TextView value = (TextView) (NewPregunta.findViewById(R.id.pregunta_fecha_value));
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is written to datos here; the picker stores the answer under
                    // p.variable once a date is set.
                    mostrarPickeDialogo(view, p.variable);
                }
            });
            return NewPregunta;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back and leaves the form.
        onBackPressed();
        return true;
    }

    public void mensage(String msg){
        // A view with id home2LinearLayoutAd must be in the current layout to anchor the snackbar;
        // 1000 is the duration in milliseconds.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.home2LinearLayoutAd);
        Snackbar.make(linearLayout, msg , 1000)
                .show();
    }


    /**
     * Fills cupsspinner with "codigo-descripcion" entries from the asset whose procedimiento text
     * contains the substring chosen by i. Values 1 to 4 select a procedure, 99 adds only a
     * placeholder, and any other value leaves the list empty. A JSON error keeps whatever was
     * collected before it.
     */
    public void loadCups(int i) {
        List<String> posibles_procedimientos = new ArrayList<>();
        try {
            JSONArray obj = new JSONArray(loadJSONFromAssest());
            for (int index = 0; index < obj.length(); index++) {
                JSONObject json_data = obj.getJSONObject(index);
                String pro = json_data.getString("procedimiento");
                String cup = json_data.getString("codigo");
                String cupl = json_data.getString("descripcion");
                if (pro.contains("cesarea") && i == 1) {
                    posibles_procedimientos.add(cup + "-" + cupl);
                }
                if (pro.contains("cerniorrafia") && i == 2) {
                    posibles_procedimientos.add(cup + "-" + cupl);
                }
                if (pro.contains("revascularizacion") && i == 3) {
                    posibles_procedimientos.add(cup + "-" + cupl);
                }
                if (pro.contains("colecistectomía") && i == 4) {
                    posibles_procedimientos.add(cup + "-" + cupl);
                }
            }
            if (i == 99) {
                posibles_procedimientos.add("0-No a seleccionado un procedimiento");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        Spinner spiner_tipo_vigilancia = (Spinner) findViewById(R.id.cupsspinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, posibles_procedimientos);
        adapter.setDropDownViewResource(R.layout.drawer_list_item);
        spiner_tipo_vigilancia.setAdapter(adapter);
    }

    /**
     * Reads cups.json in a single read sized by available() and decodes it as UTF-8. It returns
     * null if the asset cannot be opened or read.
     */
    public String loadJSONFromAssest() {
        String json = null;
        try {
            InputStream is = getAssets().open("cups.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Opens a date picker seeded from the field's current dd/MM/yyyy text, or from today when that
     * text does not parse. On confirmation it writes the date back to the field and stores it in
     * datos under var.
     */
    public void mostrarPickeDialogo(View view, final String var){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        final TextView textoFecha = (TextView) view;
        String date_str = textoFecha.getText().toString();
        Date date;
        try {
            date = dateFormat.parse(date_str);
        } catch (Exception e) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int anio = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, which is the form the dialog expects, so no adjustment
        // is needed here.
        int mes = calendar.get(Calendar.MONTH);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int anio, int mes, int dia) {
                // Writes the date without zero padding, so day 5 with month index 2 becomes "5/3/"
                // followed by the year; the dd/MM/yyyy parse below still reads single digits.
                textoFecha.setText(dia + "/" + (mes + 1) + "/" + anio);
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("IST"));
                try {
                    c.setTime(formatoFecha.parse(textoFecha.getText().toString()));
                    // Stores the parsed instant as Long milliseconds, which mas31 and menos30 cast
                    // back. The calendar's own time zone does not change getTimeInMillis after
                    // setTime.
                    datos.put(var, c.getTimeInMillis());
                    try {
                        Validar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, anio, mes, dia);
        datePickerDialog.setTitle("Fecha de Notificacion");
        // Passing the dialog itself as the positive listener makes Ok deliver the picked date to
        // onDateSet. Calcelar only dismisses the dialog and leaves datos unchanged.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Calcelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        datePickerDialog.show();
    }



    /**
     * Shows the diagnosis in a dialog that back presses and outside taps cannot dismiss. Its only
     * button, Salir, leaves the activity through onBackPressed. The dialog title is the intent's
     * titulo rather than the loaded form's title.
     */
    public void mensageDiagnostico(String msg) throws JSONException {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cx);
        Drawable d = getResources().getDrawable(R.drawable.sivigilaicon);
        alertDialogBuilder.setIcon(d);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        alertDialogBuilder.show();
    }
}
