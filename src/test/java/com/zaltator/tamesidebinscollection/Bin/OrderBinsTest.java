/*
 * Checks the Order tab. With two bins picked, Order starts WebViewActivity with a form body in its
 * post extra, and the WebView inside must receive that same body, posted to the order form
 * address. PostingWebView is a Robolectric shadow registered through @Config. It records the
 * arguments of postUrl, which the test reads back through Shadow.extract.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltator.tamesidebinscollection.Misc.WebViewActivity;
import com.zaltator.tamesidebinscollection.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

public class OrderBinsTest extends BinTabsTest {

    /** Robolectric's WebView drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the activity posts.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The posted bytes are decoded as UTF-8 so they can be compared with the expected
            // text.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void orderPostsThePickedBinsToTheOrderForm() throws Exception {
        // The forename holds a space and an ampersand, so the expected body checks URL encoding:
        // %20 for the space and %26 for the ampersand.
        start("100011520101", "Ann & Bo");
        View page = openTab(2, Bin_TabBar_Order.class);
        View order = page.findViewById(R.id.buttonOrder);
        assertFalse(order.isEnabled());
        // The order bins are shown Black Recycling, Blue, Brown, Green Refuse.
        clickOn(page.findViewById(R.id.binView1));
        // binView1 and binView4 are the black and green bins here, giving green=1, black=1 and 0
        // for blue and brown.
        clickOn(page.findViewById(R.id.binView4));
        clickOn(order);

        Intent web = shadowOf(dashboard).getNextStartedActivity();
        String body = "uprn=100011520101&forename=Ann%20%26%20Bo&surname=Lee&green=1&black=1&blue=0&brown=0";
        assertEquals(body, web.getStringExtra("post"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is the first child of the content view. Shadow.extract returns the
        // registered PostingWebView shadow for it.
        PostingWebView webView = Shadow.extract(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://forms.council.example/forms/f1309landfill.asp", webView.postedUrl);
        assertEquals(body, webView.postedBody);

        // The selection was cleared: Order again asks for bins.
        clickOn(order);
        // The selection was cleared after ordering, so a second Order shows the prompt instead of
        // posting.
        assertEquals("Select the bins you wish to order.", latestDialogMessage());
    }
}
