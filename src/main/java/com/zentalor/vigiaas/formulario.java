/*
 * Plain public fields with the implicit no-argument constructor, the shape a database snapshot can
 * be read into by field name.
 */
package com.zentalor.vigiaas;

import java.util.Map;

/**
 * Form read from FORMULARIOS/<ref>: its questions keyed by name, its visibility rules and its
 * diagnostic algorithms, each rule or algorithm a map of variable to expected value.
 */
public class formulario {
    public String titulo;
    public Map<String, pregunta> preguntas;
    public Map<String, Map<String, Object>> reglas, algoritmos;
}
