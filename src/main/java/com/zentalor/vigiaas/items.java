/*
 * Public-field record that one database list entry is read into.
 */
package com.zentalor.vigiaas;

/**
 * Entry of MENUS, LISTAS or URLS; ruta is the Storage path of its icon.
 */
public class items {
    public String titulo, tipo, ref, url, ruta;
}
