package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelin.R;
import com.quadalix.WelcomeActivity;
import com.quadalix.cn.main.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.talbenor.data.TeamApplication;

import teamserver.TeamServer;

/**
 * The host's part of running the app under Robolectric: it starts the stand-in server, launches the manifest's
 * launcher activity with the real Application, turns the main looper while the app's threads talk to the server,
 * starts the activities the app asks for and brings back the one below when the top one finishes, with its result.
 */
public class AppHost {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();

	/** The previous test's app in this sandbox: its threads would otherwise reconnect and log in again. */
	private static TeamApplication previous;

	/** Starts the stand-in server if it is not running, and brings its state back to the seed. */
	public AppHost() throws Exception {
		if (previous != null) {
			previous.getTcpManager().onDestroyTcp();
		}
		previous = (TeamApplication) RuntimeEnvironment.getApplication();
		TeamServer.reset();
	}

	/**
	 * Logs in as a person would: the landing page's login button, the account and password typed, the login button.
	 * Returns the screen the app shows then (MainActivity on success).
	 */
	public Activity login(String account, String password) throws Exception {
		submitLogin(account, password);
		return runUntil(MainActivity.class, 8000);
	}

	/** The first part of login(): up to the login button's click. Returns the login screen. */
	public Activity submitLogin(String account, String password) throws Exception {
		launch();
		runUntil(WelcomeActivity.class, 8000);
		top().findViewById(R.id.login_text).performClick();
		Activity login = run(300);
		type((EditText) login.findViewById(R.id.login_account_edit), account);
		type((EditText) login.findViewById(R.id.login_password_edit), password);
		login.findViewById(R.id.login_text).performClick();
		return login;
	}

	/** Types into an edit box as a person does: the box takes the focus first. */
	public static void type(EditText edit, String text) {
		edit.requestFocus();
		edit.setText(text);
	}

	/** Launches the launcher activity as the home screen would. */
	public Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent, -1);
	}

	/** Starts an activity by intent, as another app or the system would. */
	public Activity start(Intent intent, int requestCode) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parcelled(intent));
		if (!stack.isEmpty()) {
			topController().pause().stop();
		}
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
		// The status-bar inset that a device's system gives each window; Robolectric gives none.
		Activity activity = controller.get();
		int h = activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setInsets(WindowInsets.Type.statusBars(), Insets.of(0, h, 0, 0)).build());
		return activity;
	}

	/** The intent as the started activity gets it on a device: its extras went through a Parcel (copies, not the caller's objects). */
	private static Intent parcelled(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			copy.setExtrasClassLoader(AppHost.class.getClassLoader());
			return copy;
		} finally {
			parcel.recycle();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private ActivityController<? extends Activity> topController() {
		return stack.get(stack.size() - 1);
	}

	/** Turns the main looper for the given time, following the activities the app starts and finishes. */
	public Activity run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			step();
			Thread.sleep(20);
		}
		return top();
	}

	/** Turns the looper until the top activity is of the given class, or the time is over. */
	public Activity runUntil(Class<? extends Activity> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end && (top() == null || !type.isInstance(top()))) {
			run(50);
		}
		// The last step may have just started it or handed it a result: one more turn lays that out.
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		return top();
	}

	private void step() throws Exception {
		if (stack.isEmpty()) {
			return;
		}
		ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		if (next != null && next.intent.getComponent() != null) {
			start(next.intent, next.requestCode);
			return;
		}
		// The top finishes: the one below comes back, with the result if it asked for one.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				int requestCode = requestCodes.get(i);
				ShadowActivity finished = shadowOf(activity);
				stack.get(i).pause().stop().destroy();
				stack.remove(i);
				requestCodes.remove(i);
				if (wasTop && !stack.isEmpty()) {
					if (requestCode >= 0) {
						shadowOf(top()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
					}
					topController().restart().resume();
				}
			}
		}
	}

	/**
	 * Clicks the visible view that shows this text as a finger would: its nearest parent that takes clicks, or the
	 * row of a list it sits in (item click), or the view itself.
	 */
	public static View tap(Activity activity, String text) {
		return tap(activity.getWindow().getDecorView(), text);
	}

	/** The same within a view tree of its own (a dialog's or a popup's). */
	public static View tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in " + root + " " + texts(root));
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return v;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return v;
			}
		}
		view.performClick();
		return view;
	}

	/** The first visible TextView that shows this text, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the visible TextViews (and so buttons and edit boxes) of the top screen, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The texts of the visible TextViews under a view (a popup's content, a list row), in order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	/** The texts of the visible TextViews of a dialog, in order. */
	public static List<String> texts(android.app.Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the top screen into a PNG file. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
