/*
 * Lets a user ask for a password reset by sending the text typed into one labelled input field to
 * UserModel.requestNewPassword, with this activity as the response listener. The listener
 * callbacks drive the screen. Starting a request clears the field's error line and shows a loading
 * dialog. Success writes a confirmation string into that same line. Failure toasts the server
 * message, and every outcome callback dismisses the dialog. The top bar has only a back button
 * that closes the activity and a title.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.EditTextWithUnderlineErrorMsg;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,SampleResponseListener1 {

    private TextView resetButton;
    /**
     * Created with the activity and reused for every reset request sent from the button.
     */
    private UserModel userModel = new UserModel();
    private EditTextWithUnderlineErrorMsg inputView;
    private LoadingDialog progressDialog;

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new LoadingDialog(this);

        inputView= (EditTextWithUnderlineErrorMsg) findViewById(R.id.reset_password_input);
        inputView.setInputKeyText(getText(R.string.account_mail));
        inputView.setInputValueHint(getText(R.string.hint_reset_password_input));
        resetButton=(TextView)findViewById(R.id.reset_password_btn);
        resetButton.setOnClickListener(this);
    }
    @Override
    public void onRequestStart() {
        // Clearing the line first stops an earlier confirmation text from staying on screen while
        // a new request runs.
        inputView.setInputErrorInfo("");
        progressDialog.show();
    }

    @Override
    public void onRequestSuccess(Object result) {
        // The error-info line under the input is reused to show the confirmation, so no separate
        // message view is needed.
        inputView.setInputErrorInfo(getString(R.string.reset_password_send_mail_ok));
        progressDialog.dismiss();
    }

    @Override
    public void onRequestFail(ResponseException exception) {
        // The server message is parsed as HTML, so any tags in it render as formatting instead of
        // showing as raw text.
        ToastUtil.showToastShort(this, Html.fromHtml(exception.getResultMsg()));
        progressDialog.dismiss();
    }

    @Override
    public void onRequestFinish() {
        // Dismissing here as well covers any outcome that reaches finish without going through
        // success or failure.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_password_btn:
                // The typed text is the only data sent; the result comes back through the four
                // listener callbacks above.
                final String name= inputView.getInputText();
                userModel.requestNewPassword(name, this);
                break;
        }//end switch
    }
    protected SampleTopBar2 createTopBar(){
        SampleTopBar2 sampleTopBar = new SampleTopBar2(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected OnClickListener getLeftButtonClickListener() {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getString(R.string.reset_password);
            }

            @Override
            protected int getRightButtonIcon() {
                // A zero icon, a zero text resource and a null listener give the right button
                // nothing to show or do.
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
        return sampleTopBar;

    }

}
