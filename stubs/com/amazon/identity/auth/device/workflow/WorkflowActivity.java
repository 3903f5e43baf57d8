// Stand-in for Login with Amazon (not rebuilt here): the activity that hosts the sign-in flow (only its presence is checked).
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;

public class WorkflowActivity extends Activity {
}
