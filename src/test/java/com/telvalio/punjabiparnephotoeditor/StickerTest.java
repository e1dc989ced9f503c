/*
 * Robolectric tests of stickers on the editor's flEditor frame: opacity from the slider, the
 * handle shown only on the newest sticker, the opacity panel toggle, and dragging, scaling and
 * turning. Child 0 of flEditor is not a sticker, so sticker i is child i + 1. Each
 * SingleFingerView holds its picture at child 0 and its handle at child 1, in the order its
 * constructor adds them.
 */
package com.telvalio.punjabiparnephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import smart.stickers.SingleFingerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

	Smart_EditorActivity editor;
	FrameLayout flEditor;

	@Before
	public void openEditor() throws Exception {
		editor = TestPictures.openEditor(TestPictures.jpeg("photo.jpg", 200, 100, Color.RED));
		flEditor = editor.findViewById(R.id.flEditor);
	}

	SingleFingerView sticker(int index) {
		return (SingleFingerView) flEditor.getChildAt(index + 1);
	}

	static View image(SingleFingerView sticker) {
		return sticker.getChildAt(0);
	}

	static View handle(SingleFingerView sticker) {
		return sticker.getChildAt(1);
	}

	@Test
	public void stickerTakesTheSliderOpacityAndOnlyTheNewestShowsItsHandle() {
		TestPictures.addSticker(editor);
		assertEquals(2, flEditor.getChildCount());
		// Before the slider is touched, a new sticker starts at 0.7 opacity.
		assertEquals(0.7f, image(sticker(0)).getAlpha(), 0.001f);

		SeekBar slider = editor.findViewById(R.id.slider_view_seek_bar);
		// Progress 40 gives opacity 0.4 on the sticker.
		slider.setProgress(40);
		assertEquals(0.4f, image(sticker(0)).getAlpha(), 0.001f);

		TestPictures.addSticker(editor);
		// A new sticker takes the slider's current value, and only the newest shows its handle.
		assertEquals(0.4f, image(sticker(1)).getAlpha(), 0.001f);
		assertEquals(View.INVISIBLE, handle(sticker(0)).getVisibility());
		assertEquals(View.VISIBLE, handle(sticker(1)).getVisibility());

		slider.setProgress(90);
		assertEquals(0.9f, image(sticker(1)).getAlpha(), 0.001f);
		// Moving the slider changes only the newest sticker.
		assertEquals(0.4f, image(sticker(0)).getAlpha(), 0.001f);
	}

	@Test
	public void opacityButtonOpensAndClosesThePanel() {
		ImageView btnOpacity = editor.findViewById(R.id.btnOpacity);
		View panel = editor.findViewById(R.id.Include_opacitySliderview);
		btnOpacity.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The button's icon is expected to switch between its pressed and unpressed drawables with
		// the panel.
		assertEquals(R.drawable.opacity_presed, shadowOf(btnOpacity.getDrawable()).getCreatedFromResId());
		btnOpacity.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.opacity_unpresed, shadowOf(btnOpacity.getDrawable()).getCreatedFromResId());

		btnOpacity.performClick();
		editor.findViewById(R.id.ib_seekbar_Close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/**
	 * A single DOWN, MOVE and UP go to the frame, so whichever sticker accepts the DOWN receives
	 * the whole drag.
	 */
	void drag(float fromX, float fromY, float toX, float toY) {
		flEditor.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_DOWN, fromX, fromY));
		flEditor.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_MOVE, toX, toY));
		flEditor.dispatchTouchEvent(TestPictures.touch(MotionEvent.ACTION_UP, toX, toY));
	}

	@Test
	public void dragsMoveStickersAndTheHandleScalesAndTurns() {
		TestPictures.addSticker(editor);
		TestPictures.addSticker(editor);
		View older = image(sticker(0)), newer = image(sticker(1));
		float cx = flEditor.getWidth() / 2f, cy = flEditor.getHeight() / 2f, half = newer.getWidth() / 2f;
		// The sticker fills the frame, so a new one starts centred.
		assertEquals(cx - half, newer.getTranslationX(), 0.5f);

		// A drag from the centre by (60, 10) moves the newer sticker's centre by the same amount.
		drag(cx, cy, cx + 60, cy + 10);
		assertEquals(cx + 60 - half, newer.getTranslationX(), 0.5f);
		assertEquals(cy + 10 - newer.getHeight() / 2f, newer.getTranslationY(), 0.5f);

		// A touch beside the newer sticker goes on to the older one below it.
		drag(cx - half + 5, cy, cx - half - 15, cy);
		// The touch was 5 pixels inside the older sticker's left edge but 55 pixels left of the
		// newer one after its move; the -20 drag moves only the older sticker.
		assertEquals(cx - half - 20, older.getTranslationX(), 0.5f);
		assertEquals(cx + 60 - half, newer.getTranslationX(), 0.5f);

		View push = handle(sticker(1));
		float pushX = push.getTranslationX() + push.getWidth() / 2f, pushY = push.getTranslationY() + push.getHeight() / 2f;
		// The handle's offset from the newer sticker's centre.
		float fromX = pushX - (cx + 60), fromY = pushY - (cy + 10);
		// The target is that offset turned 90 degrees and doubled, so the scale is expected to
		// double, the angle to reach 90 and the centre to stay put.
		drag(pushX, pushY, cx + 60 - 2 * fromY, cy + 10 + 2 * fromX);
		assertEquals(2f, newer.getScaleX(), 0.01f);
		assertEquals(90f, newer.getRotation(), 0.5f);
		assertEquals(cx + 60 - half, newer.getTranslationX(), 0.5f);
	}
}
