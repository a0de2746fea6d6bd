/*
 * Static helpers with no shared state: millisecond arithmetic for a player's seek bar and clock,
 * back-stack navigation of fragments shown in R.id.content_frame, checks for a network connection
 * and a running service, file deletion, and a chooser for sending a feedback email. Entries added
 * by replaceFragment are named by the fragment's class name, and that is the name
 * popBackStackExcept compares entries against.
 */
package drarano.project.liferadio.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import drarano.project.liferadio.R;

import java.io.File;

public class AppUtils {
	
	/**
	 * Whole seconds are taken before scaling, so the result is a multiple of 1000. For example,
	 * percent 50 of 125500 ms gives 125 s * 0.5 = 62.5, cut to 62, so 62000 ms.
	 */
	public static int computeSeekPosition(int percent, int duration){
		//1000: Millisecond -> second
        int sec = (int)(duration/1000 * (percent / 100.0));
        //1000: second -> Millisecond
		return sec * 1000;
	}	
	
	/**
	 * Both values are cut to whole seconds before dividing in double. For example, 30500 of 120900
	 * ms gives 30.0 / 120 * 100 = 25.
	 */
	public static int computePercent(long duration, long total) {
		Double percent = (double)(int)(duration/1000)/(int)(total/1000)*100;
		return percent.intValue();
	}
	

	/**
	 * Hours appear only when non-zero. Minutes are not padded, and seconds are padded to two
	 * digits: 3725000 ms gives "1:2:05", and 65000 ms gives "1:05".
	 */
	public static String formatTime(long ms) {
		int h = (int) (ms / (1000 * 60 * 60));
		int m = (int) ((ms % (1000 * 60 * 60)) / (1000 * 60));
		int s = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		if (h > 0) {
			return h + ":" + m + ":" + ((s < 10) ? "0" + s : "" + s);
		}
		return m + ":" + ((s < 10) ? "0" + s : "" + s);
	}
	
    // replace nội dung chương trình vào layout content với hiệu ứng chuyển trang
	public static void replaceFragment(Fragment fragment, Context context) {
        final String tag = fragment.getClass().getName();
        // context must be a FragmentActivity, or the cast throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        // With flag 0, this pops the entries above the one named tag and leaves that entry on top.
        // It returns true if anything was popped.
        boolean popped = fragmentManager.popBackStackImmediate(tag, 0);
        // if found in back stack, the fragment won't show up since it is
        // popped from  back stack. One just popped is still found while its view animates away.
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        // A transaction is made only when nothing was popped and no live fragment has the tag. If
        // the tag is already on top, popped is false and existing is found, so nothing happens.
        if (!popped && (existing == null || existing.isRemoving())) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,
                    fragment, tag);
            // Animation when change between fragments (fragment open transition)
            fragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The entry is named by the tag, which is what popBackStackImmediate above and
            // popBackStackExcept look for.
            fragmentTransaction
                    .addToBackStack(tag);
            fragmentTransaction.commit();
        }
    }
	
	
	/**
	 * Unwinds the back stack down to the top-most entry named tag and keeps that entry. If no
	 * entry has that name, every entry is popped.
	 */
	public static void popBackStackExcept(FragmentActivity activity, String tag) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
			
    	// From the top down to the entry kept: popping an entry below it would pop it too.
    	for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; --i) {
    	    FragmentManager.BackStackEntry frame = fragmentManager.getBackStackEntryAt(i);
    	    if (!frame.getName().equals(tag)) {
    	    	// popBackStack only queues the pop, so the entry count and indices stay valid
    	    	// while the loop runs. POP_BACK_STACK_INCLUSIVE removes the named entry and all
    	    	// entries above it.
    	    	fragmentManager.popBackStack(frame.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    	    }
    	    else
    	    	break;
    	}
        
    }	
	
	// Requires the ACCESS_NETWORK_STATE permission
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and is both connected and available.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (null == networkinfo)
            return false;
        if (!networkinfo.isConnected())
            return false;
        return networkinfo.isAvailable();
    }	
	
    /**
     * Matches by fully qualified class name against every running service the system reports.
     * Integer.MAX_VALUE asks for the list without a cap.
     */
    public static boolean isServiceRunning(Class serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }	
	
    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean deleted = false;

        // A path that does not exist returns false without a delete call.
        if (file.exists()) {
            deleted = true;
            file.delete();
        }
        return deleted;
    }
    
    /**
     * Tries Wi-Fi, then mobile, then the active network. After that it returns true only for
     * mobile CONNECTED or Wi-Fi CONNECTING, and false otherwise, also when the device has no such
     * network type.
     */
    public static boolean hasInternetConnection(Context context){
    	ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }

        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }

        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && mobile.getState()
                == NetworkInfo.State.CONNECTED ||
            wifi != null && wifi.getState()
                    == NetworkInfo.State.CONNECTING)
        {
            return true;
        }
        else if (mobile != null && mobile.getState()
                == NetworkInfo.State.DISCONNECTED ||
                wifi != null && wifi.getState()
                        == NetworkInfo.State.DISCONNECTED)
        {
            return false;
        }
        return false;
    }
    
    public static void sendFeedbackEmail(Context context) {

    	String[] recipients = {"feedback@mail.example"};
    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setData(Uri.parse("mailto:"));
    	emailIntent.setType("message/rfc822");
    	emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
    	// The subject carries the device maker and model from Build, so each report names the
    	// phone it came from.
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Đài Nguồn Sống - Android: Góp ý và báo lỗi - From "+Build.MANUFACTURER+" "+Build.MODEL);

    	try {   		
    		// The chooser lets the user pick a mail app. When no activity can take the intent,
    		// ActivityNotFoundException is caught and a short toast is shown instead.
    		context.startActivity(Intent.createChooser(emailIntent, "Chọn ứng dụng để thực hiện"));
    		Log.i("Finished sending email!", "");
    	} catch (ActivityNotFoundException ex) {
    		Toast.makeText(context,"Không tìm thấy ứng dụng gửi mail", Toast.LENGTH_SHORT).show();
    	}    	    	
    }
}
