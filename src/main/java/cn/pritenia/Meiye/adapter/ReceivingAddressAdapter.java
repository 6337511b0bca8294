/*
 * Lists receiving addresses, each with edit, delete and set-default controls. A tap on a control
 * is passed to an AddressActionListener with that row's entity, and the adapter does not change
 * its own list in response. setAddresses copies the given entries into the adapter's list, and
 * removeAddress drops one entry. Neither method notifies the view. Each row shows the name, the
 * mobile number, and the province name joined to the street address.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceCustomerAddress;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class ReceivingAddressAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<ReceivingAddressEntity> addresses = new ArrayList<ReceivingAddressEntity>();
	private AddressActionListener listener;
	 
	public ReceivingAddressAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the adapter's own list, so changes made through it change what is displayed.
	 */
	public List<ReceivingAddressEntity> getAddresses() {
		return addresses;
	}
	public void setAddresses(List<ReceivingAddressEntity> addresses){
		this.addresses.clear();
		if (addresses!=null){
			this.addresses.addAll(addresses);
		}
	}


	/**
	 * List.remove(Object) matches by equals and removes only the first equal entry. An entity not
	 * in the list leaves it unchanged.
	 */
	public void removeAddress(ReceivingAddressEntity address){
		if (addresses.contains(address)){
			addresses.remove(address);
		}
	}
	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item_layout, null);
		}

		ReceivingAddressEntity entity = addresses.get(position);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.order_user_name_tv);
		TextView mobileTextView = (TextView) convertView
				.findViewById(R.id.order_user_mobile_tv);
		TextView addressTextView = (TextView) convertView
				.findViewById(R.id.order_user_address_tv);

		// These defaults are shown when the entity has no customer address, and they also clear a
		// recycled row.
		String name = "";
		String address = "";
		String province = "";

		CommerceCustomerAddress commerce_customer_address = entity
				.getCommerce_customer_address();
		if (commerce_customer_address != null) {
			name = commerce_customer_address.getName_line();
			// The province code is looked up in AddressModel, and the second value of the returned
			// pair is used as the displayed name. An unknown code leaves the province empty.
			Pair<String, String> provincePair = AddressModel
					.findProvinceByCode(commerce_customer_address
							.getAdministrative_area());
			if (provincePair != null) {
				province = provincePair.second;
			}

			address = commerce_customer_address.getThoroughfare();
		}

		nameTextView.setText(name);
		mobileTextView.setText(entity.getField_mobile());
		// When the province is empty the text starts with a space; for example "" + " " + "Main
		// St" gives " Main St".
		addressTextView.setText(province + " " + address);

		// Each control is tagged with this row's entity so onClick knows which address was tapped.
		// The tags and listeners are reset on every bind.
		TextView edit = (TextView) convertView.findViewById(R.id.edit_address);
		edit.setOnClickListener(this);
		edit.setTag(entity);
		TextView delete = (TextView) convertView
				.findViewById(R.id.delete_address);
		delete.setOnClickListener(this);
		delete.setTag(entity);

		ImageView checked = (ImageView) convertView
				.findViewById(R.id.address_is_default);
		checked.setTag(entity);
		checked.setOnClickListener(this);
		// The checkbox image only reflects the entity's default flag; a tap just reports to the
		// listener.
		if (entity.isField_is_default()) {// 已给默认
			checked.setImageResource(R.drawable.check_box_select);
		} else {
			checked.setImageResource(R.drawable.check_box_unselect_gray);
		}
		// The divider is hidden only on the last row. It is set in both branches because the row
		// may be recycled.
		if (position != addresses.size() - 1) {
			convertView.findViewById(R.id.address_item_line).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.address_item_line).setVisibility(
					View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// All three controls carry the same entity tag. Without a listener a tap is ignored, and
		// any other id falls through to default.
		ReceivingAddressEntity entity = (ReceivingAddressEntity) v.getTag();
		switch (v.getId()) {
		case R.id.address_is_default:
			if (listener != null) {
				listener.onSetDefaultAddress(entity);
			}
			break;
		case R.id.edit_address:
			if (listener != null) {
				listener.onEditAddress(entity);
			}
			break;
		case R.id.delete_address:
			if (listener != null) {
				listener.onDeleteAddress(entity);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Can be changed at any time. Passing null stops all callbacks.
	 */
	public void setListener(AddressActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The receiver decides how to update the data and must refresh the adapter itself.
	 */
	public interface AddressActionListener {
		void onSetDefaultAddress(ReceivingAddressEntity address);

		void onEditAddress(ReceivingAddressEntity address);

		void onDeleteAddress(ReceivingAddressEntity address);
	}
}
