/*
 * Checks that the agreement and privacy pages open in the web page screen from both places that
 * link to them. From the first-run dialog they open through two clickable spans, and from the
 * login screen through two buttons. The two places load the pages from different base addresses,
 * and the test pins down each one.
 */
package com.ld.hotpot.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebDetailActivityTest {

    @Test
    public void theAgreementAndPrivacyPagesOpenFromTheFirstRunDialogAndFromLogin() {
        Activity launch = ScreenDriver.launch();
        TextView terms = ScreenDriver.dialog().findViewById(R.id.tv_content);
        // The spans come back in text order: index 0 opens the agreement and index 1 opens the
        // privacy page.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals("https://app-server.example/dlp_xieyi.html", page(launch));
        links[1].onClick(terms);
        assertEquals("https://app-server.example/dlp_yinsi.html", page(launch));

        ScreenDriver.server();
        LoginActivity login = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.btn_xieyi).performClick();
        assertEquals("https://api.example/dlp_xieyi.html", page(login));
        login.findViewById(R.id.btn_yinsi).performClick();
        assertEquals("https://api.example/dlp_yinsi.html", page(login));
        // The login screen is unregistered from the default bus so its registration does not carry
        // over into later tests in the same process.
        EventBus.getDefault().unregister(login);
    }

    /** Opens the page screen the app asked for and returns the address its web view loads. */
    private static String page(Activity from) {
        // Takes the activity that from started, which must be the web page screen, and reads the
        // last address its web view was asked to load.
        WebDetailActivity page = ScreenDriver.next(from);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
