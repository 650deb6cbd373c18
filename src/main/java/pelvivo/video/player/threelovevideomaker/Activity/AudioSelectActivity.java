/*
 * Shows the audio rows of external media storage, sorted by title, in a vertical RecyclerView. The
 * query's cursor is handed to MusicListAdapter, which reads the rows. The activity owns the cursor
 * and closes it in onDestroy. The back icon acts like the system Back.
 */
package pelvivo.video.player.threelovevideomaker.Activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import pelvivo.video.player.threelovevideomaker.R;
import pelvivo.video.player.threelovevideomaker.adapter.MusicListAdapter;
import pelvivo.video.player.threelovevideomaker.view.CustomTextView;

// Lists the device's audio; MusicListAdapter returns the pick to the video maker
public class AudioSelectActivity extends Activity {
	Cursor cursor;

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_select);
		((CustomTextView) findViewById(R.id.toolbar_title)).setText("Select Music");
		findViewById(R.id.ivBtnBack).setOnClickListener(onclickBack);

		// column 2 is the title: MusicListAdapter returns it as the name
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE };
		// query can return null, which onDestroy guards against; rows come in ascending title
		// order.
		cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new MusicListAdapter(this, cursor));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed only when the activity is destroyed, so the adapter can read it for
		// the whole life of the screen.
		if (cursor != null)
			cursor.close();
	}
}
