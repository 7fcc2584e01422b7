/*
 * Tests GameActivity under Robolectric as a fresh install: before each test the version and init
 * files named by string resources are deleted and the static mZipAssetFile is set back to 1. The
 * tests cover asset registration on a first start and the skip on a second, lifecycle forwarding
 * to native code, the SDK and Engine, the helpers native code calls, and app exit.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solletor.cloud.Engine;
import com.solletor.cloud.NativeCalls;
import com.solletor.cloud.xianyuan.downjoy.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	private Application app = RuntimeEnvironment.getApplication();
	private File version = new File(app.getString(R.string.version_data_path));
	private File init = new File(app.getString(R.string.init_platform_path));

	@Before
	public void newInstall() throws Exception {
		version.delete();
		init.delete();
		// a new process: the flag starts at 1
		java.lang.reflect.Field zip = GameActivity.class.getDeclaredField("mZipAssetFile");
		zip.setAccessible(true);
		zip.setInt(null, 1);
	}

	@After
	public void removeVersionFile() {
		version.delete();
	}

	@Test
	public void firstStartRegistersAssetsAndSecondStartSkipsThem() throws Exception {
		ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).create();
		// A first start calls nativeInit with the version path, the rom data path and the activity
		// class name, then registers two zip assets in that order.
		assertEquals(Arrays.asList(
				"nativeInit(" + version + ", " + app.getString(R.string.rom_data_path) + ", " + GameActivity.class.getName() + ")",
				"nativeSetAssetSize(2)", "nativeAddAssetFile(script.zip)", "nativeAddAssetFile(res.zip)"), calls.lines());
		// The raw init resource must be copied byte for byte to init_platform_path.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/init")), Files.readAllBytes(init.toPath()));
		assertEquals(1, app.getSharedPreferences("config", 0).getInt("version_code", 0));
		// zipAllAssetFile still answers 1 while the flag holds its starting value.
		assertEquals(1, GameActivity.zipAllAssetFile());
		first.destroy();

		// With the version file present, the second start makes one native call only and
		// zipAllAssetFile answers 0.
		version.createNewFile();
		calls.clear();
		Robolectric.buildActivity(GameActivity.class).create();
		assertEquals(0, GameActivity.zipAllAssetFile());
		assertEquals(1, calls.lines().size());
		assertTrue(version.exists());
	}

	@Test
	public void lifecycleReachesSdkNativeSideAndEngine() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(Engine.GetInstance().getIsrun());
		game.pause().stop();
		assertFalse(Engine.GetInstance().getIsrun());
		game.destroy();
		// setup runs create, start and resume, so after the four startup calls the next two lines
		// are nativeOnStart and nativeOnStop.
		assertEquals(Arrays.asList("nativeOnStart()", "nativeOnStop()"), calls.lines().subList(4, 6));
		StringBuilder sdk = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Downjoy")) {
			sdk.append(item.msg.split(" ")[0]).append(' ');
		}
		// Only the first word of each SDK message is compared, and the log must end with resume,
		// pause, destroy.
		assertTrue(sdk.toString(), sdk.toString().endsWith("resume pause destroy "));
		// No receiver may stay registered with the application after destroy.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());

		calls.clear();
		// Even after destroy, a photo result with RESULT_OK and no data reports true.
		game.get().onActivityResult(Engine.CAPTURE_IMAGE_PROCESS_REQUEST, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("nativePhotoResule(true)"), calls.lines());
	}

	@Test
	public void helpersAnswerTheNativeSide() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, GameActivity.get_network());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// get_network gives the active network's type, or -1 when there is none.
		assertEquals(-1, GameActivity.get_network());
		assertTrue(GameActivity.saveDataToRom());
		assertTrue(Engine.can_camera() && Engine.can_photo());

		GameActivity.openBrowser("http://example.com/a");
		Engine.openBrowser("http://example.com/b");
		// The test reads the browser Intents back newest first, so the Engine call's Intent comes
		// out before the GameActivity one.
		for (String url : new String[] { "http://example.com/b", "http://example.com/a" }) {
			Intent view = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
	}

	@Test
	public void appExitFinishesTheGame() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// app_exit returns true and leaves the game activity finishing.
		assertTrue(Engine.app_exit());
		assertTrue(game.isFinishing());
	}
}
