package com.belmevo.brpro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's start: serves stubs/data with the feed server stand-in, points the app at it, boots
 * BrProApplication and the launcher activity under Robolectric, prints the visible texts and writes
 * target/screenshot.png. Run: mvn -q test -Dtest=Start [-Dextras=key=value,...] [-Dsection=news]
 * (sections: games, classification, artillery, simulator, news, offers, settings).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        MainActivity main = startMain(intent).get();
        // A match push opens its screen once the championship has loaded.
        for (int i = 0; i < 10 && intent.hasExtra("team1Key") && shadowOf(main).peekNextStartedActivity() == null; i++) settle();
        String section = System.getProperty("section", "");
        if (!section.isEmpty()) {
            main.openSection(main.getResources().getIdentifier("menuitem_" + section, "id", main.getPackageName()));
            settle();
        }
        // An activity the app routed to (push extras) is shown in place of the main screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity shown = main;
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        show(shown);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
