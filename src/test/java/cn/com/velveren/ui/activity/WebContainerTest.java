package cn.com.velveren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.com.velveren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Test
    public void showsTheUrlAndBackCloses() {
        WebContainer container = Robolectric.buildActivity(WebContainer.class,
                new Intent().putExtra("url", "https://shop.example/#/pages/about")).setup().get();
        WebView webView = container.findViewById(R.id.web_view);
        assertEquals("https://shop.example/#/pages/about", shadowOf(webView).getLastLoadedUrl());
        container.findViewById(R.id.web_back).performClick();
        assertTrue(container.isFinishing());
    }
}
