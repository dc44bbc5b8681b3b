/*
 * Drives the post-publishing screen in Robolectric. Each test logs in and opens
 * ReleaseDamActivity, types text, and picks media through the add tile, the kind dialog and a
 * faked gallery result. It then taps the publish control and checks the toast, that the screen
 * finishes, and that the post shows on U1's centre or video list. Helpers build LocalMedia from
 * files written by ScreenDriver.image and find the publish control by its label. The last test
 * calls InternetRequestUtils.post directly with a file map and expects the answer to name the
 * uploaded file.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J97 publish a post of images or of a video. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDamActivityTest {
    private ReleaseDamActivity release;

    @Before
    public void open() {
        ScreenDriver.logIn();
        // Opened only after logIn, so the screen starts with a session already stored.
        release = ScreenDriver.open(ReleaseDamActivity.class);
    }

    @Test
    public void imagesAreUploadedAndThePostIsPublished() throws IOException {
        ((EditText) release.findViewById(R.id.et_content)).setText("晒晒我的火锅");
        // Two images are picked, so pick expects the list to hold three items: both images plus
        // the add tile.
        pick("图文", media("a.png", "image/png"), media("b.png", "image/png"));
        publish();
        // Publishing runs asynchronously, so the test polls until the activity is finishing, which
        // only happens on the success path.
        ScreenDriver.waitFor("published", release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(postsOfMine().contains("晒晒我的火锅"));
    }

    @Test
    public void aVideoIsPutToItsUploadUrlAndPublished() throws IOException {
        ((EditText) release.findViewById(R.id.et_content)).setText("看我涮肥牛");
        // Video media gets no compress path from media(), so the screen has to use the file's own
        // path.
        pick("视频", media("v.mp4", "video/mp4"));
        publish();
        ScreenDriver.waitFor("published", release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new post is looked for on U1's video list rather than the post list, and the test
        // waits until its content shows the text.
        VideoListActivity videos = ScreenDriver.start(new Intent(release, VideoListActivity.class).putExtra("userId", "U1"));
        ScreenDriver.waitFor("my videos", () -> ScreenDriver.texts(videos.findViewById(android.R.id.content)).contains("看我涮肥牛"));
    }

    @Test
    public void missingTextOrMediaIsRefusedBeforeAnyUpload() throws IOException {
        // With nothing filled in, the text is checked first; once text is set, the missing media
        // is reported.
        publish();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_content)).setText("只有文字");
        publish();
        assertEquals("请上传图片或视频", ShadowToast.getTextOfLatestToast());

        pick("图文", media("c.png", "image/png"));
        RecyclerView list = release.findViewById(R.id.img_list);
        // Row 0 is the only picked image, and its close icon removes it, leaving only the add
        // tile, so publishing is refused again.
        ScreenDriver.item(list, 0).findViewById(R.id.iv_close).performClick();
        publish();
        assertEquals("请上传图片或视频", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void aFormWithAFileMapUploadsTheFiles() throws IOException {
        // A real file is written because the file map's value is a path that the upload has to
        // read.
        String path = ScreenDriver.image(release, "d.png").getPath();
        // A one-element array lets the anonymous callback store a result. Either the success data
        // or the error message lands here, so the wait ends on either outcome and the assertion
        // shows which one came back.
        String[] answer = new String[1];
        new InternetRequestUtils(release).post(new HashMap<>(), Map.of("files", path), "https://hotpot-port.example/file/uploadFileBatch",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onSuccess(String data) {
                        answer[0] = data;
                    }

                    @Override
                    public void onErrors(int code, String msg) {
                        answer[0] = msg;
                    }
                });
        ScreenDriver.waitFor("upload", () -> answer[0] != null);
        // The answer is also the assertion message, so a failure prints what the server returned.
        assertTrue(answer[0], answer[0].contains("d.png"));
    }

    /**
     * The adapter's last item is the add tile, and its first child opens the kind dialog. Choosing
     * a kind starts the gallery for a result, which is answered with RESULT_OK and the picked
     * list. For example, two images give 2 + 1 = 3 items.
     */
    private void pick(String kind, LocalMedia... picked) {
        RecyclerView list = release.findViewById(R.id.img_list);
        // Called before the tap, as ScreenDriver requires for the picker.
        ScreenDriver.allowPickerTap();
        ((ViewGroup) ScreenDriver.item(list, list.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), kind);
        ShadowActivity.IntentForResult gallery = shadowOf(release).getNextStartedActivityForResult();
        // Copied into a mutable ArrayList before it is packed into the result intent.
        List<LocalMedia> result = new ArrayList<>(List.of(picked));
        shadowOf(release).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        assertEquals(picked.length + 1, list.getAdapter().getItemCount());
    }

    /**
     * Both the path and the real path point at the written file. Images are also marked compressed
     * with that same path, so whichever path the screen reads, the file exists.
     */
    private LocalMedia media(String name, String type) throws IOException {
        File file = ScreenDriver.image(release, name);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType(type);
        if (type.startsWith("image")) {
            media.setCompressed(true);
            media.setCompressPath(file.getPath());
        }
        return media;
    }

    /**
     * Collects views whose text contains the publish label. The label's parent is clicked because
     * the label sits inside the clickable container. If nothing matches, hits.get(0) throws.
     */
    private void publish() {
        ArrayList<View> hits = new ArrayList<>();
        release.getWindow().getDecorView().findViewsWithText(hits, "发布", View.FIND_VIEWS_WITH_TEXT);
        ((View) hits.get(0).getParent()).performClick();
    }

    /**
     * Opens U1's centre, waits for the post adapter, and asks for row 0 before reading texts, as
     * the other helpers do.
     */
    private List<String> postsOfMine() {
        UserCenterActivity centre = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("userId", "U1"));
        RecyclerView posts = centre.findViewById(R.id.post_list);
        ScreenDriver.waitFor("my posts", () -> posts.getAdapter() != null);
        ScreenDriver.item(posts, 0);
        return ScreenDriver.texts(posts);
    }
}
