// Stand-in for the old WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return req -> {
			WXMediaMessage msg = req.message;
			context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("transaction", req.transaction)
					.putExtra("scene", req.scene)
					.putExtra("title", msg.title)
					.putExtra("description", msg.description)
					.putExtra("webpageUrl", msg.mediaObject.webpageUrl)
					.putExtra("thumbData", msg.thumbData));
			// Always true; the real SDK's sendReq can return false.
			return true;
		};
	}
}
