/*
 * Checks how the SDK starts: where the app id, channel id and key come from, the oaid choice, each
 * init failure the game sees, the upgrade prompt, lifecycle counting, exit and permission results.
 * Settings are changed through AppConfig, the package's manifest meta-data or the server's
 * settings, and then init runs again to show the effect.
 */
package com.brilebex.sdk;

import static android.Manifest.permission.CAMERA;
import static com.example.game.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.brilebex.server.SdkServer;
import com.example.game.GameActivity;
import com.quicksdk.apiadapter.lanmao.SdkAdapter;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitTest extends GameTestBase {

    @Test
    public void hostConfigReachesTheSdk() {
        launch();
        // These are the host configuration's values as the test app sets them.
        assertEquals(1001, sdk.getAppID());
        assertEquals(7, sdk.getChannelID());
        assertEquals("game-key", sdk.getAppKey());
        // An oaid is looked up by default.
        assertNotNull(sdk.getDeviceInfo().oaid);
        assertTrue(BrileBex.isAvailable());
    }

    @Test
    public void manifestWinsOnlyWhenComplete() {
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.game").applicationInfo;
        Bundle metaData = app.metaData;
        // An appID alone in the manifest is not enough, so the host values are kept.
        metaData.putInt("brilebex-appID", 5);
        launch();
        assertEquals(1001, sdk.getAppID());
        metaData.putInt("brilebex-channelID", 3);
        metaData.putString("brilebex-appKey", "manifest-key");
        // With appID, channelID and appKey all present, init takes the manifest values.
        init("init onSuccess");
        assertEquals(5, sdk.getAppID());
        assertEquals("manifest-key", sdk.getAppKey());
        // Removing the meta-data makes init fall back to the host values.
        app.metaData = null;
        init("init onSuccess");
        assertEquals(1001, sdk.getAppID());
    }

    @Test
    public void oaidIsLookedUpUnlessTheParamsSayOtherwise() {
        launch();
        AppParams params = new AppParams();
        params.setAppID(1001);
        params.setChannelID(7);
        // A manual oaid replaces the lookup.
        params.setManualOAID("manual-oaid");
        BrileBex.initialize(activity, params);
        assertEquals("manual-oaid", sdk.getDeviceInfo().oaid);
        params.setManualOAID(null);
        // Disabling oaid with no manual value leaves it null.
        params.setDisableOAID(true);
        BrileBex.initialize(activity, params);
        assertNull(sdk.getDeviceInfo().oaid);
    }

    @Test
    public void initFailuresReachOnFailed() {
        launch();
        AppConfig config = AppConfig.getInstance();
        // An app id that is not a number fails init with the parse exception's message.
        config.setConfigValue("app_id", "x");
        init("init onFailed For input string");
        // A missing app id fails init as well.
        config.setConfigValue("app_id", null);
        init("init onFailed");
        // App id 0 is answered with rc 1.
        config.setConfigValue("app_id", "0");
        init("rc=1,");
        config.setConfigValue("app_id", "1001");
        // Without the WXPayEntryActivity declared, init fails with rc 999; the activity is
        // declared again right after.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, "com.example.game.wxapi.WXPayEntryActivity"));
        init("rc=999,");
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(new android.content.pm.ActivityInfo() {{
            packageName = "com.example.game";
            name = "com.example.game.wxapi.WXPayEntryActivity";
        }});
        // A stopped server makes init fail with rc -1 and leaves the SDK unavailable; a new server
        // is started so that stopAll has one to stop.
        server.stop();
        init("rc=-1,");
        server = SdkServer.start(activity);
        assertFalse(BrileBex.isAvailable());
    }

    @Test
    public void upgradePrompt() throws Exception {
        // A newer version on the server makes launch show an optional upgrade dialog that names
        // the version.
        server.settings.put("latestVersion", "2").put("latestVersionName", "2.0.0").put("actionUrl", "http://127.0.0.1:18089/download");
        launch();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(optional).getMessage().toString().contains("2.0.0"));
        // The negative button dismisses the dialog; idling the main looper lets the dismissal
        // finish.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());

        // A mandatory upgrade hides the negative button and holds back init's callback.
        server.settings.put("mandatoryUpgrade", true);
        GameActivity.calls.clear();
        SdkAdapter.getInstance().init(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog mandatory = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, mandatory.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(GameActivity.calls.isEmpty());
        // The positive button starts an activity with the download URL as its data.
        mandatory.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18089/download", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        launch();
        register();
        // Pause and resume lower and raise the SDK's active count by one, and hide and show the
        // ball.
        int active = sdk.getActiveCount();
        controller.pause();
        assertEquals(active - 1, sdk.getActiveCount());
        assertEquals(View.GONE, ball().getVisibility());
        controller.resume();
        assertEquals(active, sdk.getActiveCount());
        assertEquals(View.VISIBLE, ball().getVisibility());
        // Destroying the activity makes the SDK unavailable and drops the current user.
        controller.pause().stop().destroy();
        assertFalse(BrileBex.isAvailable());
        assertNull(sdk.getCurrentUser());
    }

    @Test
    public void exitAndInfo() {
        launch();
        SdkAdapter adapter = SdkAdapter.getInstance();
        adapter.exit(activity);
        // Exit succeeds at once, without an exit dialog of the SDK's own.
        assertEquals(Arrays.asList("init onSuccess", "exit onSuccess"), GameActivity.calls);
        assertFalse(adapter.isShowExitDialog());
        assertEquals("1", adapter.getSdkSubVersion());
        assertEquals("3.0.0", adapter.getChannelSdkVersion());
    }

    @Test
    public void permissionRequest() {
        launch();
        List<Integer> results = new ArrayList<>();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // A permission that is already granted answers 0 at once, without a request.
        BrileBex.requestPermission(activity, CAMERA, 1, (rc, message, data) -> results.add(rc));
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        // A denied permission is requested with code 2. The first result for it gives -1 and the
        // later grant gives 0, so the list ends up as 0, -1, 0.
        BrileBex.requestPermission(activity, CAMERA, 2, (rc, message, data) -> results.add(rc));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(0, -1, 0), results);
    }
}
