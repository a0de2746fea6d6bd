/*
 * Downloads one lecture over HTTP on a background thread into a folder under the download root,
 * showing progress in notification 1. The parameters are positional: URL, folder under the root,
 * file name, then the Activity. doInBackground hands them to downloadFile, which sets the shared
 * fields and returns a message string. onPostExecute passes that string to showResult on the UI
 * thread, which reads the same fields to decide on a toast.
 */
package drarano.project.liferadio.lecture.category;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import drarano.project.liferadio.model.StoragePaths;
import drarano.project.liferadio.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask {
	
	String savePath;
	String fileName;
	/**
	 * Computed when the task object is created, from StoragePaths.rootDir at that moment.
	 */
	String downloadRoot = StoragePaths.rootDir + "/Dai_Nguon_Song/";
	String lectureFolder;
	Activity activity;
	
	protected String downloadFile(Object... params) {
		String sUrl = (String) params[0];
		Log.d("android", "Download url: " + sUrl);
		lectureFolder = (String) params[1];
		fileName = (String) params[2];
		activity = (Activity) params[3];
		// Colons become underscores before the name is used in paths, so "Part 1: Intro" becomes
		// "Part 1_ Intro".
		fileName = fileName.replace(":", "_");

		savePath = downloadRoot  + lectureFolder +"/"+ fileName;
		NotificationManager notifyManager= (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder nc = new NotificationCompat.Builder(activity);

		String shortTitle = fileName;
		// Names over 15 characters are cut to 14 plus "...", so a 20-character name gives a
		// 17-character title.
		if(fileName.length()> 15){
			shortTitle = shortTitle.substring(0,14) + "...";
		}
		Intent intent = new Intent();

		PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nc.setContentTitle(shortTitle)
		.setContentText("Đang tải ...")
		.setSmallIcon(android.R.drawable.stat_sys_download)
		.setContentIntent(pIntent);

		try {
			URL url = new URL(sUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.connect();
			
			// getContentLength returns -1 when the server sends no length, and the percent
			// calculation below handles that case.
			int fileLength = c.getContentLength();
			Log.d("android", "file size: " + fileLength);
			// Bytes go to savePath plus "dl" and are renamed to savePath plus ".mp3" only after
			// the read loop ends, so an interrupted download leaves no .mp3 file.
			File tmpSave = new File(savePath + "dl");
			FileOutputStream fos = new FileOutputStream(tmpSave);
			InputStream is = c.getInputStream();

			// The buffer holds 100 KB, and the notification is rebuilt and posted after each read.
			byte[] buffer = new byte[102400];
			long total = 0;
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				total += count;
				// total is a long, so total * 100 cannot overflow an int. For example, 51200 of
				// 102400 bytes gives 50. An unknown length (-1) or 0 shows 0.
				int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
				nc.setProgress(100, percent, false);
				nc.setContentTitle(shortTitle + " " + percent + "%");
				fos.write(buffer, 0, count);
				notifyManager.notify(1, nc.build());
				Log.d("android", "Notify count: " + percent);
			}
			nc.setContentTitle(fileName);
			nc.setContentText("Đã tải xong")
			.setProgress(0,0,false);
			notifyManager.notify(1, nc.build());
			fos.close();
			is.close();
			tmpSave.renameTo(new File(savePath + ".mp3"));
			Log.d("android", "Save Path: " + savePath + ".mp3");
			// Keeps the finished notification visible for three seconds before removing it. Only
			// the background thread waits.
			Thread.sleep(3000);
			notifyManager.cancel(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "Download không thành công!";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "Download không thành công!";
		} catch (IOException e) {
			e.printStackTrace();
			return "Download không thành công!";
		} catch (InterruptedException e) {
			e.printStackTrace();
			return "Download không thành công!";
		}
		return "Bạn đã tải bài giảng: " + fileName;
	}
	
	protected void showResult(String result) {
	     super.onPostExecute(result);
	     // The toast appears only when the finished .mp3 file is found under the lecture folder.
	     if (FileUtils.existsInStorage("/Dai_Nguon_Song/" + lectureFolder, fileName + ".mp3")) {
	    	 Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
	     }
	 }

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadFile(params);
	}
	
	// called after result of doinbackground
    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
