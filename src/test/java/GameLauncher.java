import android.view.ViewGroup;

import com.solletor.cloud.xianyuan.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the Android system's part for GameActivity and prints what it shows.
 * Run with: mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void start() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		System.out.println("shows: " + content.getChildAt(0).getClass().getName());
		game.pause().stop().destroy();
	}
}
