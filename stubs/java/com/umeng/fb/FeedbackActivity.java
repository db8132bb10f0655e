// Stand-in for the Umeng feedback SDK's screen: a text field and a send button; the text is
// POSTed as form field "content" to /feedback on the server the "emoji.server" setting names
// (the stub server). Without that setting nothing is sent and the screen says so.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the typed text on a background thread and closes the screen only after a 200 answer; it
 * keeps no list of earlier messages or developer replies, unlike the Umeng SDK's feedback screen,
 * which shows the whole conversation.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText content = new EditText(this);
        content.setHint("请输入您的意见");
        content.setMinLines(4);
        Button send = new Button(this);
        send.setText("发送");
        layout.addView(content);
        layout.addView(send);
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean sent = post(text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FeedbackActivity.this, sent ? "反馈已发送" : "发送失败", Toast.LENGTH_SHORT).show();
                                if (sent) {
                                    finish();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private static boolean post(String text) {
        String server = System.getProperty("emoji.server");
        if (server == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + "/feedback").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
