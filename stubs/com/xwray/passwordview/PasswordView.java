/*
 * Stand-in for the PasswordView widget library, which no registry here serves: a plain EditText
 * that hides what is typed. Only what the app uses is here.
 */
package com.xwray.passwordview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordView extends EditText {

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
