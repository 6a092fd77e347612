/*
 * Full-screen preview of a saved image with a share button. start packs the image uri as the
 * intent's data and the editor's colour choice as the "isBlack" extra, and onCreate reads both
 * back from the same intent.
 */
package com.quanerix.automaticbackground.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.helpers.ShareHelper;

/**
 * Shows a saved image (on black or white, as chosen in the editor) and shares it through
 * ShareHelper; back leaves.
 */
public class ShareActivity extends AppCompatActivity {

    public static void start(Context context, Uri uri, boolean isBlack) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.setData(uri);
        intent.putExtra("isBlack", isBlack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final Uri uri = getIntent().getData();
        ImageView image = findViewById(R.id.iv_share_image);
        // The colour shows through the transparent pixels of the saved PNG; without the extra the
        // backdrop is white.
        image.setBackgroundColor(getIntent().getBooleanExtra("isBlack", false) ? Color.BLACK : Color.WHITE);
        image.setImageURI(uri);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the uri's path reaches ShareHelper, so the uri has to name a file;
                // BackgroundFragmentTest decodes the same path.
                ShareHelper.shareImage(ShareActivity.this, uri.getPath(), null);
            }
        });
    }
}
