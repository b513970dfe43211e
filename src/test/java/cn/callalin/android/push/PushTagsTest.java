package cn.callalin.android.push;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P5: once registered at the app start, addTag binds a tag on the backend, removeTag unbinds it,
 * and listTags answers the backend's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTagsTest {

    @Test
    public void addTagAndRemoveTagDoWhatTheySayAndListTagsAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
        PushManager push = PushManager.getInstance();

        push.addTag("vip");
        assertTrue(backendTopics().contains("vip"));
        assertTrue(push.listTags().contains("vip"));
        assertTrue(push.listTags().contains("h5"));

        push.removeTag("vip");
        assertFalse(backendTopics().contains("vip"));
        assertFalse(push.listTags().contains("vip"));
        assertTrue(push.listTags().contains("h5"));

        // a device with no topic yet binds its first tag too
        RuntimeEnvironment.getApplication().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE)
                .edit().putString("topics", "").commit();
        push.addTag("vip");
        assertTrue(backendTopics().contains("vip"));
    }

    private static java.util.List<String> backendTopics() {
        return Arrays.asList(RuntimeEnvironment.getApplication()
                .getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("topics", "").split(","));
    }
}
