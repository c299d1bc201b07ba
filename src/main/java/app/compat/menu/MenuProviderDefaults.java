/*
 * Two static methods take a MenuProvider and a Menu and do nothing, one for the prepare callback
 * and one for the closed callback.
 */
package app.compat.menu;

import android.view.Menu;

import androidx.core.view.MenuProvider;

/**
 * MenuProvider 默认方法的空实现
 */
public final class MenuProviderDefaults {
    public static void defaultOnPrepareMenu(final MenuProvider provider, final Menu menu) {
    }

    public static void defaultOnMenuClosed(final MenuProvider provider, final Menu menu) {
    }
}
