/*
 * Prints what a user would see at start instead of asserting it. It asks the package manager for
 * the launcher intent, so whatever activity the manifest marks as launcher is built and driven
 * through setup. Idling the main looper lets work posted to the main thread run before the screen
 * is read. It then prints the activity's name, the activity it started first, its title and the
 * drawer's entries. Last, it walks the content frame and prints each row's text, marking whether
 * its icon loaded.
 */
package com.zentalor.vigiaas;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not part of the test run): Robolectric launches the manifest's launcher
 * activity against the stand-ins' seed data and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // forName followed by asSubclass fails at once with a ClassCastException if the launcher
        // class is not an Activity.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("Actividad: " + clase.getSimpleName());
        System.out.println("Pantalla de bienvenida: " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        System.out.println("Título: " + activity.getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menú: " + menu.getItem(i).getTitle());
        }
        imprimir(activity.findViewById(R.id.content_frame));
    }

    private static void imprimir(View vista) {
        if (vista instanceof TextView) {
            System.out.println("Fila: " + ((TextView) vista).getText());
        } else if (vista instanceof ImageView) {
            // Uses print, not println, so the icon mark lands on the same output line as the next
            // text that gets printed.
            System.out.print(((ImageView) vista).getDrawable() != null ? "[icono] " : "[sin icono] ");
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
