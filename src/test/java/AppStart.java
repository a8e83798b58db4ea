/*
 * The start of the app under the Robolectric host (README: mvn -q test -Dtest=AppStart): it starts the stand-in team
 * server, launches the manifest's launcher activity with the real Application, keeps the main looper turning while
 * the app talks to the server, then prints the visible texts of the screen it shows and writes target/screen.png.
 */
import android.app.Activity;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		Activity screen = host.run(3000);
		System.out.println("== " + screen.getClass().getName());
		for (String text : AppHost.texts(screen)) {
			System.out.println(text);
		}
		AppHost.screenshot(screen, "target/screen.png");
	}
}
