/*
 * Form for creating a receiving address, or for editing one passed in the intent extra
 * "INTENT_extra_address_entity". The province is chosen from AddressModel.getProvinces() in a
 * wheel dialog and kept as a code/name pair in selectedRegion. The top bar's right button routes
 * to onClick, which reads the fields and calls createAddress or updateAddress with this activity
 * as the listener. On success the returned entity goes back to the caller under
 * "ReceivingAddressEntity" with RESULT_OK. On failure the response message is toasted and the
 * loading dialog is closed.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceCustomerAddress;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.AddressModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.SampleDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;
import cn.pritenia.Meiye.view.wheelview.WheelView;
import cn.pritenia.Meiye.view.wheelview.adapters.WheelArrayAdapter;

public class CreateEditAddressActivity extends BaseActivity implements SampleResponseListener1,View.OnClickListener {

	/**
	 * 待编辑的地址
	 */
	private ReceivingAddressEntity addressEntity;

	private LoadingDialog loadingDialog;

	private EditText nameEdit;
	
	private EditText mobileEdit;
	
	private TextView regionText;
	
	/**
	 * Holds the code in first, which is sent on save, and the display name in second, which is
	 * shown in regionText. It is null until a province is picked or loaded from the edited
	 * address.
	 */
	private Pair<String,String> selectedRegion;
	
	private EditText detailEdit;
	
	private EditText postcodeEdit;
	
	private SampleTopBar2 topBar;
	
	private AddressModel addressModel = new AddressModel();

	/**
	 * Province table whose array order is also the wheel's item order, so a wheel index picks an
	 * entry directly.
	 */
	private Pair<String,String>[] provinces = AddressModel.getProvinces();
	
	@Override
	protected View getTopBarView() {
		return buildTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//是否编辑
		if(getIntent().hasExtra("INTENT_extra_address_entity")) {
			addressEntity = (ReceivingAddressEntity)getIntent().getSerializableExtra("INTENT_extra_address_entity");
		}
		
		regionText = (TextView)findViewById(R.id.receiving_shengshiqu_textview);
		regionText.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.receiving_name_edittext);

		mobileEdit = (EditText)findViewById(R.id.receiving_mobile_edittext);
		
		detailEdit = (EditText)findViewById(R.id.receiving_detail_address_edittext);
		
		postcodeEdit = (EditText)findViewById(R.id.receiving_postcode_edittext);
		loadingDialog = new LoadingDialog(this);
		
		// topBar is already set here because getTopBarView builds it before onCreate reaches this
		// point, going by its use without a null check.
		if(addressEntity != null) {
			//编辑
			topBar.setTitleText(getString(R.string.edit_address));
			CommerceCustomerAddress address = addressEntity.getCommerce_customer_address();
			if(address != null) {
				nameEdit.setText(address.getName_line());
				
				// The stored area code is turned back into its code/name pair, so the name can be
				// shown and the code resent unchanged if the user does not pick again.
				selectedRegion = AddressModel.findProvinceByCode(address.getAdministrative_area());
				regionText.setText(selectedRegion.second);
				
				detailEdit.setText(address.getThoroughfare());
				
				postcodeEdit.setText(address.getPostal_code());
			}
			// The mobile number sits on the outer entity rather than on the nested address, so it
			// is filled even when that address is null.
			mobileEdit.setText(addressEntity.getField_mobile());
			
		} else {
			//新建
			topBar.setTitleText(getString(R.string.add_receiving_address));
		}
	}

	protected SampleTopBar2 buildTopBar() {
		// The top bar is kept in a field so that onCreate can overwrite the title; getTitleText
		// supplies the create title, which onCreate replaces when editing.
		topBar = new SampleTopBar2(this) {
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}
			@Override
			protected OnClickListener getLeftButtonClickListener() {
				return new OnClickListener() {
					@Override
					public void onClick(View view) {
						CreateEditAddressActivity.this.finish();
					}
				};
			}
			@Override
			protected CharSequence getTitleText() {
				return getString(R.string.add_receiving_address);
			}
			@Override
			protected int getRightButtonIcon() {
				return 0;
			}
			@Override
			protected int getRightButtonText() {
				return R.string.save;
			}
			@Override
			protected OnClickListener getRightButtonClickListener() {
				// Save clicks come to onClick, where they are matched by the id right_btn_frame.
				return CreateEditAddressActivity.this;
			}
		};

		return topBar;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.receiving_shengshiqu_textview:  //选择地区
				SampleDialog alert = new SampleDialog(CreateEditAddressActivity.this) {
					@Override
					public View getContentView() {
						View view = LayoutInflater.from(CreateEditAddressActivity.this).inflate(R.layout.address_province,null);
						// Stored in the field so that the OK button's listener can read the
						// wheel's final position.
						provinceWheel = (WheelView)view.findViewById(R.id.id_province);
						provinceWheel.setViewAdapter(new WheelArrayAdapter(CreateEditAddressActivity.this, provinces) {
							@Override
							public CharSequence getItemText(int index) {
								// Out-of-range indexes give null instead of throwing.
								if (index >= 0 && index < provinces.length) {
									return provinces[index].second;
								}
								return null;
							}
						});
						
						provinceWheel.setVisibleItems(5);
						// The wheel opens at index 2 unless the current region is found in the
						// table; if indexOfProvince returns 7 the wheel opens at 7, and -1 leaves
						// it at 2.
						provinceWheel.setCurrentItem(2);
						if(selectedRegion != null) {
							int index = AddressModel.indexOfProvince(selectedRegion);
							if(index > -1) {
								provinceWheel.setCurrentItem(index);
							}
						}
						return view;
					}
				};
				
				alert.setTitleText(R.string.select_province, 0);
				alert.setButtonsByRes(
						R.string.dialog_ok, R.color.main_purple,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The wheel index is used as an index into provinces, which is
								// valid because the adapter lists the provinces in array order.
								selectedRegion = provinces[provinceWheel.getCurrentItem()];
								regionText.setText(selectedRegion.second);
								dialogInterface.dismiss();
							}
						},
						R.string.dialog_cancel, R.color.black_text_2,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}
				);
				
				alert.show();
				
				break;
			
			case R.id.right_btn_frame:
				// save
				String consigneeName = nameEdit.getText().toString();
				String consigneeMobile = mobileEdit.getText().toString();
				// With no province chosen, an empty code is sent rather than null.
				String consigneeRegion = selectedRegion == null? "" : selectedRegion.first;
				String detailAddress = detailEdit.getText().toString();
				String postCode = postcodeEdit.getText().toString();
				
				// Whether addressEntity was set from the intent extra decides between create and
				// update; both calls report back through the onRequest callbacks.
				if(addressEntity == null) {
					//create
					addressModel.createAddress(this, consigneeName, consigneeMobile, consigneeRegion, detailAddress, postCode, true);
				} else {
					//update
					addressModel.updateAddress(this, addressEntity.getProfile_id(), consigneeName, consigneeMobile, consigneeRegion, detailAddress, postCode, null);
				}
				
				break;
			
			default:
				break;
		}
	}

	@Override
	public void onRequestStart() {
		loadingDialog.showDialog(false);
	}

	@Override
	public void onRequestSuccess(Object data) {
		// The data is cast to the saved ReceivingAddressEntity and returned to the caller, then
		// the form closes.
		ReceivingAddressEntity address = (ReceivingAddressEntity)data;
		Intent intent = new Intent();
		intent.putExtra("ReceivingAddressEntity", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRequestFail(ResponseException e) {
		ToastUtil.showToastShort(this, e.getResultMsg());
		loadingDialog.dismiss();
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}
	
	private WheelView provinceWheel;
}
