/*
 * Robolectric tests of the editor's OK, trim and back actions. Before each test, external storage
 * reads as mounted and AsyncTask work runs inline on the calling thread, so idling the main looper
 * completes a save. The photo is 200x100 red.
 */
package com.telvalio.punjabiparnephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	File photo;

	@Before
	public void mountStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		photo = TestPictures.jpeg("photo.jpg", 200, 100, Color.RED);
	}

	/** Presses OK; returns the viewer that the editor opens. */
	static Intent save(Smart_EditorActivity editor) {
		editor.findViewById(R.id.btnOk).performClick();
		shadowOf(editor.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		return shadowOf(editor).getNextStartedActivity();
	}

	@Test
	public void okSavesTheTrimmedPhotoAndTheViewerShowsIt() {
		Smart_EditorActivity editor = TestPictures.openEditor(photo);
		Intent viewer = save(editor);
		File saved = new File(viewer.getStringExtra("imgPath"));
		// The photo is expected in a folder named after app_name on external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// With no stickers, trimming is expected to keep the photo's full size.
		assertEquals(200, jpeg.getWidth());
		assertEquals(100, jpeg.getHeight());

		Activity view = Robolectric.buildActivity(Smart_ViewImage.class, viewer).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void failedSaveStaysInTheEditor() throws Exception {
		Smart_EditorActivity editor = TestPictures.openEditor(photo);
		File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
		// Replacing the folder with a plain file leaves the save nowhere to write; both calls must
		// succeed for the setup to count.
		assertTrue(folder.delete() && folder.createNewFile());
		editor.findViewById(R.id.btnOk).performClick();
		shadowOf(editor.getMainLooper()).idle();
		// A failed save is expected to show the toast, start nothing and leave the editor open.
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertFalse(editor.isFinishing());
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trimKeepsExactlyTheOpaqueRectangle() {
		// A 50x40 transparent frame with an opaque 30x20 block at its top-left corner; trimming
		// should keep exactly that block.
		Bitmap frame = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.TRANSPARENT);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 20; y++) {
				frame.setPixel(x, y, Color.BLUE);
			}
		}
		Bitmap trimmed = Smart_EditorActivity.TrimBitmap(frame);
		assertEquals(30, trimmed.getWidth());
		assertEquals(20, trimmed.getHeight());
	}

	@Test
	public void secondEditorSavesWithoutASticker() {
		// A sticker is added in one editor, and then a fresh editor on the same photo must still
		// write its file when OK is pressed.
		TestPictures.addSticker(TestPictures.openEditor(photo));
		assertTrue(new File(save(TestPictures.openEditor(photo)).getStringExtra("imgPath")).isFile());
	}

	@Test
	public void backOpensTheLauncher() {
		Smart_EditorActivity editor = TestPictures.openEditor(photo);
		// Back is expected to start the launcher screen and finish the editor.
		editor.findViewById(R.id.imageViewBack).performClick();
		assertEquals(Smart_MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
