/*
 * Opens a full-screen page that shows the logged-in user's nickname, centred, at text size 20; a
 * tap anywhere on it finishes the page and returns to the game.
 */
package com.welnemex.sdk.core.ui.window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnemex.sdk.core.data.session.UserSession;

/**
 * The page the float icon opens: the logged-in user's name; a tap closes it.
 */
public class FloatViewPluginActivity extends Activity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, FloatViewPluginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView userView = new TextView(this);
        userView.setGravity(Gravity.CENTER);
        userView.setTextSize(20);
        // The nickname is read once, at creation; a later change shows only when the page is
        // opened again.
        userView.setText(UserSession.getInstance().getNickName());
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the activity underneath, which is the one that called launch.
                finish();
            }
        });
        setContentView(userView);
    }
}
