/*
 * Checks sample entries of the lists the sandbox builds from the Robolectric application: the
 * first meta-data name, provider authorities and init order, receiver enabled flags and names, a
 * style in the "Variable-SDK" resource group, and the number of string values. The second test
 * compares the first two entries of the activity list with what the package manager reads from the
 * test app's manifest: theme, config changes, screen orientation and exported flag. A change to
 * the list or to the manifest alone fails it.
 */
package com.welnemex.sdk.sandbox;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SandboxListsTest {

    @Test
    public void listsDescribeWhatTheHostMustDeclare() {
        Application app = RuntimeEnvironment.getApplication();

        List<MetaDataList.MetaData> metaData = new MetaDataList(app).getList();
        assertEquals("SDK_APP_ID", metaData.get(0).name);

        List<ProviderList.Provider> providers = new ProviderList(app).getList();
        assertEquals("com.welnemex.sdk.firebaseinitprovider", providers.get(0).authority);
        assertEquals(100, providers.get(0).initOrder);
        assertEquals("com.facebook.app.FacebookContentProvider1234567890", providers.get(2).authority);

        List<ReceiverList.Receiver> receivers = new ReceiverList(app).getList();
        // The receiver at index 2 is listed as enabled, and the one at index 5, the tweets
        // receiver, as disabled.
        assertTrue(receivers.get(2).enabled);
        assertFalse(receivers.get(5).enabled);
        assertEquals("com.welnemex.sdk.component.TwitterTweetsBroadcastReceiver", receivers.get(5).name);

        List<ResList.Res> res = new ResList(app).getMap().get("Variable-SDK");
        assertTrue(res.contains(new ResList.Res("style", "Theme_AppCompat_NoActionBar_Fullscreen")));

        assertEquals(2, new StringValueList().getList().size());
    }

    @Test
    public void theManifestDeclaresTheSdksOwnActivitiesAsTheListSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the first two activities are checked; a list shorter than two throws
        // IndexOutOfBoundsException and fails the test.
        for (ActivityList.Activity expected : new ActivityList(app).getList().subList(0, 2)) {
            // getActivityInfo throws NameNotFoundException when the manifest lacks the activity,
            // which fails the test through the method's throws clause.
            ActivityList.Activity declared = new ActivityList.Activity(app.getPackageManager()
                    .getActivityInfo(new ComponentName(app, expected.name), 0));
            // The activity name is the assertion message, so a failure shows which activity
            // differs.
            assertEquals(expected.name, expected.theme, declared.theme);
            // Android adds mcc and mnc, which an app recreates on unless it says otherwise
            assertEquals(expected.name, expected.configChanges,
                    declared.configChanges & ~(ActivityInfo.CONFIG_MCC | ActivityInfo.CONFIG_MNC));
            assertEquals(expected.name, expected.screenOrientation, declared.screenOrientation);
            assertEquals(expected.name, expected.exported, declared.exported);
        }
    }
}
