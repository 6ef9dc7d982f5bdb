/*
 * At app start, creates the WeChat API and stores it in a static field shared app-wide.
 */
package gansu.com.cn;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WuerbaApplication extends Application {

	public static IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		api = WXAPIFactory.createWXAPI(this, "wx0000000000000000");
	}
}
