/*
 * Shows a question's options as a one-line spinner whose tap opens a multi-choice dialog instead
 * of a dropdown. setItems must run before any tap: it splits off the prompt, clears every tick and
 * displays the prompt. performClick builds each dialog from the same ticks array, so ticks carry
 * over from one opening to the next. On Aceptar the listener gets every option mapped to its tick,
 * and the spinner shows the ticked texts joined by commas, or the prompt when none is ticked.
 */
package com.zentalor.vigiaas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Spinner-like view for DIALOG_MULTI questions: a tap opens a multi-choice dialog of the
 * question's options, titled with the question, and hands back every option with its tick.
 */
public class MultiSpinner extends Spinner {

    public interface MultiSpinnerListener {
        void onItemsSelected(Map<String, Boolean> items);
    }

    private List<String> opciones;
    private String aviso;
    /**
     * One flag per entry of opciones, at the same index. The dialog's clicks write into it as they
     * happen, before Aceptar is pressed.
     */
    private boolean[] marcadas;
    private String titulo;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(pregunta p, MultiSpinnerListener listener, String titulo) {
        // The first entry of getOpciones is the prompt, shown until something is ticked.
        List<String> todas = p.getOpciones();
        // subList is a view on the question's list, not a copy. An empty option list fails here or
        // on the next line, since there is no prompt to split off.
        this.opciones = todas.subList(1, todas.size());
        this.aviso = todas.get(0);
        this.marcadas = new boolean[opciones.size()];
        this.listener = listener;
        this.titulo = titulo;
        mostrar(aviso);
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setMultiChoiceItems(opciones.toArray(new String[0]), marcadas, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        marcadas[which] = isChecked;
                    }
                })
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Boolean> seleccion = new LinkedHashMap<>();
                        List<String> marcadasTexto = new ArrayList<>();
                        for (int i = 0; i < opciones.size(); i++) {
                            // Every option is put, ticked or not, in option order because the map
                            // is a LinkedHashMap. For example, ticks {false, true} over [E. coli,
                            // S. aureus] give {E. coli=false, S. aureus=true}, and the spinner
                            // shows "S. aureus".
                            seleccion.put(opciones.get(i), marcadas[i]);
                            if (marcadas[i]) {
                                marcadasTexto.add(opciones.get(i));
                            }
                        }
                        mostrar(marcadasTexto.isEmpty() ? aviso : TextUtils.join(", ", marcadasTexto));
                        listener.onItemsSelected(seleccion);
                    }
                })
                .show();
        return true;
    }

    private void mostrar(String texto) {
        // The adapter always holds exactly one string, so the spinner's only item is the text it
        // displays; no real selection index is kept.
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner, new String[]{texto}));
    }
}
