/*
 * Fetches one page of lectures for a category in the background and turns the JSON reply into
 * Lecture objects for the owning LectureDataLoader's listener. onPreExecute reports the start on
 * the UI thread. doInBackground posts an empty form to a URL built from today's date, the category
 * id, the page and the size, and reads the body into result. onPostExecute parses result and
 * reports the list or a failure. Data passes between the two steps only through the result field.
 */
package drarano.project.liferadio.lecture.category.view;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import drarano.project.liferadio.model.Lecture;

class CategoryTask extends AsyncTask<Object, Void, Void> {
	InputStream is = null;
	/**
	 * Starts empty, so a failed fetch leaves text that JSON parsing rejects.
	 */
	String result = "";
	final LectureDataLoader parent;

	CategoryTask(LectureDataLoader parent) {
		this.parent = parent;
	}

	@Override
	protected Void doInBackground(Object... params) {
		Log.i("android", "Params size: " + params.length);
		// Expects three boxed Integers: category id, page and size.
		int categoryId = (Integer) params[0];
		int page = (Integer) params[1];
		int size = (Integer) params[2];

		SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd");
		String currentDate = date.format(Calendar.getInstance().getTime());
		// For category 5, page 2 and size 20 the URL ends with /getcategory/5/2?size=20, after a
		// year/month/day segment for the current day.
		String url = "http://data.radio.example/"
				+ currentDate
				+ "/getcategory/"
				+ categoryId
				+ "/"
				+ page
				+ "?size="
				+ size;
		Log.i("android", "LectureProgramInteraction|URL get JSON: " + url);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Request failures below are only logged, so the read step still runs, with is possibly
		// null.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingEx", e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.e("ClientProtocolException", e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException", e.toString());
			e.printStackTrace();
		}

		// convert response to string
		BufferedReader reader;
		// If the request failed, is is still null, so this block throws and result stays empty.
		// onPostExecute then fails to parse and tells the listener the load failed.
		try {
			reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			Log.i("android", "Content: " + sb);
			is.close();
			// Set only after a full read; any exception leaves the empty string.
			result = sb.toString();
		} catch (Exception e) {
			Log.e("android",
					"StringBuilding & BufferedReader|Error converting result "
							+ e.toString());
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground has returned.
	 */
	protected void onPostExecute(Void unused) {
		try {

			// A missing "Name", "Items" or item field throws JSONException, which fails the load.
			// An empty Items array still delivers an empty list.
			JSONObject json_data = new JSONObject(result);

			// The response was read as ISO-8859-1, so text is re-decoded as UTF-8
			String categoryName = json_data.getString("Name");
			// Two chars such as Ã© become the bytes C3 A9 again and decode as é.
			categoryName = new String(categoryName.getBytes("ISO-8859-1"),"UTF-8");
			Log.i("android", "Root name: " + categoryName);
			JSONArray items = json_data
					.getJSONArray("Items");

			ArrayList<Lecture> list = new ArrayList<Lecture>();

			// Parse items
			for (int i = 0; i < items.length(); i++) {
				// Get new item
				JSONObject item = items.getJSONObject(i);
				// Each item needs Id, Name, MediaUrl and PublishDate; if any is missing, a
				// JSONException drops the whole page.
				int itemId = item.getInt("Id");
				String itemName = item.getString("Name");
				itemName = new String(itemName.getBytes("ISO-8859-1"),"UTF-8");
				String linkAudio = item.getString("MediaUrl");
				String publishdate = item.getString("PublishDate");
				
				// Set item

				Lecture lecture = new Lecture();
				lecture.setId(itemId);
				lecture.setTitle(itemName);
				lecture.setMediaUrl(linkAudio);
				// PublishDate is stored as the raw string and is not parsed.
				lecture.setPublishDate(publishdate);
				list.add(lecture);
			}

			// Called only after every item parsed successfully.
			parent.listener.onLecturesLoaded(list);
		} catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
			parent.listener.onLoadFailed();
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed; the listener gets no callback.
			e.printStackTrace();
		}

	}

	// Notifies the listener before the request starts
	protected void onPreExecute() {
		// Null check so a loader built without a listener can still run.
		if(parent.listener!= null) parent.listener.onLoadStarted();
	}
}
