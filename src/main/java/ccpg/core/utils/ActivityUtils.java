package ccpg.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class ActivityUtils {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Starts the Wi-Fi picker; where the settings app lacks it, its Wi-Fi settings. */
	public static void startWifiPicker(Context context, Intent picker) {
		try {
			context.startActivity(picker);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}

	/**
	 * True when the call permission is granted at run time. Else ACTION_CALL would throw: the
	 * permission is asked for instead, and the next tap places the call.
	 */
	public static boolean callPermitted(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
		return false;
	}
}
