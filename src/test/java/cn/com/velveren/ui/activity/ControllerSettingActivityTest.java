/*
 * Checks ControllerSettingActivity. Its two switches start from stored preferences, and save
 * writes them back under "setting_http_or_https" and "setting_http_proxy". Save then relaunches
 * PandoraEntry 500 ms later, ending in exit, while the relaunch button does so at once.
 */
package cn.com.velveren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.velveren.NoExit;
import cn.com.velveren.R;

import com.blankj.utilcode.util.SPUtils;

import io.dcloud.PandoraEntry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ControllerSettingActivityTest {

    @Test
    public void switchesStoredThenRelaunch() {
        SPUtils.getInstance().put("setting_http_proxy", true);
        ControllerSettingActivity settings = Robolectric.setupActivity(ControllerSettingActivity.class);
        // The https flag was never stored, so its switch starts unchecked; the proxy flag was
        // stored true.
        assertFalse(settings.httpsSwitch.isChecked());
        assertTrue(settings.proxySwitch.isChecked());

        settings.httpsSwitch.setChecked(true);
        settings.proxySwitch.setChecked(false);
        settings.findViewById(R.id.setting_save).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("setting_http_or_https"));
        assertFalse(SPUtils.getInstance().getBoolean("setting_http_proxy"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Worked number: at 499 ms the relaunch is not yet due; one more ms reaches 500 and runs
        // it, and NoExit catches its System.exit(0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(app.getNextStartedActivity());
        NoExit.run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)));
        assertEquals(PandoraEntry.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // The relaunch button starts PandoraEntry and exits inside the click itself.
        NoExit.run(() -> settings.findViewById(R.id.setting_relaunch).performClick());
        assertEquals(PandoraEntry.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
