/*
 * Builds one ongoing notification with a custom layout. Its play and close buttons send actions to
 * MediaPlayerService, and its body opens MainActivity. The constructor only builds the
 * notification; showPlaying and showPaused change the play button's icon and action on the shared
 * RemoteViews and post it under id 1, and cancelNotification removes id 1. The Context is kept in
 * a static field, so cancelNotification works only after an instance has been constructed.
 */
package drarano.project.liferadio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import drarano.project.liferadio.MainActivity;
import drarano.project.liferadio.R;
import drarano.project.liferadio.service.MediaPlayerService;

public class MediaNotification {

	private NotificationManager notificationManager;
	private Notification notification;
	private Intent actionIntent;
	private PendingIntent pendingIntent;
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call. The
	 * static cancelNotification reads it.
	 */
	private static Context context;
	private RemoteViews remoteViews;

	public MediaNotification(Context context, Context service) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		actionIntent = new Intent(context, MediaPlayerService.class);
		actionIntent.setAction("drarano.project.liferadio.ACTION_PAUSE");
		pendingIntent = PendingIntent.getService(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent intent = new Intent(context, MediaPlayerService.class);
		intent.setAction("drarano.project.liferadio.ACTION_REMOVE");
		// The close button uses its own request code and action, so its PendingIntent is kept
		// apart from the play button's.
		PendingIntent removePendingIntent = PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
		remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.btnClose, removePendingIntent);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Resources res = context.getResources();
		// notification builder of the support library
		NotificationCompat.Builder builder = new NotificationCompat.Builder(service);

		notification = builder.setContentTitle(res.getString(R.string.app_name)).setContentText("bài hát ... ")
				.setSmallIcon(R.drawable.ic_status_small)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setContentIntent(contentIntent).build();

		// Set after build, so the custom layout replaces the builder's standard content view.
		notification.contentView = remoteViews;
		// The user cannot swipe it away, so it stays until cancel(1) is called.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
	}

	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	public void showPaused() {
		remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_media_play);

		actionIntent.setAction("drarano.project.liferadio.ACTION_PLAY");
		// Switching the action to PLAY makes the next tap resume. FLAG_UPDATE_CURRENT reuses a
		// PendingIntent that matches this intent and request code 0.
		pendingIntent = PendingIntent.getService(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);

		notificationManager.notify(1, notification);
	}

	public void showPlaying(String title) {
		remoteViews.setTextViewText(R.id.txtTitle, title);
		remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_media_pause);

		actionIntent.setAction("drarano.project.liferadio.ACTION_PAUSE");
		pendingIntent = PendingIntent.getService(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);

		Log.d("android", "show notify ... ");
		// Reposts the same Notification object. Its contentView is the remoteViews just changed,
		// so the new title, icon and action are shown.
		notificationManager.notify(1, notification);
	}

}
