/*
 * A labelled text field: it inflates a layout with a key label, an editable value and an error
 * line, and forwards its setters and the text getter to those three views.
 */
package cn.pritenia.Meiye.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

public class EditTextWithUnderlineErrorMsg extends LinearLayout {
    private TextView keyTextView;
    private TextView errorTextView;
    private EditText valueEditText;

    public EditTextWithUnderlineErrorMsg(Context context) {
        // The one- and two-argument constructors chain into the three-argument one, so init runs
        // once whichever is used.
        this(context, null);
    }

    public EditTextWithUnderlineErrorMsg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public EditTextWithUnderlineErrorMsg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public EditTextWithUnderlineErrorMsg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this as root, so the layout's views become children of this LinearLayout;
        // the three ids looked up next must exist in it.
        LayoutInflater.from(context).inflate(R.layout.edittext_with_underline_errormsg, this);
        keyTextView = (TextView) findViewById(R.id.input_key_tv);
        errorTextView = (TextView) findViewById(R.id.input_error_info);
        valueEditText = (EditText) findViewById(R.id.input_value_et);
    }

    public void setInputKeyText(CharSequence text) {
        keyTextView.setText(text);
    }

    /**
     * Only the text changes here; the error view's visibility is left as the layout defines it.
     */
    public void setInputErrorInfo(CharSequence text) {
        errorTextView.setText(text);
    }

    public void setInputValueHint(CharSequence hint) {
        valueEditText.setHint(hint);
    }

    public void setInputValueText(CharSequence text) {
        valueEditText.setText(text);
    }

    public String getInputText() {
        // Returns a String copy of the current text, not the editor's live content.
        return valueEditText.getText().toString();
    }

    /**
     * Replaces the whole input type, so flags such as a password variation must be combined by the
     * caller into one value.
     */
    public void setInputType(int inputType) {
        valueEditText.setInputType(inputType);
    }
}
