/*
 * A login screen that sends the account and password through LoginApi and, once an access token
 * arrives, returns login_status true to the caller and closes. The activity is the listener for
 * every request it starts, so onRequestSuccess tells the responses apart by type. An Eula opens
 * its body in WebViewActivity, and an AccessTokenEntity ends the login. The loading dialog shows
 * when a request starts and closes when it finishes. Registration runs for a result, and a
 * successful one logs in at once with the returned credentials.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.Eula;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.EditTextWithUnderlineErrorMsg;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class LoginActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1
{

    private TextView               registerButton;
    private TextView               forgetPasswordButton;
    private TextView               loginButton;

    private LoadingDialog          loadingDialog;

    private EditTextWithUnderlineErrorMsg userNameInput;
    private EditTextWithUnderlineErrorMsg passwordInput;
    
    private TextView agreementView;

    @Override
    protected View getTopBarView()
    {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        agreementView=(TextView)findViewById(R.id.agreement);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementView.setOnClickListener(this);
        userNameInput = (EditTextWithUnderlineErrorMsg) findViewById(R.id.user_name);
        passwordInput = (EditTextWithUnderlineErrorMsg) findViewById(R.id.password);
        
        userNameInput.setInputKeyText(getText(R.string.account));
        userNameInput.setInputValueHint(getText(R.string.hint_login_account));
        
        passwordInput.setInputKeyText(getText(R.string.password));
        passwordInput.setInputValueHint(getText(R.string.hint_login_password));
        // Masks the password as it is typed.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton = (TextView) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        registerButton = (TextView) findViewById(R.id.register_account);
        registerButton.setOnClickListener(this);

        forgetPasswordButton = (TextView) findViewById(R.id.forget_password);
        forgetPasswordButton.setOnClickListener(this);

        // Pre-fills the account of the last login, but only when it is not blank.
        String account = TokenStore.getLastLoginUser();
        if (TokenStore.isNotBlank(account))
        {
            userNameInput.setInputValueText(account);
        }

        // A single dialog is created once and reused by every request.
        loadingDialog = new LoadingDialog(this);

    }

    

    @Override
    public void onRequestStart()
    {
        loadingDialog.show();
    }

    @Override
    public void onRequestSuccess(Object obj)
    {
        // Both the EULA request and the login request report here, so the response type picks the
        // branch; other types are ignored.
        if(obj instanceof Eula){
            Eula eula=(Eula)obj;
            Intent intent=new Intent(LoginActivity.this,WebViewActivity.class);
            intent.putExtra("html", eula.getBody());
            intent.putExtra("title",getString(R.string.eula));
            // The EULA opens as HTML under the key "html" with its title, and the login screen
            // stays open underneath.
            startActivity(intent);
        }else if(obj instanceof AccessTokenEntity){
            Intent intent = new Intent();
            intent.putExtra("login_status", true);
            setResult(RESULT_OK, intent);
            // The caller reads login_status from this result intent.
            finish(); 
        }
        
    }

    @Override
    public void onRequestFail(ResponseException exception)
    {
        ToastUtil.showToastShort(this, exception.getResultMsg());
    }

    @Override
    public void onRequestFinish()
    {
        // Runs after both success and failure, so the dialog never stays open after a request.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.login_btn:
            String username = userNameInput.getInputText();
            String password = passwordInput.getInputText();
            // The inputs go out as read, with no local check in this method.
            new LoginApi().login(username, password, this);
            break;
        case R.id.register_account:
            Intent regIntent = new Intent(LoginActivity.this, RegisteActivity.class);
            // Request code 1001 is what onActivityResult checks to spot a registration result.
            startActivityForResult(regIntent, 1001);
            break;
        case R.id.forget_password:
            Intent forgetIntent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
            startActivity(forgetIntent);
            break;
        case R.id.agreement:
            UserModel userModel=new UserModel();
            // The EULA comes back as an Eula object in onRequestSuccess.
            userModel.fetchEula( this);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Log in right away after a successful registration
        if (requestCode == 1001 && data != null)
        {
            // Reads registe_status, then the account from param1 and the password from param2; a
            // result without data, such as a cancelled registration, does nothing.
            boolean isSuccess = data.getBooleanExtra("registe_status", false);
            if (isSuccess)
            {
                String user = data.getStringExtra("param1");
                String pwd = data.getStringExtra("param2");
                new LoginApi().login(user, pwd, this);
            }
        }
    }

    /**
     * Builds a top bar with a return button that finishes without a result, the login title, and
     * no right-side button.
     */
    protected SampleTopBar2 createTopBar()
    {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon()
            {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener()
            {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText()
            {
                return getString(R.string.login);
            }

            @Override
            protected int getRightButtonIcon()
            {
                return 0;
            }

            @Override
            protected int getRightButtonText()
            {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener()
            {
                return null;
            }
        };
    }
}
