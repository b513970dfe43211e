/*
 * Image picker screen that lets the user choose up to maxCount images and returns their paths as
 * the "image_selected" string list with RESULT_OK. Albums and images load on a LoadAlbumsThread
 * and reach the grid and album adapters through UpdateAlbumsRunnable on the UI thread. A grid
 * entry whose path is "Camera" starts a photo capture; the target path is kept in preferences so a
 * screen recreated while the camera was open can still scan the photo and reload. Tapping another
 * image opens FullImageActivity for preview, whose result either updates the selection here or
 * finishes with it.
 */
package cn.callalin.android.album.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.callalin.android.album.library.adapter.AlbumAdapter;
import cn.callalin.android.album.library.adapter.ImageGridAdapter;
import cn.callalin.android.album.library.adapter.SelectionListener;
import cn.callalin.android.album.library.loader.DisplayUtils;
import cn.callalin.android.album.library.model.AlbumItem;
import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面
 */
public class SelectImageActivity extends StatusBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectionListener {
	private GridView gridView;
	
	private FrameLayout albumContainer;
	private ListView albumList;
	
	private Button albumButton;
	private Button determineButton;
	private ImageButton backButton;
	
	/**
	 * Package-private because UpdateAlbumsRunnable rewrites it after each load.
	 */
	TextView countText;
	
	private PopupWindow albumPopup;
	
	/**
	 * Shared with HideTipTask, which dismisses it; tipCounter below decides when.
	 */
	PopupWindow tipPopup;
	ImageGridAdapter imageAdapter;
	AlbumAdapter albumAdapter;

	/**
	 * Set only when a capture starts in this instance; null after recreation, which
	 * onActivityResult uses to tell that it still owes an album load.
	 */
	private File cameraFile;
	
	/**
	 * Defaults to 1 and is replaced by the "image_select_count" extra in onCreate.
	 */
	int maxCount = 1;
	
	/**
	 * Number of HideTipTask runs still pending; the tip hides only when the last one fires.
	 */
	int tipCounter = 0;
	
