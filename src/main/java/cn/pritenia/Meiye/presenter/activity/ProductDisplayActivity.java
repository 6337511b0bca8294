/*
 * Shows one product's detail page: an image carousel with page dots, prices, promotion tags, spec
 * rows, comment summary, try-on poses and the bookmark state, and it drives bookmarking, the cart,
 * direct purchase and try-on. onCreate reads the ids from the intent and starts a product-display
 * load with this activity as its listener. onRequestSuccess then loads taxonomy terms, and
 * onAttributesReady delivers the product to draw. showProduct can therefore run first from either
 * callback and again when the other one arrives. The style fragment reports selections back
 * through the Listener methods, which redraw the product or update the count passed to cart calls.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.BannerPagerAdapter;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.Pose;
import cn.pritenia.Meiye.entity.ProductDetail;
import cn.pritenia.Meiye.entity.ProductDisplayEntity;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.entity.ProductEntityImage;
import cn.pritenia.Meiye.entity.ProductPrice;
import cn.pritenia.Meiye.entity.ProductTagEntity;
import cn.pritenia.Meiye.entity.ProductTaxonomyTerm;
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.entity.TaxonomyTermParent;
import cn.pritenia.Meiye.model.BookmarkModel;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.model.PoseModel;
import cn.pritenia.Meiye.model.ProductModel;
import cn.pritenia.Meiye.model.ProductModel.AttributeField;
import cn.pritenia.Meiye.model.ProductModel.AttributeOption;
import cn.pritenia.Meiye.model.ProductModel.ProductDisplayListener;
import cn.pritenia.Meiye.model.ShoppingCartModel;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.share.ShareHelper;
import cn.pritenia.Meiye.model.user.LoginGuard;
import cn.pritenia.Meiye.presenter.fragment.product.SelectProductStyleFragment;
import cn.pritenia.Meiye.presenter.fragment.product.SelectProductStyleFragment.Listener;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.FlowLayout;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to view product details 
 *
 */
public class ProductDisplayActivity extends BaseActivity implements OnClickListener, ProductDisplayListener, Listener {
	
	private LayoutInflater inflater;
	private String productDisplayId; // Product display ID
	private String productId; // Product ID
	// Raw data to support make HairModeling.
	private HairDetail hairDetail;
	/**
	 * At most one of hairDetail, glasses, hat, scarf and accessory is filled in onCreate, from
	 * whichever intent extra is found first; the try button forwards that one object to
	 * ModellingActivity.
	 */
	private Glasses     glasses;
	private Hat           hat;
	private Scarf       scarf;
	private Accessory   accessory;
	
	/**
	 * Loads the product display with this activity as the listener, then taxonomy terms, taxonomy
	 * parents and prices, each through its own callback.
	 */
	private ProductModel  productModel = new ProductModel();
	private BookmarkModel bookmarkModel = new BookmarkModel();
	/**
	 * Shared by the display load, the cart calls and the bookmark toggle; each request's callbacks
	 * show and dismiss it.
	 */
	private LoadingDialog loadingDialog;
	
	private TextView productTitle; // Product title
	private TextView originalPriceText; // Original price
	private TextView preferentialPriceText; // Deal price
	private TextView expressText; // Express information
	private TextView selectedStyleText; // Selected style
	private TextView evaluateCountText; // Evaluation count
	private TextView commentUserName; // Username who posted the last comment
	private TextView commentContent; // Comment content
	private RoundedImageView commentUserIcon; // Username who posted the last comment's icon
	private ViewPager productViewPager; // Product rollling images
	private RelativeLayout viewPagerContainer; 
	private LinearLayout  galleryPointLayout; // Current position
	private LinearLayout  promotionLayout;
	private LinearLayout  productInfoLayout; // Container to save all the details. Show detail as per information in taxonomy
	private BannerPagerAdapter<ProductEntityImage> imageAdapter; 
	private TextView addToCartButton;
	private TextView directBuyButton;
	private ImageView tryButton;
	private View  bookmarkButton;
	private ImageView bookmarkImage;
	private LinearLayout testWearLayout; 
	private FlowLayout evaluateTagsLayout;
	private LoginGuard loginHelper; // Help checking login status when user try to use bookmark/shoppingcart
	
	private List<ProductTaxonomyTerm> taxonomyTerms; // Taxonomy information
	private List<String>              descFields; // One key information to get details 
	
	// Cart model and cached product prices
	private ShoppingCartModel    shoppingCartModel = new ShoppingCartModel();
	/**
	 * Grows with every price response and is searched by product id before any new price request,
	 * so revisiting a style reuses its prices.
	 */
	private List<ProductPrice>   productPrices     = new ArrayList<ProductPrice>();
	
