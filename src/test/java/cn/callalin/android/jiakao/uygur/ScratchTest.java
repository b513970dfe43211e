package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static java.io.PrintStream OUT;
    static { try { OUT = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/scratch_out.txt"), true, "UTF-8"); } catch (Exception e) { throw new RuntimeException(e); } }
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text=[" + ((TextView) v).getText() + "]";
        if (v instanceof CheckBox) s += " checked=" + ((CheckBox) v).isChecked() + " enabled=" + v.isEnabled();
        OUT.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        new File("/data/data/cn.callalin.android.jiakao.uygur/databases/question.db").delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        dump(main.getWindow().getDecorView(), "");
        TextView practice = (TextView) main.findViewById(R.id.practice);
        practice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        OUT.println("NEXT " + next + " " + next.getExtras());
        Practice2 p = Robolectric.buildActivity(Practice2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        dump(p.getWindow().getDecorView(), "");
    }
}
