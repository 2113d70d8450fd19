/*
 * Models one form question with a type taken from the string constants, its text and display data,
 * and its answer options stored in a map. getOpciones turns those options into the list of labels
 * shown to the user.
 */
package com.zentalor.vigiaas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class pregunta {
    public static final String TEXTO="TEXTO";
    public static final String CHECK="CHECK";
    public static final String RADIO_GRUPO="RADIO_GRUPO";
    public static final String MULTI_CHECK="MULTI_CHECK";
    public static final String IMAGEN_RADIO="IMAGEN_RADIO";
    public static final String DIALOG_RADIO="DIALOG_RADIO";
    public static final String FECHA = "FECHA";
    public static final String HORAS = "HORAS";
    public static final String BOTON_ONOFF="BOTON_ONOFF";
    public static final String DIALOG_MULTI="DIALOG_MULTI";
    public static final String UNICA_SELECCION="UNICA_SELECCION";

    public int index;
    public String tipo, pregunta, filtro, variable, flotante,ruta_imagen,url_imagen,fixer;
    public boolean enable,oculta;
    /**
     * Only the option texts are read by getOpciones; the map keys play no part in the order, and
     * the no-argument constructor leaves this map null.
     */
    public Map<String, opcion> opciones;
    //constructor vacio
    pregunta(){this.tipo = TEXTO;}

    /**
     * The options are sorted by text, and a prompt is put first except for MULTI_CHECK. For
     * example, with the options "Sí" and "No", a RADIO_GRUPO gives ["Selecciona una opción", "No",
     * "Sí"], while a MULTI_CHECK gives ["No", "Sí"].
     */
    public List<String> getOpciones(){
        List<String> temporal=new ArrayList<>();
        temporal.clear();
        for(opcion opc:opciones.values()){
            temporal.add(opc.texto);
        }
        Collections.sort(temporal);//ordena la lista alfabeticamente
        if (!(this.tipo).equals(MULTI_CHECK)) {//primera opción de aviso salvo en MULTI_CHECK
            temporal.add(0, "Selecciona una opción");
        }
        return temporal;
    }
}
