/*
 * Robolectric tests of the editor's gallery dialog and of the crop round trip, with the editor
 * opened on a 200x100 red photo and a 120x160 blue picture to pick. pickAndOpenCrop answers the
 * gallery request with that picture, checks that the editor then asks for Smart_CropImageActivity2
 * with "isFromMain2" set, and builds the crop screen from that same intent. cropRequest is kept so
 * the crop's result can be delivered back against the matching request.
 */
package com.telvalio.punjabiparnephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import smart.bitmapUtils.Smart_Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

	Smart_EditorActivity editor;
	Uri picked;
	ShadowActivity.IntentForResult cropRequest;

	@Before
	public void openEditor() throws Exception {
		editor = TestPictures.openEditor(TestPictures.jpeg("photo.jpg", 200, 100, Color.RED));
		picked = Uri.fromFile(TestPictures.jpeg("picked.jpg", 120, 160, Color.BLUE));
	}

	/** The gallery button, then the dialog's item. */
	ShadowActivity.IntentForResult chooseInDialog(int item) {
		// Each call opens a new dialog and clicks the given item in the latest one.
		editor.findViewById(R.id.btnGallery).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	/** Picks the picture in the gallery and returns the crop screen that opens on it. */
	Activity pickAndOpenCrop() {
		ShadowActivity.IntentForResult pick = chooseInDialog(0);
		// Robolectric matches the answer to its request through the started intent.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropRequest = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Smart_CropImageActivity2.class.getName(), cropRequest.intent.getComponent().getClassName());
		assertTrue(cropRequest.intent.getBooleanExtra("isFromMain2", false));
		return Robolectric.buildActivity(Smart_CropImageActivity2.class, cropRequest.intent).setup().get();
	}

	@Test
	public void dialogCancelsOrPicks() {
		// The second item is expected to start nothing, and a later dialog must still pick.
		assertNull(chooseInDialog(1));
		ShadowActivity.IntentForResult pick = chooseInDialog(0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(Smart_EditorActivity.RESULT_FROM_GALLERY, pick.requestCode);
	}

	@Test
	public void croppedPictureReplacesThePhoto() {
		Activity crop = pickAndOpenCrop();
		crop.findViewById(R.id.btnCropDone).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The data is null because the crop screen hands its Uri over through
		// Smart_Utils.selectedImageUri2.
		shadowOf(editor).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), null);

		Bitmap shown = TestPictures.photo(editor);
		assertEquals(120, shown.getWidth());
		assertEquals(160, shown.getHeight());
		assertEquals(0xFF, Color.blue(shown.getPixel(60, 80)), 8);
	}

	@Test
	public void zoomedCropKeepsOnlyAPart() throws Exception {
		Activity crop = pickAndOpenCrop();
		View zoom = crop.findViewById(R.id.cropImageView);
		float y = zoom.getHeight() / 2f;
		zoom.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_DOWN, 60, y));
		// The pointer index bits mark the second point as the finger that just went down.
		zoom.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, y, 240, y));
		// Five moves spread the fingers from 180 to 280 apart, zooming about 1.56 times about x
		// 150, so less than the picture's full height stays in view.
		for (int step = 1; step <= 5; step++) {
			zoom.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_MOVE, 60 - 10 * step, y, 240 + 10 * step, y));
		}
		// The second finger lifts first, so the zoom view keeps tracking the first.
		zoom.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, y, 290, y));
		zoom.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_UP, 10, y));
		crop.findViewById(R.id.btnCropDone).performClick();

		// The crop screen leaves the saved file's Uri in the shared field.
		Bitmap cropped = BitmapFactory.decodeFile(Smart_Utils.selectedImageUri2.getPath());
		assertTrue(cropped.getHeight() < 160);
	}
}
