/*
 * Tests the circle feed on main tab 5 and the post screen that adds to it, using the seeded
 * "circle" data that the tests change through seed(). The feed loads ten posts per page and
 * appends more on scrolling to the end. Tapping a post's image opens a full-screen viewer that is
 * given the image URL. Posting is checked for the 500-character limit and for a picker that takes
 * at most three images, hiding its add button when full. A new post must land at the top of the
 * feed.
 */
package com.tordavel.app.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.jph.takephoto.app.TakePhotoImpl;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.start.Ui;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class CircleTest extends AppTestCase {
    /**
     * Permission requests are recorded as started activities with this action, so they are skipped
     * to reach the picker's intent.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void feedPagesByTenAndOpensAnImageFullScreen() throws Exception {
        List<Object> circle = seed("circle");
        // The seed's 2 posts plus 10 copies make 12. The first page shows 10, and scrolling to row
        // 9 loads the other 2.
        for (int i = 0; i < 10; i++) circle.add(circle.get(1));
        MainActivity main = tabWithRows(5, 10);
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        View row = rv.getChildAt(0);
        assertEquals("小明 2024-05-05 21:00:00 刚收到试用的加湿器，很安静！",
                text(row, R.id.tvUserName) + " " + text(row, R.id.tvDateTime) + " " + text(row, R.id.tvContent));
        RecyclerView images = row.findViewById(R.id.rvImages);
        assertEquals(2, images.getAdapter().getItemCount());
        rv.smoothScrollToPosition(9);
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 12);

        rv.scrollToPosition(0);
        // After scrolling back, the image list is polled until both children are laid out again
        // before one is tapped.
        Ui.waitFor(() -> images.getChildCount() == 2);
        images.getChildAt(1).performClick();
        Activity big = Ui.next(main);
        // The second image was tapped, so the viewer is given that image's URL.
        assertEquals("http://accountappapi.mall.example/img/s1b.png", big.getIntent().getStringExtra("EXTRA_IMAGE_URL"));
        ImageView image = big.findViewById(R.id.imageView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
        Ui.waitFor(() -> image.getDrawable() != null);
    }

    /** What the system picker hands back after that many images were chosen. */
    private static Intent picked(Activity post, int count) throws Exception {
        ClipData clip = null;
        // Each image is a real 4x4 PNG in the cache directory, so the picker result can be read.
        // The first item creates the ClipData and later items are added to it; a count of 0 leaves
        // it null.
        for (int i = 0; i < count; i++) {
            File f = new File(post.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) clip = new ClipData("images", new String[] {"image/png"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        return picked;
    }

    @Test
    public void postWithPickedImagesShowsAtTheTopOfTheFeed() throws Exception {
        MainActivity main = tabWithRows(5, 2);
        Ui.tap(main, R.id.btnPost);
        Activity post = Ui.next(main);
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 501; i++) tooLong.append('字');
        Ui.type(post, R.id.etContent, tooLong.toString());
        // The counter shows the length over the limit, such as 501/500, instead of cutting the
        // text.
        assertEquals("501/500", text(post.getWindow().getDecorView(), R.id.tvContentCount));
        Ui.tap(post, R.id.btnPost);
        assertEquals("字数过长", toast());
        // The refused post sends nothing, because the seed still holds its 2 posts.
        assertEquals(2, seed("circle").size());

        Ui.tap(post, R.id.btnAddImage);
        Ui.allow(post); // the pick goes on once the user allows reading the images
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(post).getNextStartedActivityForResult();
        while (pick != null && PERMISSIONS.equals(pick.intent.getAction())) pick = Shadows.shadowOf(post).getNextStartedActivityForResult();
        assertEquals(TakePhotoImpl.REQUEST_PICK_MULTIPLE, pick.requestCode);
        // Two images are returned for the pick request, so the picker shows 2 and the add button
        // stays visible.
        Shadows.shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, picked(post, 2));
        RecyclerView picker = post.findViewById(R.id.recyclerViewPicker);
        Ui.waitFor(() -> picker.getChildCount() == 2);
        assertEquals(View.VISIBLE, post.findViewById(R.id.btnAddImage).getVisibility());
        Ui.tap(post, R.id.btnAddImage);
        pick = Shadows.shadowOf(post).getNextStartedActivityForResult();
        Shadows.shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, picked(post, 1));
        Ui.waitFor(() -> picker.getChildCount() == 3);
        // A third image fills the picker, which hides the add button; deleting one brings the
        // button back.
        assertEquals(View.GONE, post.findViewById(R.id.btnAddImage).getVisibility());
        picker.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        Ui.waitFor(() -> picker.getChildCount() == 2);
        assertEquals(View.VISIBLE, post.findViewById(R.id.btnAddImage).getVisibility());

        String words = "今天的试用品到了" + tooLong.substring(0, 292); // 300 characters, within the 500 shown
        Ui.type(post, R.id.etContent, words);
        Ui.tap(post, R.id.btnPost);
        Ui.waitFor(post::isFinishing);
        assertEquals("发布成功", toast());
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        // The feed grows from 2 to 3 posts with the new text first, and that post carries the 2
        // images left after the delete.
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() > 0
                && words.equals(text(rv.getChildAt(0), R.id.tvContent)));
        RecyclerView images = rv.getChildAt(0).findViewById(R.id.rvImages);
        assertEquals(2, images.getAdapter().getItemCount());
    }
}