	private ProductEntity        product; // Model to save the representing current selected style
	
	private SelectProductStyleFragment styleFragment; // Help user select style
	private boolean styleSelectorVisible = false; // Check whether style selector fragment's visibility
	/**
	 * These four fields plus product hold the data from onAttributesReady only until the first
	 * time the style fragment is bound, after which onClick sets them to null so later openings do
	 * not bind again.
	 */
	private List<AttributeField>        styleOptions; // Selective attribute
	private List<Pair<String, List<AttributeOption>>> styleGroups; // Selected style
	private List<String> styleNames; 
	private List<ProductEntity> relatedProducts;
	/**
	 * Set by updateStyleText from the count the fragment reports, and passed as the count argument
	 * of both cart calls.
	 */
	private int styleIndex; // Selected count
	private boolean bookmarked; // Whether user flag this product
	
	@Override
	protected View getTopBarView() {
		return buildTopBar();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		// Either id may be missing; the load chosen at the end of onCreate prefers the display id
		// and falls back to the product id.
		productDisplayId = getIntent().getStringExtra("intent_extra_product_display_id");
		productId = getIntent().getStringExtra("intent_extra_product_id");
		
		// Work that must follow login is passed as a LoginCallback to requireLogin in onClick, so
		// this override is left empty.
		loginHelper = new LoginGuard(this) {
			
			@Override
			public void onLoggedIn() {
			}
		};
		
		// The else-if chain keeps only the first extra found in this order, so an intent carrying
		// two of them keeps just the scarf, hat, glasses or hair one that comes first.
		if (getIntent().hasExtra("intent_extra_scarf")) {
			scarf = (Scarf) getIntent().getSerializableExtra("intent_extra_scarf");
		} else if (getIntent().hasExtra("intent_extra_hat")) {
			hat = (Hat) getIntent().getSerializableExtra("intent_extra_hat");
		} else if (getIntent().hasExtra("intent_extra_glasses")) {
			glasses = (Glasses) getIntent().getSerializableExtra("intent_extra_glasses");
		} else if (getIntent().hasExtra("intent_extra_hair")) {
			hairDetail = (HairDetail) getIntent().getSerializableExtra("intent_extra_hair");
		} else if (getIntent().hasExtra("intent_extra_accessory")) {
			accessory = (Accessory) getIntent().getSerializableExtra("intent_extra_accessory");
		}
		
		loadingDialog = new LoadingDialog(this);
		
		productTitle = (TextView) findViewById(R.id.product_title);

		viewPagerContainer = (RelativeLayout) findViewById(R.id.view_pager_container);
		
		galleryPointLayout = (LinearLayout) findViewById(R.id.gallery_point_linear);
		
		productViewPager = (ViewPager) findViewById(R.id.product_view_pager);
		
		// Sizes the carousel from screen width; for example a width of 1080 px gives imH =
		// (int)(1.046875 * 1080) = 1130 px.
		int[] screenWH = Misc.getScreenDisplay(ProductDisplayActivity.this); // Get screen's size
		double bs = 1.046875; // Set image's scale
		int imH = (int) (bs*screenWH[0]);

		RelativeLayout.LayoutParams viewPagerParam 
				= new RelativeLayout.LayoutParams(screenWH[0], imH );

		productViewPager.setLayoutParams(viewPagerParam);
		// The container gets the same size as the pager so the dot indicator, which shares the
		// container, overlays the image area.
		android.widget.LinearLayout.LayoutParams containerParam = new android.widget.LinearLayout.LayoutParams(screenWH[0], imH );
		viewPagerContainer.setLayoutParams(containerParam);
		
		// The adapter gets the URL and the width and height of each image from the
		// ProductEntityImage itself; sizeOf reads getImage_dimensions, so every image in the list
		// needs dimensions.
		imageAdapter = new BannerPagerAdapter<ProductEntityImage>(this) {

			@Override
			public String getImageUrl(ProductEntityImage item) {
				return urlOf(item);
			}

			@Override
			public int[] getImageSize(ProductEntityImage item) {
				return sizeOf(item);
			}
			
			public String urlOf(ProductEntityImage item) {
				return item.getUri();
			}
			
			public int[] sizeOf(ProductEntityImage item) {
				return new int[]{item.getImage_dimensions().getWidth(), item.getImage_dimensions().getHeight()};
			}
		};
		
		productViewPager.setAdapter(imageAdapter);
		
		// Keeps the dot indicator in step with the pager: the dot at the selected position gets
		// the selected drawable and every other dot the unselected one.
		productViewPager.addOnPageChangeListener(new OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int position) {
				int totalImageCount =  galleryPointLayout.getChildCount();
				// Dots are rebuilt in showProduct, so the pager can report a page before the dots
				// exist or after fewer were added; such positions are ignored.
				if (totalImageCount == 0 || position>=totalImageCount) {
					return;
				}
		
				for (int i = 0; i < totalImageCount; i++) {
					View view = galleryPointLayout.getChildAt(i);
					if (view != null) {
						if (i == position) {
							view.setBackgroundResource(R.drawable.gray_point_round_select);
						} else {
							view.setBackgroundResource(R.drawable.gray_point_round_unselect);
						}
					}
				}
			}
		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		promotionLayout = (LinearLayout) findViewById(R.id.promotion_list_layout);
		
		preferentialPriceText = (TextView) findViewById(R.id.product_preferential_price);
		originalPriceText = (TextView) findViewById(R.id.product_original_price);
		// The original price is struck through so the deal price beside it reads as the current
		// one.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		expressText = (TextView) findViewById(R.id.product_express);
		// Shows the express label with an empty value until something fills it; showProduct resets
		// it the same way.
		expressText.setText(String.format(getString(R.string.express_type), ""));
		selectedStyleText = (TextView) findViewById(R.id.product_selected_style);
		evaluateCountText = (TextView) findViewById(R.id.product_evaluate_count);
		evaluateCountText.setText(String.format(getString(R.string.product_evaluate_count), 0));
		commentUserIcon = (RoundedImageView) findViewById(R.id.comment_user_icon);
		commentUserName = (TextView) findViewById(R.id.comment_user_name);
		commentContent = (TextView) findViewById(R.id.comment_content);
		testWearLayout = (LinearLayout) findViewById(R.id.user_test_wear_effect);
		
		productInfoLayout = (LinearLayout) findViewById(R.id.product_info_layout);
		
		evaluateTagsLayout = (FlowLayout) findViewById(R.id.evaluate_tags_layout);
		
		// The select_product_style row gets its click listener only in onAttributesReady, so the
		// style picker cannot open before style data exists.
		findViewById(R.id.see_all_evaluate).setOnClickListener(this);
		
		tryButton = (ImageView) findViewById(R.id.have_a_try);
		tryButton.setOnClickListener(this);
		
		addToCartButton = (TextView) findViewById(R.id.add_to_shopping_cart);
		addToCartButton.setOnClickListener(this);
		
		bookmarkImage = (ImageView) findViewById(R.id.bookmark_imageview);
		bookmarkButton = findViewById(R.id.bookmark_button);
		bookmarkButton.setOnClickListener(this);
		// Bookmark taps stay disabled until showProduct knows the login state and, when logged in,
		// the current flag.
		bookmarkButton.setClickable(false);
		
		findViewById(R.id.shopping_cart_button).setOnClickListener(this);
		
		directBuyButton  = (TextView) findViewById(R.id.direct_buying);
		directBuyButton.setOnClickListener(this);
		
		// Starts the display load; its start, success, fail and finish callbacks are this
		// activity's own methods. With neither id the page closes at once with a toast.
		if (!TextUtils.isEmpty(productDisplayId)) {
			productModel.loadProductDisplay(this, productDisplayId);
		} else if (!TextUtils.isEmpty(productId)) {
			productModel.loadProductDisplayByProduct(this, productId);
		} else { // No productDisplay
			ToastUtil.showToastShort(this, R.string.get_product_display_fail);
			finish();
		}
	}
	
