/*
 * Offers a gallery pick, a camera shot and the privacy policy. The first two are started for a
 * result with the editor's request codes. On success, onActivityResult records the gallery Uri in
 * Smart_Utils.selectedImageUri, or null after the camera, and then starts the editor.
 */
package com.telvalio.punjabiparnephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import smart.bitmapUtils.Smart_Utils;

public class Smart_MainActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btnMainGallery).setOnClickListener(this);
		findViewById(R.id.btnMainCamera).setOnClickListener(this);
		findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This request code is what onActivityResult uses to tell a gallery pick from a camera
		// shot.
		case R.id.btnMainGallery:
			Intent it_gallary = new Intent(Intent.ACTION_PICK);
			it_gallary.setType("image/*");
			startActivityForResult(it_gallary, Smart_EditorActivity.RESULT_FROM_GALLERY);
			break;

		case R.id.btnMainCamera:
			// temp.jpg goes where the editor's onCreate looks for it.
			File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? Environment.getExternalStorageDirectory() : getFilesDir();
			Intent it_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera app writes the full picture to this file, so the
			// result's data is not needed and may be null.
			it_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "temp.jpg")));
			startActivityForResult(it_camera, Smart_EditorActivity.RESULT_FROM_CAMERA);
			break;

		case R.id.btnPrivacyPolicy:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled requests open nothing.
		if (resultCode == RESULT_OK) {
			// Any code but the gallery's counts as the camera, and the null also clears a Uri left
			// by an earlier pick.
			Smart_Utils.selectedImageUri = requestCode == Smart_EditorActivity.RESULT_FROM_GALLERY ? data.getData() : null;
			startActivity(new Intent(this, Smart_EditorActivity.class));
		}
	}
}
