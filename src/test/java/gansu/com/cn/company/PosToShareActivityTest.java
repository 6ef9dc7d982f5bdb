/*
 * Robolectric tests for the position-share screen, which opens by default with extras from=1,
 * posId 77 and postName C. Helpers open and set up the activity, tap a view and take the next
 * started intent, or poll until one appears. The share test fills preference keys and serves an
 * image from a local socket. It then checks the intent that the stubbed WeChat SDK starts in place
 * of a real send.
 */
package gansu.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.TextView;

import gansu.com.cn.R;
import gansu.com.cn.common.util.SharedPreferencesKeeper;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PosToShareActivityTest {

	private PosToShareActivity activity;

	private PosToShareActivity open(Intent intent) {
		return Robolectric.buildActivity(PosToShareActivity.class, intent).setup().get();
	}

	@Before
	public void openPost() {
		activity = open(new Intent().putExtra("from", 1).putExtra("posId", "77").putExtra("postName", "C"));
	}

	/**
	 * Returns null when the tap started nothing.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Polls every 10 ms because the share is sent only after the image download, which finishes
	 * off the test thread.
	 */
	private Intent sent() throws InterruptedException {
		Intent sent;
		while ((sent = shadowOf(activity).getNextStartedActivity()) == null) {
			Thread.sleep(10);
		}
		return sent;
	}

	/**
	 * Registers a com.tencent.mm package with the given application flags so the screen's WeChat
	 * check can find it.
	 */
	private void installWechat(int flags) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.flags = flags;
		shadowOf(activity.getPackageManager()).installPackage(wechat);
	}

	@Test
	public void opensWithItsTitle() {
		assertEquals("发布职位", ((TextView) activity.findViewById(R.id.comm_top_bar_mid_text)).getText());
	}

	@Test
	public void backButtonFromCompanyMainReturnsThere() {
		assertEquals(CompanyMainActivity.class.getName(), click(R.id.comm_top_bar_left_btn).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyWithoutExtrasOnlyCloses() {
		activity = open(new Intent());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareHandsTheWebpageToWechat() throws Exception {
		installWechat(0);
		// Keys 30 and 10 give the name prefix, so the title reads A, then B, then postName C; key
		// 2's u9 fills both userId and shareId.
		SharedPreferencesKeeper.writeInfomation(activity, 2, "u9");
		SharedPreferencesKeeper.writeInfomation(activity, 10, "B");
		SharedPreferencesKeeper.writeInfomation(activity, 30, "A");
		// Port 0 picks a free port; key 13 points the thumbnail download at it.
		try (ServerSocket server = new ServerSocket(0)) {
			SharedPreferencesKeeper.writeInfomation(activity, 13, "http://127.0.0.1:" + server.getLocalPort());
			click(R.id.share_btn);
			// Served only once the tap has returned.
			try (Socket client = server.accept()) {
				client.getInputStream().read(new byte[4096]);
				// HTTP/1.0 with no length header, so closing the socket marks the end of the image
				// body.
				client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
				client.getOutputStream().write(getClass().getResourceAsStream("/head.png").readAllBytes());
			}
		}
		Intent sent = sent();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("【甘肃直聘】AB，正在直聘C职位，来甘肃直聘，我们直接聊", sent.getStringExtra("title"));
		assertEquals("http://boss.example/position/getPositionInfoDetail.do?userId=u9&posId=77&shareId=u9&appType=GS",
				sent.getStringExtra("webpageUrl"));
		// 1 is WXSceneTimeline in the stub.
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertTrue(sent.getStringExtra("transaction").startsWith("webpage"));
		byte[] thumb = sent.getByteArrayExtra("thumbData");
		assertEquals(120, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getHeight());
		// Sharing also stores "position" under key 28.
		assertEquals("position", SharedPreferencesKeeper.readInfomation(activity, 28));

		// No thumbnail when the image doesn't load.
		SharedPreferencesKeeper.writeInfomation(activity, 13, "file:/none.png");
		activity.findViewById(R.id.share_btn).performClick();
		assertNull(sent().getByteArrayExtra("thumbData"));
	}

	@Test
	public void shareWithoutWechatAsksToInstallIt() {
		assertNull(click(R.id.share_btn));
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		// WeChat flagged as a system app does not count.
		installWechat(ApplicationInfo.FLAG_SYSTEM);
		assertNull(click(R.id.share_btn));
		// Two toasts: the second tap was refused again.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
