/*
 * Creates one of the app's widgets through Robolectric's AppWidgetManager shadow, clicks its root
 * view and checks that the activity it starts is MainActivity with ACTION_MAIN.
 */
package com.torrora.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void tappingTheWidgetOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id selects the widget whose views are clicked below.
        int id = widgets.createWidget(Widget.class, R.layout.widget);

        // The click fires the view's click intent, and the shadow records the started activity on
        // the application.
        widgets.getViewFor(id).findViewById(R.id.widget).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Android 12 and later refuse a PendingIntent that does not say whether it is mutable.
        assertNotNull(PendingIntent.getActivity(app, 0, started,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }
}
