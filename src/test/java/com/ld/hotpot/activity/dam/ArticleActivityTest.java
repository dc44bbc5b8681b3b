/*
 * Follows an article from the posts tab. The article page of that tab lists articles from the
 * server, and tapping one opens the article screen showing its title, share count and a body that
 * is loaded into a web view. Sharing then opens a menu whose poster option shows a poster dialog
 * with the title, the author name and the phone number, and saving it reports success.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J88 read and share an article, J99 save its poster. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Test
    public void anArticleFromThePostsTabShowsItsTextAndSharesAPoster() {
        ScreenDriver.logIn();
        MainActivity main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.btn_cate).performClick();
        ScreenDriver.idle();
        View dam = main.getSupportFragmentManager().findFragmentByTag("dam").getView();
        ScreenDriver.clickText(dam, "文章");
        // Two seconds of main-looper time pass after switching to the article page, before its
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The article page is the pager's third child view, and its list holds the articles.
        RecyclerView list = ((ViewPager) dam.findViewById(R.id.vp)).getChildAt(2).findViewById(R.id.recycle_view);
        ScreenDriver.waitFor("articles", () -> list.getAdapter() != null);
        ScreenDriver.item(list, 0);
        assertTrue(ScreenDriver.texts(list).containsAll(List.of("火锅的七种吃法", "从锅底到蘸料，一篇讲清楚。", "毛肚为什么要七上八下")));

        ScreenDriver.item(list, 0).performClick();
        ArticleActivity article = ScreenDriver.next(main);
        ScreenDriver.waitFor("article", () -> ScreenDriver.texts(article.findViewById(android.R.id.content)).contains("火锅的七种吃法"));
        assertTrue(ScreenDriver.texts(article.findViewById(android.R.id.content)).contains("该文章已分享5次"));
        // The body is loaded as data with a base address, so it is checked in what the shadow web
        // view recorded rather than in view texts.
        assertTrue(shadowOf(article.webView).getLastLoadDataWithBaseURL().data.contains("火锅讲究锅底、食材与蘸料的搭配。"));

        article.findViewById(R.id.btn_share).performClick();
        // The share data arrives asynchronously, so the test waits until a dialog offering the
        // poster option is showing.
        ScreenDriver.waitFor("share data", () -> ScreenDriver.dialog() != null && ScreenDriver.texts(ScreenDriver.dialog().getWindow().getDecorView()).contains("分享海报"));
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "分享海报");
        Dialog poster = ScreenDriver.dialog();
        assertTrue(ScreenDriver.texts(poster.getWindow().getDecorView()).containsAll(List.of("火锅的七种吃法", "张三", "13800000001")));
        // Pending main-thread work runs before the save button is pressed.
        ScreenDriver.idle();
        poster.findViewById(R.id.btn_xz).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
