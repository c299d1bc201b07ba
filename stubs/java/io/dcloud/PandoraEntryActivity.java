package io.dcloud;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the uni-app host's page activity. The uni-app pages and their JavaScript engine are
 * not rebuilt; what stays is the bridge that the pages use to call the app's native modules: a
 * module is found by the name under which assets/dcloud_uniplugins.json registers it, made with
 * its page instance, and its {@link UniJSMethod} method called by name.
 */
public class PandoraEntryActivity extends FragmentActivity {

    /**
     * Calls a module method as a page does: each JSCallback parameter gets {@code callback}, the
     * others take {@code args} in order. Runs on the main thread when uiThread is true, else on a
     * thread of its own.
     */
    public void callModule(String module, String method, JSCallback callback, Object... args) throws Exception {
        UniModule instance = (UniModule) Class.forName(findModuleClass(module)).newInstance();
        instance.mUniSDKInstance = new UniSDKInstance(this);
        for (final Method m : instance.getClass().getMethods()) {
            UniJSMethod mark = m.getAnnotation(UniJSMethod.class);
            if (mark == null || !m.getName().equals(method)) continue;
            Class<?>[] types = m.getParameterTypes();
            final Object[] values = new Object[types.length];
            for (int i = 0, next = 0; i < types.length; i++) {
                values[i] = types[i] == JSCallback.class ? callback : args[next++];
            }
            Runnable call = () -> {
                try {
                    m.invoke(instance, values);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            };
            if (mark.uiThread()) runOnUiThread(call);
            else new Thread(call).start();
            return;
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    private String findModuleClass(String name) throws Exception {
        try (InputStream in = getAssets().open("dcloud_uniplugins.json")) {
            JSONArray groups = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("nativePlugins");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray plugins = groups.getJSONObject(i).getJSONArray("plugins");
                for (int j = 0; j < plugins.length(); j++) {
                    JSONObject plugin = plugins.getJSONObject(j);
                    if (name.equals(plugin.getString("name"))) return plugin.getString("class");
                }
            }
        }
        throw new ClassNotFoundException(name);
    }
}
