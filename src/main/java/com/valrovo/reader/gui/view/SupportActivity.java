/*
 * Sends the user's text through UserManager.addComment and waits for onResult. onClick checks the
 * text, disables the send button and shows the progress view. onResult is called back by
 * UserManager, or directly on an encoding error; it restores the button and the progress view,
 * then either closes the screen or stays so the user can try again.
 */
package com.valrovo.reader.gui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.ThemeHelper;
import com.valrovo.user.ResultCallback;
import com.valrovo.user.UserManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

// Support: the user writes to the library; the text goes as an anonymous message (UserManager.addComment, no news id).
public class SupportActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback {

    private EditText textField;
    private Button sendButton;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_support);
        setTitle(R.string.nav_support);
        textField = (EditText) findViewById(R.id.text);
        sendButton = (Button) findViewById(R.id.send);
        progress = findViewById(R.id.progress);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so text made only of spaces counts as empty and shows the hint
        // toast.
        String text = textField.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.support_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until onResult, so the text cannot be sent again while a
        // request is pending.
        sendButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        try {
            // This activity is the callback that receives onResult.
            UserManager.getInstance(getApplicationContext()).addComment(0, text, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure is handled like a failed send, with code 3, so the button and
            // progress view are restored.
            onResult(3, null);
        }
    }

    @Override
    public void onResult(int resultCode, JSONObject result) {
        sendButton.setEnabled(true);
        progress.setVisibility(View.GONE);
        // Only code 5 counts as sent and closes the screen; any other code keeps the typed text on
        // screen for another try.
        if (resultCode == 5) {
            Toast.makeText(this, R.string.support_sent, Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, R.string.support_not_sent, Toast.LENGTH_LONG).show();
        }
    }
}
