/*
 * Displays the image file named by the "path" extra, and sends both its back arrow and the system
 * Back key to MainActivity.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.vc.studio.gardenphotoframe.garden.photo.frame.R;

/**
 * Shows the picture that EditActivity saved, from the file named by the extra "path".
 */
public class SaveActivity extends AppCompatActivity {

    ImageView img_back, image_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        image_main = findViewById(R.id.image_main);
        // A file that cannot be decoded gives null, and the view then shows nothing.
        image_main.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to the MainActivity already in the task and closes every screen above
        // it, such as the editing screens; finish also ends this one.
        startActivity(new Intent(SaveActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
