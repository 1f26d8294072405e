/*
 * Provides a home-screen widget whose R.id.widget area, when tapped, opens MainActivity through a
 * launcher-style main intent.
 */
package com.torrora.bubble;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 *  A home screen widget provider that launches the game.
 */
public class Widget extends AppWidgetProvider {
 /**
  * Builds one RemoteViews and pushes that same instance to every id; an empty id array updates
  * nothing.
  */
 static void updateWidgets(Context context, AppWidgetManager manager,
         int[] appWidgetIds) {
     RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
     Intent launchIntent = new Intent(Intent.ACTION_MAIN);
     launchIntent.setClass(context, MainActivity.class);
     launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
     launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
     // Request code 0 and an equal intent each time mean repeated updates resolve to the same
     // PendingIntent.
     views.setOnClickPendingIntent(
             R.id.widget, PendingIntent.getActivity(context, 0,
             launchIntent, PendingIntent.FLAG_IMMUTABLE));
   
     for (int appWidgetId : appWidgetIds) {
         manager.updateAppWidget(appWidgetId, views);
     }
 }
@Override
 public void onUpdate(
         Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
     // Any exception during the update is swallowed, leaving the widgets with their previous
     // views.
     try {
         updateWidgets(context, appWidgetManager, appWidgetIds);
     } catch (Exception ex) {
     }
 }
}
