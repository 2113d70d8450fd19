/*
 * Shows a single-choice question as a one-line spinner whose tap opens a radio dialog. setItems
 * must run before any tap: it drops the prompt from the options and displays it. Picking a row
 * closes the dialog at once, with no confirm button. The chosen row is remembered so the next
 * opening pre-checks it, and its text is shown and passed to the listener.
 */
package com.zentalor.vigiaas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner-like view for DIALOG_RADIO questions: a tap opens a single-choice dialog of the
 * question's options, titled with the question; the chosen option's text is handed back and shown.
 */
public class RadioGroupDialog extends Spinner {

    public interface RadioGroupDialogListener {
        void onItemsSelected(String option);
    }

    private List<String> opciones;
    /**
     * -1 means nothing has been chosen yet, and the dialog then opens with no row checked.
     * setItems does not reset this value.
     */
    private int elegida = -1;
    private String titulo;
    private RadioGroupDialogListener listener;

    public RadioGroupDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(pregunta p, RadioGroupDialogListener listener, String titulo) {
        // The first entry of getOpciones is the prompt, shown until an option is chosen.
        List<String> todas = p.getOpciones();
        this.opciones = todas.subList(1, todas.size());
        this.listener = listener;
        this.titulo = titulo;
        mostrar(todas.get(0));
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setSingleChoiceItems(opciones.toArray(new String[0]), elegida, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes opciones, which already starts after the prompt, so row 0
                        // is the first real option.
                        elegida = which;
                        dialog.dismiss();
                        mostrar(opciones.get(which));
                        listener.onItemsSelected(opciones.get(which));
                    }
                })
                .show();
        return true;
    }

    private void mostrar(String texto) {
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner, new String[]{texto}));
    }
}
