/*
 * Loads one hairstyle's detail for the string extra passed in the intent and shows its image, HTML
 * body and a try button. The button stays unclickable until onRequestSuccess stores the
 * HairDetail. A click then either returns the detail as the result or opens ModellingActivity with
 * it and any Cover passed in, and then finishes. The top bar offers a close button and a share
 * button that hands the current detail to ShareHelper.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Cover;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.model.HairModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.share.ShareHelper;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HairDetailActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1{
    private String hairDetailExtra;
    private ImageView detailImage;
    private WebView bodyWebView;
    private TextView tryButton;
    /**
     * Set by onRequestSuccess; the try button and the share button both read it.
     */
    private HairDetail hairDetail;
    /**
     * When true, the caller gets the detail back as the result instead of a new screen.
     */
    private boolean needReturnData = false;
    private HairModel hairModel = new HairModel();
    /**
     * Forwarded to ModellingActivity only when the intent carried it.
     */
    private Cover cover;

    @Override
    protected View getTopBarView() {
        return createHairDetailTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailImage = (ImageView) findViewById(R.id.hairstyle_detail_iv);
        bodyWebView = (WebView) findViewById(R.id.hairtyle_detail_body);
        tryButton = (TextView) findViewById(R.id.try_this_hairstyle);
        tryButton.setOnClickListener(this);
        // Setting a listener makes the view clickable; it waits for the detail instead.
        tryButton.setClickable(false);
        hairDetailExtra = getIntent().getStringExtra("extra_hair_detail");
        needReturnData = getIntent().getBooleanExtra("extra_need_return_data", false);
        // Without the extra, cover stays null and is not forwarded.
        if(getIntent().hasExtra("extra_cover")) {
            cover = (Cover) getIntent().getSerializableExtra("extra_cover");
        }
        // This activity receives the response callbacks itself.
        hairModel.getHairDetail(this, hairDetailExtra);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_this_hairstyle:
                // The button is clickable only once the detail request has succeeded.
                if(needReturnData) {
                    Intent intent = new Intent();
                    // The result uses its own key, different from the one used for
                    // ModellingActivity.
                    intent.putExtra("activity_result_extra_hairstyle_detail", hairDetail);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(this, ModellingActivity.class);
                    intent.putExtra("extra_hairstyle_detail", hairDetail);
                    if(cover != null) {
                        intent.putExtra("extra_cover_detail", cover);
                    }
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        hairDetail = (HairDetail) result;
        // The background change and clickability mark that the detail has arrived.
        tryButton.setBackgroundResource(R.drawable.default_bottom_bar_bg);
        tryButton.setClickable(true);
        ImageLoader.getInstance().displayImage(hairDetail.getHair_detail_img_url(), detailImage, DisplayOptionsHolder.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Sizes the image to the full screen width and keeps its aspect ratio: for a 1080
                // px wide screen and a 600×800 image, the height is 1080*800/600 = 1440.
                int [] widthHeight = Misc.getScreenDisplay(HairDetailActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight[0], (int)((float)(widthHeight[0] * loadedImage.getHeight()) / loadedImage.getWidth()));
                detailImage.setLayoutParams(params);
                detailImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Renders the HTML body as UTF-8 text with no base URL.
        bodyWebView.loadDataWithBaseURL(null, hairDetail.getHair_body(), "text/html", "utf-8", null);
    }

    @Override
    public void onRequestFail(ResponseException responseException) {
        // Shows the server message; the try button stays unclickable.
        ToastUtil.showToastShort(this, responseException.getResultMsg());
    }

    @Override
    public void onRequestFinish() {

    }

    protected SampleTopBar1 createHairDetailTopBar(){
        return new SampleTopBar1(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.modelling_detail);
            }

            @Override
            protected View.OnClickListener getRightOperationClickListener() {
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
            protected int getRightButtonIcon() {
                return R.drawable.icon_share;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares whatever detail is loaded when the button is tapped.
                        ShareHelper.shareHairDetail(HairDetailActivity.this, hairDetail);
                    }
                };
            }
        };
    }


}
