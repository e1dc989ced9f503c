/*
 * Shows a privacy policy page packaged with the app in a WebView, with a back image that closes
 * the screen like the system back button.
 */
package com.telvalio.punjabiparnephotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends Activity {

    WebView wbPrivacyPolicy;
    ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        wbPrivacyPolicy = findViewById(R.id.privacypolicyweb);
        imageViewBack = findViewById(R.id.imageViewBack);
        // Enabled before loading so that scripts in the page run.
        wbPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
        // The android_asset path reads html/privacypolicy.html from the app's assets folder.
        wbPrivacyPolicy.loadUrl("file:///android_asset/html/privacypolicy.html");
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
