/*
 * Lists the user's shipping addresses through AddressModel and reloads them after each change.
 * Adding and editing open CreateEditAddressActivity for a result, and a RESULT_OK return triggers
 * a reload; setting a default or deleting goes through reloadAfter, whose success starts a reload.
 * The activity is itself the listener for loads, so one loading dialog and one toast serve every
 * request. In picker mode a row tap returns that address and closes the screen.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ReceivingAddressAdapter;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.AddressModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;

import java.util.List;

/**
 * The user's shipping addresses: add, edit, delete, make default. Started with
 * "INTENT_EXTRA_need_return_data", a tap returns the address as "ReceivingAddressEntity".
 */
public class AddressListActivity extends BaseActivity implements AddressModel.AddressListListener,
        ReceivingAddressAdapter.AddressActionListener, AdapterView.OnItemClickListener {

    /**
     * One request code serves both adding and editing, since either result only calls for a
     * reload.
     */
    private static final int REQUEST_EDIT_ADDRESS = 100;

    private AddressModel addressModel = new AddressModel();
    private ReceivingAddressAdapter adapter;
    private LoadingDialog loadingDialog;
    private boolean needReturnData;

    @Override
    protected View getTopBarView() {
        return createBackTopBar(R.string.my_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so on a plain launch row taps do nothing.
        needReturnData = getIntent().getBooleanExtra("INTENT_EXTRA_need_return_data", false);
        loadingDialog = new LoadingDialog(this);
        adapter = new ReceivingAddressAdapter(this);
        adapter.setListener(this);
        ListView list = (ListView) findViewById(R.id.address_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No address extra is passed, which is what makes this an add rather than an edit.
                startActivityForResult(new Intent(AddressListActivity.this, CreateEditAddressActivity.class), REQUEST_EDIT_ADDRESS);
            }
        });
        // First load; its result arrives in onAddressesLoaded or onAddressesEmpty.
        addressModel.loadAddresses(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (needReturnData) {
            // The cast assumes every adapter item is a ReceivingAddressEntity; position maps
            // directly to it because the list has no header views added here.
            setResult(RESULT_OK, new Intent().putExtra("ReceivingAddressEntity", (ReceivingAddressEntity) adapter.getItem(position)));
            finish();
        }
    }

    @Override
    public void onSetDefaultAddress(ReceivingAddressEntity address) {
        // Only the profile id is sent; the list is redrawn from the reload, not changed locally.
        addressModel.setDefaultAddress(reloadAfter(), address.getProfile_id());
    }

    @Override
    public void onEditAddress(ReceivingAddressEntity address) {
        Intent intent = new Intent(this, CreateEditAddressActivity.class);
        intent.putExtra("INTENT_extra_address_entity", address);
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }

    @Override
    public void onDeleteAddress(ReceivingAddressEntity address) {
        addressModel.deleteAddress(reloadAfter(), address.getProfile_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled editor, leaves the list as it is.
        if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == RESULT_OK) {
            addressModel.loadAddresses(this);
        }
    }

    /**
     * A listener that loads the list again once a change has been made.
     */
    private SampleResponseListener1 reloadAfter() {
        return new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                // Start, fail and finish are forwarded, so changes share the loading dialog and
                // the toast with loads.
                AddressListActivity.this.onRequestStart();
            }

            @Override
            public void onRequestSuccess(Object result) {
                // Success starts a fresh load with the activity as its listener, so the new list
                // comes in through onAddressesLoaded or onAddressesEmpty.
                addressModel.loadAddresses(AddressListActivity.this);
            }

            @Override
            public void onRequestFail(ResponseException e) {
                AddressListActivity.this.onRequestFail(e);
            }

            @Override
            public void onRequestFinish() {
                AddressListActivity.this.onRequestFinish();
            }
        };
    }

    @Override
    public void onAddressesLoaded(List<ReceivingAddressEntity> addressEntities) {
        adapter.setAddresses(addressEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressesEmpty() {
        // Passes null rather than an empty list, so the adapter has to treat null as no rows.
        adapter.setAddresses(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestStart() {
        loadingDialog.show();
    }

    /**
     * Left empty; the list is filled through onAddressesLoaded and onAddressesEmpty instead.
     */
    @Override
    public void onRequestSuccess(Object result) {
    }

    @Override
    public void onRequestFail(ResponseException e) {
        // Shows the server's message; resultMsg is null for a ResponseException built only from a
        // cause.
        ToastUtil.showToastShort(this, e.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }
}
