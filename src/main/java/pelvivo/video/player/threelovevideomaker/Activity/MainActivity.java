/*
 * Start screen: it shows activity_main and wires its two buttons. btnCreateVideo opens
 * GallaryPhotoListActivity and btnMyVideos opens MyCreationActivity, each through a plain explicit
 * Intent with no extras.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import pelvivo.video.player.threelovevideomaker.R;

public class MainActivity extends Activity {

	OnClickListener onclickCreate = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainActivity.this, GallaryPhotoListActivity.class));
		}
	};

	OnClickListener onclickMyVideos = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Both listeners are fields, so they already exist when onCreate runs. If either id is
		// absent from the layout, findViewById returns null and this line throws.
		findViewById(R.id.btnCreateVideo).setOnClickListener(onclickCreate);
		findViewById(R.id.btnMyVideos).setOnClickListener(onclickMyVideos);
	}
}