	/**
	 * Posts the tip hide tasks; onDestroy removes everything queued on it.
	 */
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album__activity_select_image);
		
		gridView = (GridView) findViewById(R.id.gridview);
		albumContainer = (FrameLayout) View.inflate(this, R.layout.album__view_photo_album, null);
		albumContainer.setOnClickListener(this);
		albumList = (ListView) albumContainer.findViewById(R.id.list_view);
		albumButton = (Button) findViewById(R.id.btn_photo_album);
		albumButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		determineButton = (Button) findViewById(R.id.btn_determine);
		determineButton.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.tv_title_count);
		
		maxCount = getIntent().getIntExtra("image_select_count", maxCount);
		List<String> selected = getIntent().getStringArrayListExtra("image_selected");
		imageAdapter = new ImageGridAdapter(this);
		imageAdapter.setMaxSelectCount(maxCount);
		if (selected != null) {
			// Incoming paths become ImageData with only the path set and every numeric field zero.
			imageAdapter.setSelectedImages(toImageDataList(selected));
		}
		imageAdapter.setListener(this);
		albumAdapter = new AlbumAdapter(this);
		
		gridView.setAdapter(imageAdapter);
		albumList.setAdapter(albumAdapter);
		
		gridView.setOnItemClickListener(this);
		albumList.setOnItemClickListener(this);
		
		initAlbumPopup();
		
		// Called after maxCount is read from the intent, since the tip text bakes in the limit.
		initTipPopup(maxCount);
		
		// For example, two preselected paths with a limit of 9 show "2/9".
		countText.setText((selected == null ? 0 : selected.size()) + "/" + maxCount);
		
		gridView.setOnScrollListener(new GridScrollListener(this));
		
		// 没有待处理的拍照结果时直接加载相册；否则等扫描完成后再加载。Only a screen recreated while
		// the camera was open gets that result back; a new one loads at once.
		if (savedInstanceState == null || StringUtils.isEmpty(loadCameraPath())) {
			loadAlbums(false);
		}
	}
	
	/**
	 * Request code for the FullImageActivity preview; the camera uses 6969.
	 */
	private static final int REQUEST_CODE_ADD = 6996;
	
	@Override
	public void onSelectionChanged(int selected) {
		countText.setText(selected + "/" + maxCount);
	}

	@Override
	public void onLimitReached() {
		// Each hit schedules its own hide 3 s later. Hits at 0 s and 1 s raise the counter to 2;
		// the 3 s task drops it to 1 and leaves the tip up, and the 4 s task drops it to 0 and
		// dismisses it.
		tipCounter++;
		tipPopup.showAsDropDown(backButton);
		handler.postDelayed(new HideTipTask(this), 3000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == gridView) {
			// A grid entry whose path is "Camera" is the capture button rather than a picture.
			if ("Camera".equals(imageAdapter.getImage(position).getPath())) {
				// Capturing is refused once the selection is full, because the photo could not be
				// added.
				if (imageAdapter.getSelectedImages() != null && imageAdapter.getSelectedImages().size() >= maxCount) {
					onLimitReached();
					
				} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// File named by the current time in milliseconds under the public DCIM
					// directory.
					String str = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator
							+ System.currentTimeMillis() + ".jpg";
					cameraFile = new File(str);
					// Saved before the camera opens so the path survives if this screen is
					// destroyed and recreated meanwhile.
					saveCameraPath(str);
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra("output", Uri.fromFile(cameraFile));
					startActivityForResult(intent, 6969);
				} else {
					Toast.makeText(this, "未检测到存储卡!", Toast.LENGTH_LONG).show();
				}
				
			} else {
				// The preview receives the current image list, the tapped index, the limit and the
				// selection.
				Intent intent = new Intent(this, FullImageActivity.class);
				intent.putParcelableArrayListExtra("images", imageAdapter.getImages());
				intent.putExtra("index", position);
				intent.putExtra("image_select_count", maxCount);
				intent.putParcelableArrayListExtra("image_selected", imageAdapter.getSelectedImages());
				startActivityForResult(intent, REQUEST_CODE_ADD);
			}
			
		} else if (parent == albumList) {
			AlbumItem album = (AlbumItem) parent.getItemAtPosition(position);
			List<ImageData> images;
			// Id -1 is the "all images" entry that LoadAlbumsThread puts first.
			if (album.getId() == -1) {
				images = DisplayUtils.getAllImages(this);
			} else {
				images = DisplayUtils.getImagesInBucket(this, album.getBucketId());
			}
			// Unlike loadAlbums, these queries run on the UI thread.
			imageAdapter.setImages(images, false);
			albumPopup.dismiss();
		}
	}
	
	private void saveCameraPath(String path) {
		PreferenceUtils.putString("album", "camera_file_path", path);
	}
	
	private String loadCameraPath() {
		return PreferenceUtils.getString("album", "camera_file_path", null);
	}
	
	private void clearCameraPath() {
		PreferenceUtils.putString("album", "camera_file_path", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are checked before the request code, so 200 and 201 are handled for any
		// request. With 200 the selection from the preview replaces the current one and the screen
		// stays open; with 201 that selection is returned at once.
		if (resultCode == 200) {
			ArrayList<ImageData> selected = data.getParcelableArrayListExtra("image_selected");
			imageAdapter.setSelectedImages(selected);
			imageAdapter.notifyDataSetChanged();
			countText.setText(selected.size() + "/" + maxCount);
		} else if (resultCode == 201) {
			ArrayList<ImageData> selected = data.getParcelableArrayListExtra("image_selected");
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_selected", toPathList(selected));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (requestCode == 6969) {
			// A null cameraFile means the screen was recreated and onCreate left loading to this result.
			boolean loadPending = cameraFile == null;
			// Set when a scan starts, because ScanCompletedListener will then do the reload.
			boolean scanning = false;
			if (resultCode == Activity.RESULT_OK) {
				if (cameraFile == null) {
					String path = loadCameraPath();
					if (StringUtils.isNotEmpty(path)) {
						cameraFile = new File(path);
					}
				}
				
				// Files of 10 bytes or less are not scanned; a scanned file reloads the albums in
				// the scan callback.
				if (cameraFile != null && cameraFile.exists() && (cameraFile.length() > 10)) {
					scanning = true;
					MediaScannerConnection.scanFile(this, new String[] { cameraFile.getPath() },
							new String[] { "image/*" }, new ScanCompletedListener(this));
				}
			}
			// A recreated screen whose capture was cancelled, or whose file was missing or 10
			// bytes or less, loads here. A screen that was never recreated already loaded in
			// onCreate.
			if (loadPending && !scanning) {
				loadAlbums(false);
			}
			// Cleared in every camera outcome so a later recreation does not wait for a result
			// that never comes.
			clearCameraPath();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == albumButton) {
			// The popup height leaves out the button's own height, and the negative offset moves
			// it up from the button by the screen height.
			int screenHeight  = getResources().getDisplayMetrics().heightPixels;
			albumPopup.setHeight(screenHeight - v.getHeight());
			albumPopup.showAsDropDown(v, 0, -screenHeight);
		} else if (v == backButton) {
			finish();
		} else if (v == determineButton) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_selected", toPathList(imageAdapter.getSelectedImages()));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == albumContainer) {
			albumPopup.dismiss();
		}
	}
	
	/**
	 * The flag reaches imageAdapter.setImages as its second argument; only the post-scan reload
	 * passes true.
	 */
	void loadAlbums(boolean updateImages) {
		new LoadAlbumsThread(this, updateImages).start();
	}

	private void initAlbumPopup() {
		albumPopup = new PopupWindow(this);
		albumPopup.setContentView(albumContainer);
		// -1 is MATCH_PARENT, so the popup spans the full width and height.
		albumPopup.setWidth(-1);
		albumPopup.setHeight(-1);
		albumPopup.setTouchable(true);
		albumPopup.setOutsideTouchable(true);
		// Focusable and outside-touchable, with a background drawable set, so a touch outside the
		// content closes it; a click on the container also closes it, through onClick.
		albumPopup.setFocusable(true);
		albumPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
	}
	
	private void initTipPopup(int maxCount) {
		tipPopup = new PopupWindow(this);
		
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		container.setBackgroundColor(Color.parseColor("#FFF0CF"));
		
		TextView text = new TextView(this);
		text.setText("目前支持最多" + maxCount + "张图片");
		text.setTextColor(Color.parseColor("#AD9155"));
		text.setGravity(Gravity.CENTER);
		text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.album__select_window_tip), null, null, null);
		text.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.album__tip_padind));
		container.addView(text, new LinearLayout.LayoutParams(-2, (int)getResources().getDimension(R.dimen.album__tip_height)));
		
		tipPopup.setContentView(container);
		tipPopup.setWidth(-1);
		// -2 is WRAP_CONTENT, so the tip is only as tall as its text row.
		tipPopup.setHeight(-2);
		// Transparent background, so only the tinted container shows.
		tipPopup.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageAdapter.clearCache();
		albumAdapter.clearCache();
		tipPopup.dismiss();
		albumPopup.dismiss();
		// Drops pending HideTipTask runs so none fires on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	private ArrayList<ImageData> toImageDataList(List<String> paths) {
		ArrayList<ImageData> images = new ArrayList<ImageData>();
		for (String path : paths) {
			images.add(new ImageData(0, path, 0, 0, 0, 0));
		}
		return images;
	}
	
	/**
	 * Keeps the list order, so paths come back in the same order the adapter holds the selection.
	 */
	private ArrayList<String> toPathList(ArrayList<ImageData> images) {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageData image : images) {
			paths.add(image.getPath());
		}
		return paths;
	}

	@Override
	public String getStatName() {
		return "相册 查看相册图片";
	}
}
