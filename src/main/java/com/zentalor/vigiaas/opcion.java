/*
 * Holds one option's display text as a public field.
 */
package com.zentalor.vigiaas;

/**
 * One option of a form question.
 */
public class opcion {
    public String texto;
}
