/*
 * Shares a job posting to WeChat Moments. onCreate reads the launch extras "from", "posId" and
 * "postName" and wires the share and top-bar back buttons to onClick. Tapping share picks a
 * thumbnail URL and checks that WeChat is installed. A background thread then downloads and scales
 * the image and sends a webpage request built from getShareUrl, getShareContent and getShareDesc.
 * The back key and the top-bar button both finish the screen, first opening CompanyMainActivity
 * when "from" is 1.
 */
package gansu.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import gansu.com.cn.BaseActivity;
import gansu.com.cn.R;
import gansu.com.cn.WuerbaApplication;
import gansu.com.cn.common.util.SharedPreferencesKeeper;
import gansu.com.cn.common.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class PosToShareActivity extends BaseActivity implements View.OnClickListener{
	
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	
	private LinearLayout share_btn;
	
	/**
	 * Only the value 1 changes back navigation; every other value, including the default 0, just
	 * finishes.
	 */
	private int from=0;
	private String posId="";
	private String postName="";
	String img_url="";
	
	private Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_to_share);
		context=this;
		
		share_btn=(LinearLayout)findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		
		comm_top_bar_left_btn=(Button)findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text=(TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("发布职位");
		try{
			from=getIntent().getIntExtra("from",0);
			posId=getIntent().getStringExtra("posId");
			postName=getIntent().getStringExtra("postName");
		}catch(Exception e){
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			if(from==1){
				startActivity(new Intent(context,CompanyMainActivity.class));
				finish();
			}else{
				finish();
			}
			
			break;
		case R.id.share_btn:
			// Preference slot 13 supplies the thumbnail URL, and an empty value selects the fixed
			// fallback image.
			if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
				img_url = "http://img.example/upload/userHead/2015/12/31/bossGS.png";
			} else {
				img_url = SharedPreferencesKeeper.readInfomation(context, 13);
			}
			// Slot 28 is written before the WeChat check, so it is set even when sharing stops at
			// the toast.
			SharedPreferencesKeeper.writeInfomation(context, 28,"position");
			if(hasInstallWechat()==true){
				// The image is fetched off the UI thread.
				new Thread(this::sendToFriendsCircle).start();
			}else{
				showToastMsg("请先安装微信");
			}
			break;
		default:
			break;
		}
	}
	private String getShareContent(){
		// The title joins preference slots 30 and 10, then postName, in that order.
		return "【甘肃直聘】"+SharedPreferencesKeeper.readInfomation(context, 30)+SharedPreferencesKeeper.readInfomation(context, 10)
				+"，正在直聘"+postName+"职位，来甘肃直聘，我们直接聊";
	}
	private String getShareDesc(){
		return "如果一份简历写不尽你的才华，来甘肃直聘，我们直接聊！";
	}
	private String getShareUrl() {
		
		// The value in slot 2 is used twice, as both userId and shareId.
		return "http://boss.example/position/getPositionInfoDetail.do?userId="+SharedPreferencesKeeper.readInfomation(context, 2)+"&posId="+posId+"&shareId="+SharedPreferencesKeeper.readInfomation(context, 2)+"&appType=GS";
	}
	
	// 判断是否安装了微信
	   private boolean hasInstallWechat() {
	       boolean hasWx = false;
	       List<PackageInfo> pklist = getPackageManager().getInstalledPackages(0);
	       for (int i = 0; i < pklist.size(); i++) {
	           PackageInfo pak = pklist.get(i);
	           // Masking with FLAG_SYSTEM skips system packages, so only user-installed packages
	           // are matched. The loop keeps scanning after a match, but the result stays true.
	           if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
	               if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
	                   hasWx = true;
	               }
	           }
	       }
	       return hasWx ;
	   }
   private void sendToFriendsCircle() {
       WXWebpageObject webpage = new WXWebpageObject();
       webpage.webpageUrl = getShareUrl();
       WXMediaMessage msg = new WXMediaMessage(webpage);
       // Any failure to open, decode or scale the image is caught here, and the message is then
       // sent without thumbData. An undecodable stream makes decodeStream return null, and
       // createScaledBitmap then throws.
       try(InputStream in=new URL(img_url).openStream()){
		   Bitmap bmp = BitmapFactory.decodeStream(in);
			// The thumbnail is scaled to 120x120 before the full-size bitmap is recycled.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
		   bmp.recycle();
		   msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
	   }catch (Exception e) {
       }
	 
       msg.title = getShareContent() ;
       msg.description =getShareDesc();
       
       
       SendMessageToWX.Req req = new SendMessageToWX.Req();
       req.transaction = buildTransaction("webpage");
       req.message = msg;
       // WXSceneTimeline posts to Moments rather than to a single chat.
       req.scene = SendMessageToWX.Req.WXSceneTimeline;
       // This call runs on the worker thread and goes through the application-wide api instance.
       WuerbaApplication.api.sendReq(req);
       
   }
   // 微信分享时候用于唯一标识请求
   private String buildTransaction(final String type) {
       // A type prefix is joined to the current milliseconds, so "webpage" at 1234 ms gives
       // "webpage1234". A null type gives just "1234".
       return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
   }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(from==1){
				startActivity(new Intent(context,CompanyMainActivity.class));
				finish();
			}else{
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
