/*
 * Shows a saved design image from the intent extra "extra_design_file", sized to match a
 * CoverLayer view, and lets the user share that file from the top bar. The image is not loaded in
 * onCreate. It waits until the CoverLayer reports its size through onSizeChanged. Then the preview
 * gets those dimensions and becomes visible, the cover layer is hidden, and Universal Image Loader
 * decodes the file while a loading dialog is shown.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.share.ShareHelper;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.editpicture.CoverLayer;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class DesignDetailActivity extends BaseActivity
implements CoverLayer.OnCoverLayerSizeListener {
	
	private LoadingDialog loadingDialog;
	
	private CoverLayer coverLayer;
	
	private ImageView previewImage;
	
	private File designFile;
	
	@Override
	protected View getTopBarView() {
		return createTopBar();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		designFile = (File)getIntent().getSerializableExtra("extra_design_file");
		loadingDialog = new LoadingDialog(this);
		previewImage = (ImageView)findViewById(R.id.preview_img);
		coverLayer = (CoverLayer)findViewById(R.id.cover_layer);
		// The layer reports its measured size to onSizeChanged, which is where the image load
		// starts.
		coverLayer.setOnGetCoverLayerSizeListener(this);
	}

	protected SampleTopBar1 createTopBar(){
		SampleTopBar1 topBar = new SampleTopBar1(this){
			@Override
			protected int getLeftButtonIcon(){
				return R.drawable.icon_return;
			}
			
			@Override
			protected OnClickListener getLeftButtonClickListener(){
				return new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				};
			}
			@Override
			protected CharSequence getTitleText() {
				// No title is shown on this screen's top bar.
				return null;
			}
			@Override
			protected int getRightOperationIcon() {
				return 0;
			}
			@Override
			protected CharSequence getRightOperationText() {
				return null;
			}
			@Override
			protected OnClickListener getRightOperationClickListener() {
				return null;
			}
			@Override
			protected int getRightButtonIcon() {
				return R.drawable.icon_share;
			}
			@Override
			protected OnClickListener getRightButtonClickListener() {
				return new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Shares the same file that is displayed in the preview.
						ShareHelper.shareImageFile(DesignDetailActivity.this,
								designFile);
					}
				};
			}
		};
		
		return topBar;
	}
	
	@Override
	public void onSizeChanged(int cl, int cr, int cw, int ch) {
		// Only the width cw and height ch are used, and centred gravity places the preview in the
		// middle of the frame; cl and cr are not read.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cw, ch);
		params.gravity = Gravity.CENTER;
		previewImage.setLayoutParams(params);
		
		previewImage.setVisibility(View.VISIBLE);
		// The cover layer is hidden once it has reported its size, and the preview takes its
		// place.
		coverLayer.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("file://"+designFile.getAbsolutePath(), previewImage, DisplayOptionsHolder.getOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				// The dialog opens when decoding starts and is dismissed on failure or completion.
				loadingDialog.show();
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				loadingDialog.dismiss();
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				loadingDialog.dismiss();
			}

			@Override
			public void onLoadingCancelled(String s, View view) {}
		});
	}
}
