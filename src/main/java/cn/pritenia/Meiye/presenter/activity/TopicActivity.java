/*
 * Shows one topic, passed in the launching intent, as a banner image, an HTML body and a
 * two-column grid of referenced items, with a top bar offering back and share. onCreate builds
 * every view once from that Topic. Each grid cell stores its TopicRefItems in the view tag, and
 * onClick reads the tag to start a lookup. The lookup goes through this activity's own
 * SampleResponseListener1 callbacks, which show and hide the shared loading dialog and open a
 * detail screen chosen by the type of the result.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Cover;
import cn.pritenia.Meiye.entity.DspImage;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.entity.Topic;
import cn.pritenia.Meiye.entity.TopicRefItems;
import cn.pritenia.Meiye.model.CoverModel;
import cn.pritenia.Meiye.model.GlassesModel;
import cn.pritenia.Meiye.model.HatModel;
import cn.pritenia.Meiye.model.ProductModel;
import cn.pritenia.Meiye.model.ScarfApi;
import cn.pritenia.Meiye.model.WebViewSettings;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.share.ShareHelper;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1 {

	private SampleTopBar1 topBar;

	private ImageView bannerImage;
	private WebView bodyWebView;
	private LinearLayout itemsLayout;

	/**
	 * Options for the grid thumbnails: white placeholder while loading or for an empty URI, cached
	 * in memory and on disk; the banner uses the shared DisplayOptionsHolder options instead.
	 */
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	private LoadingDialog loadingDialog;
	private TextView tipText;
	private Topic topic;
	/**
	 * Screen size from Misc.getScreenDisplay; only index 0 is read here, as the width in pixels
	 * that banner and thumbnail sizes are computed from.
	 */
	private int[] screenDisplay;
	/**
	 * Set only by the hair-with-cover lookup in onClick and cleared to null at the start of each
	 * grid click.
	 */
	private Cover cover;

	/**
	 * Returns the topBar field, which stays null until onCreate assigns it after super.onCreate;
	 * the bar is then applied through updateTopBar.
	 */
	@Override
	protected View getTopBarView() {
		return createTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new LoadingDialog(this);
		screenDisplay = Misc.getScreenDisplay(this);

		inflater = LayoutInflater.from(TopicActivity.this);
		imageOptions = new DisplayImageOptions.Builder()
																	 .imageScaleType(ImageScaleType.EXACTLY)
																	 .showImageOnLoading(R.color.white)
																	 .showImageForEmptyUri(R.color.white)
																	 .cacheInMemory(true)
																	 .cacheOnDisk(true)
																	 .build();

		// The topic must be present under this key: the title, banner, body and items are all read
		// from it without a null check.
		topic = (Topic) getIntent().getSerializableExtra("extra_topic_entity");

		topBar = new SampleTopBar1(TopicActivity.this) {
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}

			@Override
			protected View.OnClickListener getLeftButtonClickListener() {
				return new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicActivity.this.finish();
					}
				};
			}

			@Override
			protected CharSequence getTitleText() {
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
			protected View.OnClickListener getRightOperationClickListener() {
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
						// Shares the topic held in the field, so it acts on whatever topic
						// onCreate read from the intent.
						ShareHelper.shareTopic(TopicActivity.this, topic);
					}
				};
			}
		};
		topBar.setTitleText(topic.getTopic_title());
		updateTopBar(topBar);

		bannerImage = (ImageView) this.findViewById(R.id.topic_banner);
		bodyWebView = (WebView) this.findViewById(R.id.topic_body);
		WebViewSettings.applyWebSettings(bodyWebView);
		itemsLayout = (LinearLayout) this.findViewById(R.id.topic_items_layout);
		tipText = (TextView) this.findViewById(R.id.xiaobiantishi);

		ImageLoader.getInstance().displayImage(topic.getTopic_banner_img_url(),
				bannerImage, DisplayOptionsHolder.getOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason reason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// Scale the banner to the screen width, keeping the image's aspect ratio
						int heigt = (int) ((screenDisplay[0] *
								loadedImage.getHeight()) / (float) loadedImage.getWidth());
						// Example: on a 1080-pixel-wide screen, a 600×300 banner gets height 1080
						// × 300 / 600 = 540.
						android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams
								(screenDisplay[0], heigt);
						bannerImage.setLayoutParams(params);
						bannerImage.setImageBitmap(loadedImage);
						// Hands the loaded bitmap and its URI to ShareHelper so that sharing can
						// use the banner image.
						ShareHelper.saveShareImage(loadedImage, imageUri);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});

		// A null base URL means relative links in the body HTML have no base to resolve against.
		bodyWebView.loadDataWithBaseURL(null, topic.getTopic_body(), "text/html", "utf-8", null);

		List<TopicRefItems> items = topic.getRef_items();
		if (null != items && !items.isEmpty()) {
			// Two columns across the screen width minus 30 dp; for example, with 1080 px and 30 dp
			// = 90 px, each cell is (1080 − 90) / 2 = 495 px wide.
			int itemWidth = (screenDisplay[0] - Misc.dip2px(this, 30)) / 2;
			View layout = null;
			// Items are laid out two per row: even items inflate a new row, odd items fill its second cell
			for (int i = 0; i < items.size(); i++) {
				TopicRefItems refItem = items.get(i);
				DspImage dspImage = refItem.getDsp_img();
				if (i % 2 == 0) {
					layout = inflater.inflate(R.layout.topic_details_items_layout, null);
					// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each row spans
					// the container.
					itemsLayout.addView(layout, new LinearLayout.LayoutParams(-1, -2));

					View item1 = layout.findViewById(R.id.grid_thumb_item_1);
					item1.setTag(refItem);
					item1.setOnClickListener(this);
					if (null != dspImage) {
						ImageView imageView = (ImageView) item1.findViewById(R.id.thumb_img_1);
						// Height keeps the image's aspect ratio at the cell width; for example, a
						// 400×600 image in a 495 px cell becomes 495 × 600 / 400 = 742 px tall.
						imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
								(int) ((itemWidth *
										dspImage.getHeight())
											 / (float) dspImage.getWidth())));
						ImageLoader.getInstance().displayImage(dspImage.getUri(),
								imageView, imageOptions);
					}
					TextView textView = (TextView) item1.findViewById(R.id.thumb_text_1);
					textView.setText(refItem.getDsp_title());
				} else {
					// `layout` is always the row inflated on the previous even index, because the
					// loop starts at 0.
					View item2 = layout.findViewById(R.id.grid_thumb_item_2);
					item2.setTag(refItem);
					item2.setOnClickListener(this);
					// The second cell is made visible only here, so with an odd number of items
					// the last row's second cell is never filled in.
					item2.setVisibility(View.VISIBLE);
					if (null != dspImage) {
						ImageView imageView = (ImageView) item2.findViewById(R.id.thumb_img_2);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
								(int) ((itemWidth *
										dspImage.getHeight())
											 / (float) dspImage.getWidth())));
						ImageLoader.getInstance().displayImage(dspImage.getUri(),
								imageView, imageOptions);
					}
					TextView textView = (TextView) item2.findViewById(R.id.thumb_text_2);
					textView.setText(refItem.getDsp_title());
				}
			}
		} else {
			// With no referenced items, the tip text above the grid is hidden as well.
			tipText.setVisibility(View.GONE);
		}
	}

	protected SampleTopBar1 createTopBar() {
		return topBar;
	}

	@Override
	public void onClick(View v) {
		// Only the two grid cell ids are handled; the tag on each is the TopicRefItems set in
		// onCreate.
		switch (v.getId()) {
			case R.id.grid_thumb_item_1:
			case R.id.grid_thumb_item_2:
				cover = null;
				final TopicRefItems refItem = (TopicRefItems) v.getTag();
				// The reference kinds are checked in this order: hair, cover, glasses, scarf, hat,
				// accessory. Only the first non-null one is acted on.
				if (null != refItem.getRef_hair()) {
					final Intent i = new Intent(this, HairDetailActivity.class);
					i.putExtra("extra_hair_detail", refItem.getRef_hair().getTarget_id());
					// A hair item that also carries a cover fetches that cover first so it can be
					// passed along; its own listener shows and dismisses the dialog.
					if (refItem.getRef_cover() != null) {
						new CoverModel().getCoverById(refItem.getRef_cover().getTarget_id(), 0, 2, new SampleResponseListener1() {
							
							@Override
							public void onRequestSuccess(Object o) {
								cover = (Cover) o;
								i.putExtra("extra_cover", cover);
								startActivity(i);
							}
							
							@Override
							public void onRequestStart() {
								loadingDialog.show();
							}
							
							@Override
							public void onRequestFinish() {
								loadingDialog.dismiss();
							}
							
							@Override
							public void onRequestFail(ResponseException error) {
								// If the cover lookup fails, the hair detail screen still opens,
								// without the cover extra.
								startActivity(i);								
							}
						});
					} else {
						startActivity(i);
					}
				} else if (null != refItem.getRef_cover()) {
					// Cover and glasses lookups report back to this activity's listener methods,
					// so their results reach onRequestSuccess.
					new CoverModel().getCoverById(refItem.getRef_cover().getTarget_id(), 0, 2, this);
				} else if (null != refItem.getRef_glasses()) {
					new GlassesModel().getGlassesById(refItem.getRef_glasses().getTarget_id(), 0, 2, this);
				} else if (null != refItem.getRef_scarf()) {
					new ScarfApi().getScarfById(this, refItem.getRef_scarf().getTarget_id());
				} else if (null != refItem.getRef_hat()) {
					new HatModel().loadHatById(this, refItem.getRef_hat().getTarget_id());
				} else if (null != refItem.getRef_accessory()) {
					new ProductModel().loadProduct(this, refItem.getRef_accessory().getTarget_id());
				}
				break;
		}
	}

	/**
	 * Used by every lookup that passes this activity as its listener, so they all share one
	 * loading dialog.
	 */
	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}

	@Override
	public void onRequestSuccess(Object o) {
		// Dispatches on the runtime type of the result; a result of any other type is silently
		// ignored.
		if(o instanceof Glasses){
			Glasses glasses = (Glasses) o;
			final Intent i = new Intent(this, ModellingActivity.class);
			i.putExtra("extra_glasses_detail", glasses);
			startActivity(i);
		}else if(o instanceof Cover){
			Cover cover = (Cover) o;
			final Intent i = new Intent(this, ModellingActivity.class);
			i.putExtra("extra_cover_detail", cover);
			startActivity(i);
		}else if(o instanceof Scarf){
			Scarf scarf = (Scarf) o;
			final Intent i = new Intent(this, ModellingActivity.class);
			i.putExtra("extra_scarf_detail", scarf);
			startActivity(i);
		}else if(o instanceof Hat){
			Hat scarf = (Hat) o;
			final Intent i = new Intent(this, ModellingActivity.class);
			i.putExtra("extra_hat_detail", scarf);
			startActivity(i);
		}else if(o instanceof ProductEntity){
			ProductEntity product = (ProductEntity) o;
			Intent intent = new Intent(this, ProductDisplayActivity.class);
			intent.putExtra("intent_extra_product_id", product.getProduct_id());
			startActivity(intent);
		}
	}

	@Override
	public void onRequestFail(ResponseException error) {
		// Shows the server's result message; no screen is opened on failure.
		ToastUtil.showToastShort(this, error.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}

}
