/*
 * Stores strings in the "wuerba" preferences file under the text of an int key, so 13 becomes
 * "13"; missing keys read as an empty string.
 */
package gansu.com.cn.common.util;

import android.content.Context;

public class SharedPreferencesKeeper {

	public static String readInfomation(Context context, int key) {
		return context.getSharedPreferences("wuerba", 0).getString("" + key, "");
	}

	public static void writeInfomation(Context context, int key, String value) {
		context.getSharedPreferences("wuerba", 0).edit().putString("" + key, value).commit();
	}
}
