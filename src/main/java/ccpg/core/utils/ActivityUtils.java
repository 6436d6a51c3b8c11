package ccpg.core.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