	/**
	 * Draws the given style into every section and stores it as the current product. It can run
	 * several times: from onAttributesReady, again when taxonomy terms arrive, and on each style
	 * chosen in the fragment. Each section is cleared before it is refilled, so repeated calls do
	 * not stack views.
	 */
	private void showProduct(ProductEntity product) {
		this.product = product;
		
		productTitle.setText(product.getTitle());
		
		// Prices are cleared first so the previous style's prices do not remain while a request
		// for the new one is in flight.
		preferentialPriceText.setText("");
		originalPriceText.setText("");
		
		// Looks in the cache for the first price whose product id equals the current product's; a
		// miss, or an empty cache, triggers a network load.
		if(!productPrices.isEmpty()){
			boolean found = false;
			for (ProductPrice productPrice : productPrices) {
				if (productPrice.getProduct_id()!=null && productPrice.getProduct_id().equals(this.product.getProduct_id())){
					preferentialPriceText.setText(productPrice.getProduct_promoted_price());
					originalPriceText.setText(productPrice.getProduct_original_price());
					found = true;
					break;
				}
			}
			if (!found) {
				loadProductPrices(product);
			}
		}else {
			loadProductPrices(product);
		}

		// One row per product tag. Each row's tag label starts from the layout's state and is
		// filled in later, when its taxonomy parent request returns.
		promotionLayout.removeAllViews();
		List<ProductTagEntity> field_product_tags_entities = product.getField_product_tags_entities();
		if (field_product_tags_entities!=null && !field_product_tags_entities.isEmpty()) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT 
					);
			
