/*
 * Drives the photo flow under Robolectric: Engine.open_camera or open_photo makes GameActivity
 * start a capture or gallery request, the test answers it, GameActivity then starts PhotoActivity
 * with a type extra, and the test builds that activity, presses a button and hands the result code
 * back. Each flow must end in one nativePhotoResule line, true only when a picture was written.
 * Pictures plays the gallery, and a 300x200 JPEG is written to camera.jpg before every test.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solletor.cloud.xianyuan.GameActivity;
import com.solletor.cloud.xianyuan.downjoy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
	@Rule
	public NativeCalls calls = new NativeCalls();
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private GameActivity game;
	/**
	 * The unwritable case reads its picture from this file.
	 */
	private File camera = new File(Environment.getExternalStorageDirectory(), "camera.jpg");

	/** The gallery: each content Uri's DATA column is the Uri's path. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void start() throws IOException {
		// The game is set up before calls.clear, so native calls made while it starts are not
		// counted by the tests.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The authority pictures is the one the gallery tests' content Uris name.
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		camera.getParentFile().mkdirs();
		picture(camera);
		calls.clear();
	}

	/** A 300x200 JPEG, red with blue bands of 50 px left and right. */
	private File picture(File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// Red covers x 50 to 249 at full height, so any centre crop no wider than 200 px lands
		// entirely in red.
		new Canvas(bitmap).drawRect(50, 0, 250, 200, red);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Answers the game's latest request and returns the request. */
	private Intent answer(String action, int resultCode, Intent data) {
		// The request is consumed here, so the later photoIntent call sees the PhotoActivity
		// request that the game starts in response.
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// receiveResult delivers the answer to the game's onActivityResult, which is what moves
		// the flow on.
		shadowOf(game).receiveResult(request.intent, resultCode, data);
		return request.intent;
	}

	/** Starts PhotoActivity, presses the button (none for 0) and hands its result to the game. */
	private int press(Intent photo, int button) {
		// setup already runs onCreate, so an unreadable picture has finished the activity with
		// RESULT_CANCELED before any button is pressed; button 0 tests that path.
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
		if (button != 0) {
			activity.findViewById(button).performClick();
		}
		// Every path through PhotoActivity calls finish, so an activity still running means the
		// button did nothing.
		assertTrue(activity.isFinishing());
		int result = shadowOf(activity).getResultCode();
		// Robolectric finds the request code by this Intent, so it must be the very Intent passed
		// to startActivityForResult.
		shadowOf(game).receiveResult(photo, result, null);
		return result;
	}

	private Intent photoIntent(int type) {
		Intent photo = shadowOf(game).getNextStartedActivityForResult().intent;
		// 2 marks the request that follows a camera capture, 1 one that follows a gallery pick.
		assertEquals(type, photo.getIntExtra("type", 0));
		return photo;
	}

	private void assertRed(File file, int width, int height) {
		Bitmap head = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width + "x" + height, head.getWidth() + "x" + head.getHeight());
		// The samples stay 8 px in from the edges, and the colour bounds leave room for JPEG loss
		// near the blue bands.
		for (int[] xy : new int[][] { { 8, 8 }, { width / 2, height / 2 }, { width - 9, height - 9 } }) {
			int pixel = head.getPixel(xy[0], xy[1]);
			assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 230 && Color.blue(pixel) < 25 && Color.green(pixel) < 25);
		}
	}

	@Test
	public void cameraPhotoIsSavedAtTheRequestedSize() throws IOException {
		// The face folder doesn't exist yet; Save creates it through FileUtil.mkFileDir before
		// writing.
		File head = new File(dir.getRoot(), "face/head.png");
		assertTrue(Engine.open_camera(64, 64, head.getPath()));
		answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		// For 64x64, scale = max(64/300, 64/200) = 0.32, so the crop is 200x200 starting at x 50:
		// exactly the red band, then scaled to 64x64.
		assertEquals(Activity.RESULT_OK, press(photoIntent(2), R.id.buttonChoose));
		assertRed(head, 64, 64);
		// PNG files start with 0x89, so the .png ending chose PNG.
		assertEquals((byte) 0x89, Files.readAllBytes(head.toPath())[0]);
		assertEquals(Arrays.asList("nativePhotoResule(true)"), calls.lines());
	}

	@Test
	public void galleryPhotoIsSavedAtTheRequestedSize() throws IOException {
		File picked = picture(dir.newFile("picked.jpg"));
		File head = new File(dir.getRoot(), "head.jpg");
		assertTrue(Engine.open_photo(32, 48, head.getPath()));
		// The Uri path is the picked file's absolute path, which Pictures returns as its column,
		// so file_path must equal it.
		answer(Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures" + picked)));
		Intent photo = photoIntent(1);
		assertEquals(picked.getPath(), photo.getStringExtra("file_path"));
		assertEquals(Activity.RESULT_OK, press(photo, R.id.buttonChoose));
		// For 32x48, scale = max(32/300, 48/200) = 0.24, so the crop is 133x200 at x 83, inside
		// the red band.
		assertRed(head, 32, 48);
		// JPEG files start with 0xFF: a path not ending in .png is written as JPEG.
		assertEquals((byte) 0xFF, Files.readAllBytes(head.toPath())[0]);
		assertEquals(Arrays.asList("nativePhotoResule(true)"), calls.lines());
	}

	@Test
	public void returnWritesNothing() {
		File head = new File(dir.getRoot(), "head.png");
		Engine.open_camera(64, 64, head.getPath());
		answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		// Return finishes without calling Save, so head.png is never created.
		assertEquals(Activity.RESULT_CANCELED, press(photoIntent(2), R.id.buttonReturn));
		assertFalse(head.exists());
		assertEquals(Arrays.asList("nativePhotoResule(false)"), calls.lines());
	}

	@Test
	public void failuresReportFalseOnce() throws IOException {
		// The four false lines come from the cancelled capture, the gallery file that doesn't
		// exist, the unreadable picture and the unwritable path; open_photo with a null out path
		// returns false without adding a line.
		Engine.open_camera(64, 64, dir.getRoot() + "/head.png");
		answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
		Engine.open_photo(64, 64, dir.getRoot() + "/head.png");
		answer(Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/nowhere.jpg")));
		assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
		assertFalse(Engine.open_photo(64, 64, null));

		Intent unreadable = new Intent(game, PhotoActivity.class).putExtra("file_path", dir.getRoot() + "/nowhere.jpg")
				.putExtra("out_path", dir.getRoot() + "/head.png").putExtra("width", 64).putExtra("height", 64);
		// The out path sits under an ordinary file, so mkFileDir can't create the folder,
		// FileOutputStream throws, and Save turns that into false.
		Intent unwritable = new Intent(unreadable).putExtra("file_path", camera.getPath())
				.putExtra("out_path", dir.newFile("file") + "/head.png");
		// Started by hand with the game's photo request code so that receiveResult finds the
		// request and the game reports the result.
		game.startActivityForResult(unreadable, Engine.CAPTURE_IMAGE_PROCESS_REQUEST);
		assertEquals(Activity.RESULT_CANCELED, press(unreadable, 0));
		game.startActivityForResult(unwritable, Engine.CAPTURE_IMAGE_PROCESS_REQUEST);
		assertEquals(Activity.RESULT_CANCELED, press(unwritable, R.id.buttonChoose));
		assertEquals(Arrays.asList("nativePhotoResule(false)", "nativePhotoResule(false)", "nativePhotoResule(false)",
				"nativePhotoResule(false)"), calls.lines());
	}
}
