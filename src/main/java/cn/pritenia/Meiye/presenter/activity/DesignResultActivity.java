/*
 * Shows an unprocessed image and a designed image side by side, with buttons to share, go back to
 * editing, or return home. onCreate reads both files from intent extras, sizes the display board
 * from the screen width, sizes both images, and decodes bitmaps into them. finish deletes the
 * unprocessed file, so each button path that calls finish also removes it.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.share.ShareHelper;
import cn.pritenia.Meiye.presenter.fragment.modelling.BasePictureEditFragment;
import cn.pritenia.Meiye.utils.CameraUtil;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.io.File;

public class DesignResultActivity extends BaseActivity
implements View.OnClickListener {
	
	private LinearLayout displayBoard;
	
	private ImageView firstImage;
	
	private ImageView secondImage;
	
	private File notProcessedFile;
	
	private File designedFile;
	
	private View shareButton;
	
	private View modifyButton;
	
	private View homeButton;
	
	private int[] screenDisplay;
	
	@Override
	protected View getTopBarView() {
		return createTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notProcessedFile = (File)getIntent().getSerializableExtra("notProcessedMaterial");
		designedFile = (File)getIntent().getSerializableExtra("designedMaterial");
		shareButton = findViewById(R.id.share_btn);
		modifyButton = findViewById(R.id.goback_modify_btn);
		homeButton = findViewById(R.id.goback_index_btn);
		shareButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		displayBoard = (LinearLayout)findViewById(R.id.display_board);
		firstImage = (ImageView)findViewById(R.id.first_img);
		secondImage = (ImageView)findViewById(R.id.second_img);
		
		// Index 0 of the returned array is used as the screen width.
		screenDisplay = Misc.getScreenDisplay(this);
		
		//整个图片显示框的宽度为屏幕宽度，宽高比为 640:510
		int boardWidth = screenDisplay[0];
		// With a 1080 px wide screen the height is 1080 * 510 / 640 = 860.6, truncated to 860.
		int boardHeight = (int)(boardWidth*510/640f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boardHeight);
		displayBoard.setLayoutParams(params);
		
		//每张图片左右 margin 各为整个宽度的 1/29，图片宽度为 margin 的 12 倍
		int outerMargin = (int)(1*boardWidth/29f);
		
		// With a 1080 px board the margin is 1080 / 29 = 37.2, truncated to 37, and each image is
		// 444 wide. Two images with both margins then take 2 * (37 + 444 + 37) = 1036 px.
		int imgWidth = outerMargin*12;
		// The height keeps the edit canvas's aspect ratio; the product is computed in int before
		// the float division.
		int imgHeight = (int)(
				(float)(BasePictureEditFragment.getCanvasHeight()*imgWidth)/BasePictureEditFragment.getCanvasWidth()
		);
		
		// One LayoutParams object is shared by both images, so they always get the same size and
		// margins.
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		imgParams.leftMargin = outerMargin;
		imgParams.rightMargin = outerMargin;
		firstImage.setLayoutParams(imgParams);
		secondImage.setLayoutParams(imgParams);
		
		// Both files are decoded with the image views' width and height as the requested size.
		firstImage.setImageBitmap(
				CameraUtil.decodeSampledBitmapFromPath(notProcessedFile.getAbsolutePath(), imgWidth, imgHeight)
		);
		secondImage.setImageBitmap(
				CameraUtil.decodeSampledBitmapFromPath(designedFile.getAbsolutePath(), imgWidth, imgHeight)
		);
	}

	protected SampleTopBar1 createTopBar(){
		// No top bar view is supplied for this screen.
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		// The file is deleted after super.finish(); designedFile is left on disk.
		notProcessedFile.delete();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.share_btn:
				ShareHelper.shareImageFile(this, designedFile);
				break;
			
			case R.id.goback_modify_btn:
				// Going back to edit just finishes, which also deletes the unprocessed file
				// through the overridden finish.
				finish();
				break;
			
			case R.id.goback_index_btn:
				Intent intent = new Intent(this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
				// activities above it in the task; this one then finishes too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			
			default:
				break;
		}
	}	
}
