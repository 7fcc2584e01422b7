/*
 * Checks that texts queued through NotifyManager.add_notify are posted when the game resumes,
 * under the app name as title, that each is posted once, and that a text queued before the game is
 * destroyed is posted after a new game activity is set up.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {
	private List<String> posted() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
			texts.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		return texts;
	}

	@Test
	public void queuedNotificationsArePostedOnResumeAndSurviveARestart() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		NotifyManager.add_notify("energy full");
		NotifyManager.add_notify("boss up");
		game.pause().resume();
		// Both texts come out in the order they were queued.
		assertEquals(Arrays.asList("Game: energy full", "Game: boss up"), posted());
		game.pause().resume();
		// A second resume posts nothing new, since SendNotify empties the queue after posting.
		assertEquals(2, posted().size());

		NotifyManager.add_notify("come back");
		game.pause().stop().destroy();
		Robolectric.buildActivity(GameActivity.class).setup();
		// Only the text queued before the destroy is showing after the new start.
		assertEquals(Arrays.asList("Game: come back"), posted());
	}
}
