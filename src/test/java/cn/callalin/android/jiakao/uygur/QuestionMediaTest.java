/*
 * Opens sequential practice for each subject and checks two media cases. A question's picture must
 * open in a zoom dialog holding a bitmap of the expected width, and a question's video must begin
 * playing from a file on disk. The picture comes from the KEMU_1 practice on page 6. For the
 * video, the 科目四 tab at index 0 is tapped before a second practice is started from the KEMU_4 home
 * page.
 */
package cn.callalin.android.jiakao.uygur;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.common.view.MyVideoView;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A question's picture opens in the zoom dialog, a question's video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionMediaTest {

    @Before
    public void setUp() {
        freshQuestionDb();
    }

    /**
     * Depth-first search of the view tree; returns the first PhotoView met in child order, or null
     * when the tree has none.
     */
    private static PhotoView findPhotoView(View view) {
        if (view instanceof PhotoView) {
            return (PhotoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoView found = findPhotoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureZoomsInDialogAndVideoPlays() throws Exception {
        MainActivity main = startHome();
        Practice2 practice = startPractice(clickAndGetStarted(main,
                homePage(main, KemuStyle.KEMU_1).findViewById(R.id.practice), Practice2.class)).get();
        // Page index 6 is the seventh question, the one carrying a picture.
        practice.viewPager.setCurrentItem(6);
        idle(100);
        View page = currentPage(practice);
        assertTrue(questionText(page).endsWith("这个标志表示禁止通行。"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.jiakao_question_image_container).getVisibility());
        page.findViewById(R.id.jiakao_question_image).performClick();
        idle(100);
        // The latest dialog is taken to be the one opened by the tap on the picture.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        PhotoView photo = findPhotoView(zoom.getWindow().getDecorView());
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // 科目四, question 103 carries a video.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
        assertEquals("科目四", ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(0).performClick();
        idle(100);
        practice = startPractice(clickAndGetStarted(main,
                homePage(main, KemuStyle.KEMU_4).findViewById(R.id.practice), Practice2.class)).get();
        practice.viewPager.setCurrentItem(2);
        idle(100);
        page = currentPage(practice);
        assertTrue(questionText(page).endsWith("如视频所示，驾驶人在弯道处超车的做法是正确的。"));
        MyVideoView video = (MyVideoView) page.findViewById(R.id.jiakao_video_view);
        // Playback start is polled for up to 15 seconds of real time instead of after a fixed
        // idle, so the assertion does not depend on how long the start takes.
        waitUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jiakao_video_frame_layout).getVisibility());
        // The shadow records the path handed to the video view; File.length() returns 0 for a
        // missing file, so a 9072-byte result also proves the file exists there.
        File media = new File(shadowOf(video).getVideoPath());
        assertEquals(9072, media.length());
    }
}