			for (ProductTagEntity productTag : field_product_tags_entities) {
				View promotionItem = inflater.inflate(R.layout.product_promotion_item_layout, null);
				TextView promotionTextView = (TextView) promotionItem.findViewById(R.id.promotion_name);
				final TextView promotionTag = (TextView) promotionItem.findViewById(R.id.promotion_tag);
				
				
				// promotionTag is final so this callback can set the parent's name on the row it
				// belongs to, even after the loop has moved on.
				productModel.loadTaxonomyParent(new SampleResponseListener1() {
					
					@Override
					public void onRequestStart() {
					}
					
					@Override
					public void onRequestSuccess(Object content) {
						TaxonomyTermParent taxonomyTermParent = (TaxonomyTermParent) content;
						promotionTag.setVisibility(View.VISIBLE);
						promotionTag.setText(taxonomyTermParent.getName());
					}
					
					@Override
					public void onRequestFinish() {
						
					}
					
					@Override
					public void onRequestFail(ResponseException e) {
						
					}
				}, productTag.getTid());
				promotionTextView.setText(productTag.getName());
				promotionLayout.addView(promotionItem, layoutParam);
			}
		}
		
		expressText.setText(String.format(getString(R.string.express_type), ""));
		
		// Show product images
		imageAdapter.setItems(product.getField_product_images());
		
		// Adds one dot per image, with the first marked selected, matching the pager reset to page
		// 0 just below.
		galleryPointLayout.removeAllViews();
		List<ProductEntityImage> imgs = product.getField_product_images(); 
		galleryPointLayout.setBackgroundColor(Color.TRANSPARENT);
		if (imgs != null && imgs.size() >0){
			// Returning to the first page keeps the pager and the freshly built dots in step after
			// a style change.
			productViewPager.setCurrentItem(0);
			int pointSize  = Misc.dip2px(this, 8);
			for (int i = 0; i < imgs.size(); i++) {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(pointSize, pointSize);
				layoutParam.setMargins(6, 0, 6, 0);
				ImageView pointView = new ImageView(this);
				pointView.setLayoutParams(layoutParam);
				if (i==0) {
					pointView.setBackgroundResource(R.drawable.gray_point_round_select);
				}else{
					pointView.setBackgroundResource(R.drawable.gray_point_round_unselect);
				}
				galleryPointLayout.addView(pointView);
			}
			// A single image gets no indicator; with no images the dots' visibility is left as it
			// was.
			if(imgs.size() > 1) {
				galleryPointLayout.setVisibility(View.VISIBLE);
			} else {
				galleryPointLayout.setVisibility(View.GONE);
			}
		}
		
		// Try-on poses are requested only for a logged-in user; otherwise testWearLayout keeps
		// whatever it showed before.
		if (TokenStore.isLoggedIn()) { // Show test wear style
			new PoseModel().loadPoses(new SampleResponseListener1() {
				
				@Override
				public void onRequestStart() {
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void onRequestSuccess(Object content) {
					testWearLayout.removeAllViews();
				
					int _size = Misc.dip2px(ProductDisplayActivity.this, 5);
					int screenWidth = Misc.getScreenDisplay(ProductDisplayActivity.this)[0]; // Get screen's width
					// Fits four images per row with six gaps of _size reserved; for example, if
					// dip2px gives 15 px on a 1080 px screen, each item is (1080 - 90) / 4 = 247
					// px wide.
					int itemWidth = (screenWidth-_size*6) / 4;
					List<Pose> poses = (List<Pose>) content;
					if (!poses.isEmpty()) {
						for (int i = 0; i < poses.size(); i++) {
							Pose pose = poses.get(i);
							ImageView imageView = new ImageView(ProductDisplayActivity.this);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
							// The first image has a margin on both sides and every later one only
							// on its right, so images are separated by a single gap.
							if (i==0) {
								layoutParams.setMargins(_size, 0, _size, 0);
							} else{
								layoutParams.setMargins(0, 0, _size, 0);
							}
							imageView.setLayoutParams(layoutParams);
							ImageLoader.getInstance().displayImage(pose.getPose_image(), imageView, DisplayOptionsHolder.getOptions());
							testWearLayout.addView(imageView);
						}
						testWearLayout.setVisibility(View.VISIBLE);
					} else{
						testWearLayout.setVisibility(View.GONE);
					}
					
				}
				
				@Override
				public void onRequestFinish() {
					
				}
				
				@Override
				public void onRequestFail(ResponseException e) {
					
				}
			}, product.getProduct_id(), 0, 4);
		}
		
		// Load product's information
		productInfoLayout.removeAllViews();
		
		// Spec rows need both the taxonomy terms and the display's desc field list. Before the
		// terms arrive the section stays empty, and the taxonomy callback calls showProduct again
		// to fill it.
		if (taxonomyTerms != null && descFields != null && descFields.size()>0) {
			
			for (String descField : descFields) {
				LinearLayout productInfoItem;
				int descTitleArrayId;
				int descContentArrayId;
				
				descTitleArrayId = R.id.product_info_style_title;
				descContentArrayId = R.id.product_info_style_content;
				
				// Field names are converted to snake case so they match both the taxonomy term
				// names and the ProductEntity field names used by reflection below.
				descField = productModel.toSnakeCase(descField);
				
				String styleTitle = "";
				String styleContent = "";
				// The first term whose name equals the field gives the row title; its description
				// has CRLF pairs removed and is later rendered as HTML.
				for (ProductTaxonomyTerm taxonomyTerm : taxonomyTerms) {
					if(descField.equals(taxonomyTerm.getName())){
						styleTitle = taxonomyTerm.getDescription().replaceAll("\\r\\n", "");
						// Finds a ProductEntity field with the same name and calls its getter,
						// built as "get" plus the name with its first letter uppercased; for
						// example field_material becomes getField_material.
						Field[] fields = ProductEntity.class.getDeclaredFields();
						for (Field field : fields) {
							try {
								String fieldName = field.getName();
								
								if (fieldName.equals(descField)) {
									Method method = ProductEntity.class.getMethod("get"+fieldName.replaceFirst(fieldName.substring(0,1), String.valueOf(Character.toUpperCase(fieldName.substring(0,1).charAt(0)))));
									// The getter's result is cast to String inside the try, so a
									// missing getter or a value that is not a String is caught
									// below and the row's content stays empty.
									styleContent = (String) method.invoke(product);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only the first matching term is used; a field with no matching term
						// still gets a row, with an empty title and content.
						break;
					}
				}
				// Each row is inflated detached and given its own params: full width, 15 dp bottom
				// margin, top gravity.
				productInfoItem = (LinearLayout) inflater.inflate(R.layout.product_info_item, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				lp.setMargins(0, 0, 0, Misc.dip2px(this, 15));
				
				lp.gravity = Gravity.TOP;
				productInfoItem.setOrientation(LinearLayout.HORIZONTAL);
				productInfoItem.setLayoutParams(lp);
				((TextView)productInfoItem.findViewById(descTitleArrayId)).setText(Html.fromHtml(styleTitle));
				((TextView)productInfoItem.findViewById(descContentArrayId)).setText(styleContent);
				// add to product info layout
				productInfoLayout.addView(productInfoItem);
			}
		}
		
		// show bookmark icon
		bookmarkButton.setClickable(false);
		// When logged in, the button is enabled once the flag request returns, whether it succeeds
		// or fails; when logged out it is enabled at once.
		if (TokenStore.isLoggedIn()) {
			bookmarkModel.isProductFlagged(this.product.getProduct_id(), new SampleResponseListener1() {
				
				@Override
				public void onRequestStart() {
				}
				
				@Override
				public void onRequestSuccess(Object flagged) {
					// Re-enabling before the icon update means a tap now toggles a known state;
					// bookmarked holds the server's answer.
					bookmarkButton.setClickable(true);
					if ((Boolean)flagged) {
						bookmarked = true;
					} else {
						bookmarked = false;
					}
					updateBookmarkIcon();
				}
				
				@Override
				public void onRequestFinish() {
				}
				
				@Override
				public void onRequestFail(ResponseException e) {
					bookmarkButton.setClickable(true);
				}
			});
		} else {
			// A signed-out tap asks for sign-in first.
			bookmarkButton.setClickable(true);
		}
		
	}

	/**
	 * Requests prices for one product id, adds them to the cache, then shows whichever cached
	 * price matches the current product.
	 */
	private void loadProductPrices(ProductEntity product){
		productModel.loadProductPrices(new SampleResponseListener1() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(Object content) {
				List<ProductPrice> prices = (List<ProductPrice>) content;
				
				productPrices.addAll(prices);
				boolean found = false;
				for (ProductPrice productPrice : productPrices) {
					// Matches against the current product field, not the parameter, so if the
					// style changed while this request was in flight, the style now shown gets its
					// own cached price if present.
					if (productPrice.getProduct_id()!=null && productPrice.getProduct_id().equals(ProductDisplayActivity.this.product.getProduct_id())){
						preferentialPriceText.setText(productPrice.getProduct_promoted_price());
						originalPriceText.setText(productPrice.getProduct_original_price());
						found = true;
						break;
					}
				}
				// With no matching price, the product's formatted commerce price is shown as the
				// deal price and the original price is left blank.
				if (!found) {
					preferentialPriceText.setText(ProductDisplayActivity.this.product.getCommerce_price_formatted());
					originalPriceText.setText("");
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFinish() {
				
			}
			
			@Override
			public void onRequestFail(ResponseException e) {
				// A failed request falls back to the same formatted commerce price, so the price
				// row is never left empty after a response.
				preferentialPriceText.setText(ProductDisplayActivity.this.product.getCommerce_price_formatted());
				originalPriceText.setText("");
			}
		}, product.getProduct_id());
	}
	
	
	/**
	 * These four methods are the callbacks for the display load started in onCreate; the dialog
	 * covers the load until onRequestFinish.
	 */
	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}
	
	/**
	 * Stores the desc field list, starts the taxonomy load for the display's vid, and fills the
	 * comment summary at once without waiting for terms.
	 */
	@Override
	public void onRequestSuccess(Object content) {
		ProductDisplayEntity productDisplayEntity = (ProductDisplayEntity) content;
		
		descFields = productDisplayEntity.getField_desc_fields(); // get Information
		 
		productModel.loadTaxonomyTerms(new SampleResponseListener1() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(Object content) {

				taxonomyTerms = (List<ProductTaxonomyTerm>) content;
				
				// Taxonomy terms can arrive before or after onAttributesReady. If the product is
				// already drawn, it is drawn again so the spec rows appear; if not,
				// onAttributesReady's own showProduct uses the terms.
				if (product != null) {
					showProduct(product);
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestFinish() {
				
			}
			
			@Override
			public void onRequestFail(ResponseException e) {
				
			}
		}, productDisplayEntity.getVid());
		
		// The count goes into the format string, replacing the 0 set in onCreate.
		evaluateCountText.setText(String.format(getString(R.string.product_evaluate_count), productDisplayEntity.getComment_count()));
		commentUserName.setText(productDisplayEntity.getLast_comment_name());
		commentContent.setText(productDisplayEntity.getComment());
	}
	
	@Override
	public void onRequestFail(ResponseException e) {
		// A failed display load only shows the server message; the page stays open with its
		// placeholders.
		ToastUtil.showToastShort(this, e.getResultMsg());
	}
	
	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Every action except opening the style picker and try-on goes through
		// loginHelper.requireLogin, so each one runs only after login succeeds.
		switch (v.getId()) {
		case R.id.select_product_style:
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// The fragment is created and added once and reused; later taps only show it again.
			if (styleFragment == null) {
				styleFragment = (SelectProductStyleFragment) Fragment.instantiate(this, SelectProductStyleFragment.class.getName());
				styleFragment.setListener(this);
				transaction.add(R.id.product_display_container, styleFragment);
			}
			transaction.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit);
			transaction.show(styleFragment);
			transaction.commitAllowingStateLoss();
			
			// Runs the transaction now so the fragment is attached before data is pushed into it
			// below.
			manager.executePendingTransactions();
			
			// Set popup data only when its data is valid and existing.
			if (taxonomyTerms != null) {
				styleFragment.setTaxonomyTerms(taxonomyTerms);
			}
			// Binds only when every piece from onAttributesReady is present. After the first bind
			// the fields are set to null, so reopening the picker keeps the fragment's own
			// selection state.
			if (styleOptions != null && styleGroups != null && product!=null && styleNames!=null && relatedProducts!=null) {
				styleFragment.bindProduct(styleOptions, styleGroups, product, styleNames, relatedProducts);
				styleOptions = null;
				styleGroups = null;
				styleNames = null;
				relatedProducts = null;
			}
			
			// Lets the back key close the picker instead of the activity.
			styleSelectorVisible = true;
			
			break;
		case R.id.have_a_try:
			// Passes the try-on object under a detail key named for its type; when none was given
			// in the intent, the tap does nothing.
			Intent intent = new Intent(this, ModellingActivity.class);
			if (scarf != null) {
				intent.putExtra("extra_scarf_detail", scarf);
				startActivity(intent);
			} else if(hat != null) {
				intent.putExtra("extra_hat_detail", hat);
				startActivity(intent);
			} else if(glasses != null) {
				intent.putExtra("extra_glasses_detail", glasses);
				startActivity(intent);
			} else if(hairDetail != null) {
				intent.putExtra("extra_hairstyle_detail", hairDetail);
				startActivity(intent);
			} else if(accessory != null) {
				intent.putExtra("extra_accessory_detail", accessory);
				startActivity(intent);
			}
			break;
		case R.id.bookmark_button:
			loginHelper.requireLogin(new LoginGuard.LoginCallback() {

				@Override
				public void onLoginSuccess() {
					if (product != null) {
						// Sends the opposite of the current state; bookmarked flips only on
						// success, so a failed request leaves the icon unchanged.
						bookmarkModel.setProductFlagged(product.getProduct_id(), !bookmarked, new SampleResponseListener1() {
							
							@Override
							public void onRequestStart() {
								loadingDialog.showDialog(false);
							}
							
							@Override
							public void onRequestSuccess(Object flagged) {
								bookmarked = !bookmarked;
								if(bookmarked) {
									ToastUtil.showToastShort(ProductDisplayActivity.this, R.string.bookmark_flag_success);
								} else {
									ToastUtil.showToastShort(ProductDisplayActivity.this, R.string.bookmark_unflag_success);
								}
								updateBookmarkIcon();
							}
							
							@Override
							public void onRequestFinish() {
								loadingDialog.dismiss();
							}
							
							@Override
							public void onRequestFail(ResponseException e) {
								ToastUtil.showToastShort(ProductDisplayActivity.this, e.getResultMsg());
							}
						});
					}
				}
			});
			break;
		// Only opens the cart screen, after login.
		case R.id.shopping_cart_button:
			
			loginHelper.requireLogin(new LoginGuard.LoginCallback() {

				@Override
				public void onLoginSuccess() {
					Intent _intent = new Intent(ProductDisplayActivity.this, ShoppingCartActivity.class);
					startActivity(_intent);
				}
			});
			
			break;
		// Both purchase paths need a drawn product, since the cart calls read its id.
		case R.id.add_to_shopping_cart:
			loginHelper.requireLogin(new LoginGuard.LoginCallback() {

				@Override
				public void onLoginSuccess() {
					if (product != null) {
						addToCart();
					}
				}
			});
			break;
		case R.id.direct_buying:
			loginHelper.requireLogin(new LoginGuard.LoginCallback() {

				@Override
				public void onLoginSuccess() {
					if (product != null) {
						buyNow();
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picks the flagged or unflagged icon from bookmarked; it reads no network state.
	 */
	private void updateBookmarkIcon() {
		if (bookmarked) {
			bookmarkImage.setBackgroundResource(R.drawable.icon_favourite_flag);
		} else {
			bookmarkImage.setBackgroundResource(R.drawable.icon_favourite_unflag);
		}
	}
	
	/**
	 * Adds or updates this product's cart line with styleIndex as the count, showing a toast
	 * either way.
	 */
	private void addToCart() {
		shoppingCartModel.addOrUpdateCartItem(new SampleResponseListener1() {
			
			@Override
			public void onRequestStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onRequestSuccess(Object content) {
				ToastUtil.showToastShort(ProductDisplayActivity.this, R.string.add_to_cart_success);
			}
			
			@Override
			public void onRequestFinish() {
				loadingDialog.dismiss();
			}
			
			@Override
			public void onRequestFail(ResponseException e) {
				ToastUtil.showToastShort(ProductDisplayActivity.this, e.getResultMsg());
			}
		}, this.product.getProduct_id(), styleIndex);
	}
	
	/**
	 * Direct purchase runs in steps: add to cart, load the whole cart, remove every other line,
	 * then open settlement. The dialog shown here stays up through the steps; it is dismissed on
	 * any failure, or when the final review request finishes.
	 */
	private void buyNow() {		
		shoppingCartModel.addToCart(new SampleResponseListener1() {
			
			@Override
			public void onRequestStart() {
				loadingDialog.show();
			}
			
			@Override
			public void onRequestSuccess(Object content) {
				settleProductAlone();
			}
			
			@Override
			public void onRequestFinish() {
			}
			
			@Override
			public void onRequestFail(ResponseException e) {
				loadingDialog.dismiss();
				ToastUtil.showToastShort(ProductDisplayActivity.this, e.getResultMsg());
			}
		}, this.product.getProduct_id(), styleIndex);
	}

	// The other cart lines leave the order, as the cart's settle button does with the unselected ones.
	private void settleProductAlone() {
		// Loads the current cart so its lines can be split by product.
		shoppingCartModel.loadCart(new SampleResponseListener1() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestSuccess(Object data) {
				Order order = (Order) data;
				List<CommerceLineItemsEntity> others = new ArrayList<CommerceLineItemsEntity>();
				for (CommerceLineItemsEntity item : order.getCommerce_line_items_entities()) {
					// Lines whose commerce product differs from the current product's id are
					// collected for deletion; lines for this product stay.
					if (!product.getProduct_id().equals(item.getCommerce_product())) {
						others.add(item);
					}
				}
				// Deletes the other lines and then reviews the order; the order from that result
				// is the one passed to settlement.
				new OrderModel().deleteItemsThenReview(others, order, new SampleResponseListener1() {

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onRequestSuccess(Object result) {
						Intent intent = new Intent(ProductDisplayActivity.this, SettleAccountsActivity.class);
						intent.putExtra("INTENT_extra_order", (Order) result);
						startActivity(intent);
					}

					@Override
					public void onRequestFinish() {
						// The last step of the purchase chain, so the dialog from buyNow closes
						// here.
						loadingDialog.dismiss();
					}

					@Override
					public void onRequestFail(ResponseException e) {
						ToastUtil.showToastShort(ProductDisplayActivity.this, e.getResultMsg());
					}
				});
			}

			@Override
			public void onRequestFinish() {
			}

			@Override
			public void onRequestFail(ResponseException e) {
				loadingDialog.dismiss();
				ToastUtil.showToastShort(ProductDisplayActivity.this, e.getResultMsg());
			}
		});
	}

	@Override
	public void onDismiss() {
		hideStyleFragment();
	}

	@Override
	public void onAddToCart() {
		addToCart();
	}

	@Override
	public void onBuyNow() {
		buyNow();
	}

	@Override
	public void onStyleSelected(ProductEntity selectedProduct) {
		showProduct(selectedProduct);
	}

	@Override
	public void onCountChanged(List<Pair<String, List<AttributeOption>>> selectedAttrs, int count) {
		updateStyleText(selectedAttrs, count);
	}
	
	/**
	 * Hides the fragment rather than removing it, so the next open shows the same instance; the
	 * flag is reset even when no fragment exists.
	 */
	private void hideStyleFragment() {
		if (styleFragment != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit);
			transaction.hide(styleFragment);
			transaction.commitAllowingStateLoss();
			manager.executePendingTransactions();
		} 
		styleSelectorVisible = false;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result; 
		// Back closes an open style picker and consumes the key; otherwise the key is handled as
		// usual.
		if (keyCode==KeyEvent.KEYCODE_BACK && styleFragment!=null && styleSelectorVisible) {
			hideStyleFragment();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Called with the style data and the product to show. It enables the style row, keeps the data
	 * for the first picker bind, and draws the product and style text.
	 */
	@Override
	public void onAttributesReady(List<AttributeField> options, List<Pair<String, List<AttributeOption>>> groups, ProductEntity product, List<String> styleNames, List<ProductEntity> relatedProducts, int count) {
		
		findViewById(R.id.select_product_style).setOnClickListener(this);
		this.styleNames = styleNames;
		this.relatedProducts = relatedProducts;
		this.styleGroups = groups;
		this.styleOptions = options;
		// Runs before showProduct, so the style text and styleIndex are set before any cart action
		// can be taken.
		updateStyleText(styleGroups, count);
		showProduct(product);
		
	}
	
	/**
	 * Builds the selected-style label from every selected option in every group, each followed by
	 * a slash, with the count at the end; for example, selected "Red" and "M" with count 2 give
	 * "Red/M/2".
	 */
	private void updateStyleText(List<Pair<String, List<AttributeOption>>> groups, int count) {
		this.styleIndex = count;
		StringBuilder style = new StringBuilder("");
		for (Pair<String, List<AttributeOption>> group : groups) {
			for (AttributeOption option : group.second) {
				if(option.isSelected()) {
					style.append(option.getName()+"/");
				}
			}
		}
		style.append(""+count);
		selectedStyleText.setText(style.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results also come back to this activity, so they are passed to the guard, which
		// handles its own requests.
		this.loginHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * The top bar has a back icon that closes the page, the detail title, and a share icon with no
	 * text.
	 */
	protected SampleTopBar2 buildTopBar() {
		return new SampleTopBar2(this) {
			
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}
			
			@Override
			protected OnClickListener getLeftButtonClickListener() {
				return new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProductDisplayActivity.this.finish();
					}
				};
			}
			
			@Override
			protected CharSequence getTitleText() {
				return ProductDisplayActivity.this.getString(R.string.product_detail);
			}
			
			@Override
			protected int getRightButtonIcon() {
				return R.drawable.icon_share;
			}
			
			@Override
			protected int getRightButtonText() {
				return 0;
			}
			
			@Override
			protected OnClickListener getRightButtonClickListener() {
				return new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShareHelper.shareProduct((Context) ProductDisplayActivity.this, (ProductDetail) null);
					}
				};
			}
		};
	}
}
