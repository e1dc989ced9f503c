/*
 * Test helpers that write solid-colour JPEG pictures to the app cache, open the editor on one of
 * them, read back the shown bitmap, add a sticker by driving the sticker grid, and build touch
 * events with several pointers. openEditor works only because the shared selected-image URI is set
 * before the activity is built.
 */
package com.telvalio.punjabiparnephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import smart.bitmapUtils.Smart_Utils;
import smart.stickers.Smart_StickerGridActivity;

/** Pictures, touches and the steps that several tests take. */
final class TestPictures {

	static File jpeg(String name, int width, int height, int color) throws IOException {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy even at quality 100, so decoded pixels may differ slightly from color.
		picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	static Smart_EditorActivity openEditor(File picture) {
		// The editor reads this static during setup, so it must be set before the build.
		Smart_Utils.selectedImageUri = Uri.fromFile(picture);
		return Robolectric.buildActivity(Smart_EditorActivity.class).setup().get();
	}

	static Bitmap photo(Activity editor) {
		// Throws ClassCastException if the photo view holds anything but a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhotoImage)).getDrawable()).getBitmap();
	}

	/** The crown button, then a tap on the first sticker of the grid. */
	static void addSticker(Smart_EditorActivity editor) {
		editor.findViewById(R.id.btnCrown).performClick();
		// The crown click must have started an activity for result, or request is null here.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		Activity grid = Robolectric.buildActivity(Smart_StickerGridActivity.class, request.intent).setup().get();
		((GridView) grid.findViewById(R.id.gvStickers)).performItemClick(null, 0, 0);
		// Passing the original request intent lets the editor match the request code; only the
		// grid's result code is returned, with no data.
		shadowOf(editor).receiveResult(request.intent, shadowOf(grid).getResultCode(), null);
		// Runs posted work so the sticker is in place when this returns.
		shadowOf(editor.getMainLooper()).idle();
	}

	/** A touch with one pointer per x, y pair. */
	static MotionEvent touch(int action, float... xy) {
		// An odd trailing value is dropped; four values give two pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The action is passed as given, so a caller adding a second pointer must encode its index
		// in the action; times are zero and precisions one.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
