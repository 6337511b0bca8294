/*
 * Registration screen with an account field, a password field, an underlined agreement link and a
 * register button. One SampleResponseListener1 serves two UserModel requests: fetchEula, which
 * leads to opening the EULA HTML in WebViewActivity, and register, whose success returns a result
 * to the caller and closes the screen. The success callback tells the two apart by the result's
 * runtime type (Eula or Pair). A single non-cancelable LoadingDialog covers both requests; it is
 * shown in onRequestStart and dismissed in onRequestFinish.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Eula;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.EditTextWithUnderlineErrorMsg;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class RegisteActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1 {
    private LoadingDialog loadingDialog;
    private TextView registerButton;
    private TextView agreementView;
    private EditTextWithUnderlineErrorMsg userNameInput;
    private EditTextWithUnderlineErrorMsg passwordInput;

    private UserModel userModel = new UserModel();


    @Override
    protected View getTopBarView() {

        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        agreementView = (TextView) findViewById(R.id.agreement);
        // setFlags replaces the paint's existing flags with the underline flag alone, rather than
        // adding it to them.
        agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementView.setOnClickListener(this);
        userNameInput = (EditTextWithUnderlineErrorMsg) findViewById(R.id.user_name);
        passwordInput = (EditTextWithUnderlineErrorMsg) findViewById(R.id.password);

        userNameInput.setInputKeyText(getText(R.string.account));
        userNameInput.setInputValueHint(getText(R.string.hint_register_account));

        passwordInput.setInputKeyText(getText(R.string.password));
        passwordInput.setInputValueHint(getText(R.string.hint_register_password));
        // Combining the text class with the password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        registerButton = (TextView) findViewById(R.id.regster_btn);
        registerButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // Made non-cancelable so the user cannot dismiss it while a request is running; only
        // onRequestFinish closes it.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onRequestStart() {
        loadingDialog.show();
    }

    @Override
    public void onRequestSuccess(Object result) {
        // Only Eula and Pair results are handled; any other type is ignored and the screen stays
        // open.
        if (result instanceof Eula) {
            Eula eula = (Eula) result;
            // The EULA body is passed as raw HTML under "html", together with a localized title,
            // for WebViewActivity to display.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("html", eula.getBody());
            intent.putExtra("title", getString(R.string.eula));
            startActivity(intent);
        } else if (result instanceof Pair) {
            ToastUtil.showToastShort(this, getString(R.string.registe_success));
            // The unchecked cast assumes both members of the Pair are Strings.
            Pair<String, String> pair = (Pair<String, String>) result;
            Intent data = new Intent();
            data.putExtra("registe_status", true);
            data.putExtra("param1", pair.first);
            data.putExtra("param2", pair.second);
            // The caller receives RESULT_OK with "registe_status" set to true and the two strings
            // of the Pair as "param1" and "param2", and the activity then closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestFail(ResponseException exception) {
        // The server's message is parsed as HTML before being shown, so markup in it is rendered
        // rather than shown as raw tags.
        ToastUtil.showToastShort(this, Html.fromHtml(exception.getResultMsg()));
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }

    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RegisteActivity.this.finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return RegisteActivity.this.getString(R.string.register);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                userModel.fetchEula(this);
                break;
            case R.id.regster_btn:
                // The inputs are passed to userModel.register as read, with no local checks in
                // this activity.
                String accountName = userNameInput.getInputText();
                String password = passwordInput.getInputText();
                userModel.register(accountName, password, this);
                break;
        }
    }
}
