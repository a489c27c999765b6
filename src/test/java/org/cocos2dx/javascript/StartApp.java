package org.cocos2dx.javascript;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app with Robolectric as the host (README: "Start"): AppActivity goes through its start
 * as Android takes it, then the scripts the game was handed are printed and the screen is written
 * to target/start.png. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppActivity app = Engine.start();

        List<String> scripts = Engine.scripts();
        System.out.println("Scripts handed to the game during the start: " + scripts.size());
        for (String script : scripts) {
            System.out.println("  " + script);
        }
        View screen = app.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
