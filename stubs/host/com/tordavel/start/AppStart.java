// The start command: runs the app under Robolectric as a user would, against the stand-in servers
// (stubs/host/com/tordavel/stub). Not part of the app. See the README for the command and options.
package com.tordavel.start;

import android.app.Activity;
import com.tordavel.app.R;
import com.tordavel.stub.StubRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Ui.launch();
        // The splash waits 2 s before it routes.
        Ui.idle(2100);
        screen = Ui.next(screen);
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty() && screen.findViewById(R.id.btnLogin) != null) {
            String[] account = login.split(":", 2);
            Ui.type(screen, R.id.edAccount, account[0]);
            Ui.type(screen, R.id.edPassword, account[1]);
            Ui.tap(screen, R.id.btnLogin);
            screen = Ui.next(screen);
        }
        Ui.idle(1500);
        String file = System.getProperty("start.png", "target/start.png");
        Ui.shot(screen, file);
        System.out.println("[start] on screen: " + screen.getClass().getName());
        System.out.println("[start] visible texts: " + Ui.texts(screen.getWindow().getDecorView()));
        System.out.println("[start] picture of the screen: " + file);
    }
}
