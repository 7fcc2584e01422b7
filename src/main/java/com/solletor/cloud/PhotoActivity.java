package com.solletor.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solletor.cloud.xianyuan.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the picture at file_path under the menu layout that Engine holds. Choose writes it to
 * out_path at width x height and returns RESULT_OK; Return, or a picture that can't be read or
 * written, returns RESULT_CANCELED.
 */
public class PhotoActivity extends Activity {
	private Bitmap bitmap_ = null;
	private String outpath_ = "";
	private int width_ = 0;
	private int height_ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		outpath_ = getIntent().getStringExtra("out_path");
		width_ = getIntent().getIntExtra("width", 0);
		height_ = getIntent().getIntExtra("height", 0);
		bitmap_ = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
		if(bitmap_ == null){
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Engine engine = Engine.GetInstance();
		FrameLayout layout = new FrameLayout(this);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap_);
		layout.addView(image);
		layout.addView(getLayoutInflater().inflate(engine.getMenResourceId(), layout, false));
		setContentView(layout);
		findViewById(engine.getBunChooseId()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(Save() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		findViewById(engine.getBunReturnId()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Crops the centre to the proportions of width x height, scales it to that size and writes
	 * it, PNG for a .png path and JPEG otherwise.
	 */
	private boolean Save(){
		float scale = Math.max((float) width_ / bitmap_.getWidth(), (float) height_ / bitmap_.getHeight());
		int w = Math.round(width_ / scale);
		int h = Math.round(height_ / scale);
		Bitmap crop = Bitmap.createBitmap(bitmap_, (bitmap_.getWidth() - w) / 2, (bitmap_.getHeight() - h) / 2, w, h);
		Bitmap out = Bitmap.createScaledBitmap(crop, width_, height_, true);
		boolean png = outpath_.toLowerCase().endsWith(".png");
		try{
			FileUtil.mkFileDir(outpath_);
			OutputStream stream = new FileOutputStream(outpath_);
			boolean done = out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			return done;
		}catch(IOException ex){
			return false;
		}
	}
}
