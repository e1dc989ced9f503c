/*
 * Robolectric tests that begin from the package's launch intent on Smart_MainActivity and follow
 * each button. Gallery and camera results open the editor with the picture shrunk to the screen
 * and upright, cancelled requests open nothing, and the policy button loads the bundled page.
 * MediaStoreStandIn is registered under MediaStore.AUTHORITY so the test can see which path the
 * editor asks it about.
 */
package com.telvalio.punjabiparnephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import smart.bitmapUtils.Smart_Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** The phone's media store, which the platform asks to index a camera's file:// output. */
	public static class MediaStoreStandIn extends ContentProvider {
		static String scannedPath;
		@Override public Bundle call(String method, String arg, Bundle extras) {
			// Kept static so the test can read it after the provider call; it is not cleared
			// between tests.
			scannedPath = arg;
			Bundle out = new Bundle();
			// Every call answers with the same content Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * The other operations do nothing and return empty values.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	Activity launcher;

	@Before
	public void startFromLauncher() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// This checks that the manifest's launcher entry is Smart_MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvalio.punjabiparnephotoeditor");
		assertEquals(Smart_MainActivity.class.getName(), launch.getComponent().getClassName());
		launcher = Robolectric.buildActivity(Smart_MainActivity.class, launch).setup().get();
	}

	/** Clicks a launcher button and answers its request; returns the editor that opens, if any. */
	Activity answer(int button, int resultCode, Intent data) {
		// Clicks the button, answers the request it started with the given code and data, then
		// builds the editor if one was started, or returns null.
		launcher.findViewById(button).performClick();
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), resultCode, data);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		assertEquals(Smart_EditorActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Smart_EditorActivity.class, started).setup().get();
	}

	@Test
	public void galleryPickOpensTheEditorWithinTheScreenHeight() throws Exception {
		Uri picked = Uri.fromFile(TestPictures.jpeg("big.jpg", 1000, 500, Color.RED));
		Bitmap shown = TestPictures.photo(answer(R.id.btnMainGallery, Activity.RESULT_OK, new Intent().setData(picked)));
		assertEquals(picked, Smart_Utils.selectedImageUri);
		// Sampling by 4 brings 1000x500 to 250x125; by 2 the 500-pixel width would still exceed
		// the screen height.
		assertEquals(250, shown.getWidth());
		assertEquals(125, shown.getHeight());
	}

	@Test
	public void cameraPhotoOpensTheEditorUpright() throws Exception {
		// The file goes where the launcher's camera intent points when storage is mounted, tagged
		// as turned 90 degrees.
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		TestPictures.jpeg("temp.jpg", 1000, 500, Color.BLUE).renameTo(temp);
		ExifInterface exif = new ExifInterface(temp.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Bitmap shown = TestPictures.photo(answer(R.id.btnMainCamera, Activity.RESULT_OK, null));
		// The editor is expected to ask the media store about the camera file's absolute path.
		assertEquals(temp.getAbsolutePath(), MediaStoreStandIn.scannedPath);
		assertNull(Smart_Utils.selectedImageUri);
		// 1000x500 is sampled by 4 to 250x125, and the 90-degree turn makes it 125x250.
		assertEquals(125, shown.getWidth());
		assertEquals(250, shown.getHeight());
	}

	@Test
	public void cancelledPickOpensNothing() {
		// answer returns null when nothing is started after a cancel.
		assertNull(answer(R.id.btnMainGallery, Activity.RESULT_CANCELED, null));
		assertNull(answer(R.id.btnMainCamera, Activity.RESULT_CANCELED, null));
	}

	@Test
	public void privacyPolicyShowsTheBundledPageAndGoesBack() throws Exception {
		launcher.findViewById(R.id.btnPrivacyPolicy).performClick();
		Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		WebView web = policy.findViewById(R.id.privacypolicyweb);
		// The page must load from the app's assets, and that asset must not be empty.
		assertEquals("file:///android_asset/html/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(policy.getAssets().open("html/privacypolicy.html").read() != -1);
		policy.findViewById(R.id.imageViewBack).performClick();
		assertTrue(policy.isFinishing());
	}
}
