package host;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import teamserver.TeamServer;

/**
 * Robolectric's runner, with the stand-in server kept outside the sandboxes: every test class shares the one server
 * that runs in this JVM, whatever sandbox its configuration needs. Each test method runs as a process of its own: it
 * gets a sandbox of its own (a key unique to the method), so the app's static singletons (AlarmLogic, Heartbeat,
 * DataBaseHelper...) do not carry the last test's Application into the next; and when it ends, the app threads it
 * started (reconnecting, push polling) end with it, as they would when the process dies, so that none of them logs in
 * again or takes a push in the next test. A service that the app binds is created and bound for real, as the system
 * would (the Application binds PushService).
 */
public class AppRunner extends RobolectricTestRunner {

	private static final String[] APP_PACKAGES = { "com.quadalix.", "com.lanvelin.", "org.talbenor.", "com.pritabex.",
			"com.clientlib." };

	private Set<Thread> before = new HashSet<Thread>();

	static {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("teamserver")
				.doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName()).build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		TeamServer.start();
		before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	@SuppressWarnings({ "deprecation", "removal" })
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread != Thread.currentThread() && !before.contains(thread) && runsAppCode(thread)) {
				thread.stop();
			}
		}
		super.afterTest(method, bootstrappedMethod);
	}

	private static boolean runsAppCode(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			for (String prefix : APP_PACKAGES) {
				if (frame.getClassName().startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
}
