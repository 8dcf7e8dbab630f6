package com.ixrinix.galaxywars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays the device's part for the app under Robolectric: starts activities and services that the
 * app starts, creates surfaces, delivers results, and reports toasts, dialogs, notifications and
 * outside intents. Used by the start (Start) and the tests.
 */
public class Host {
	public static final int WIDTH = 854, HEIGHT = 480;
	public final List<String> log = new ArrayList<>();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Integer> requestCodes = new ArrayList<>();
	final List<Intent> requestIntents = new ArrayList<>();
	int toastsSeen = 0, dialogsSeen = 0;
	final Set<Integer> notificationsSeen = new HashSet<>();
	final Set<Integer> adsSeen = new HashSet<>();
	final List<ShadowActivity.IntentForResult> pendingStarts = new ArrayList<>();
	public File shotDir = new File("shots");

	/** The app's game services point at this machine (the stand-in's default port) unless a step says otherwise. The device takes two fingers. */
	public Host() {
		com.ixrinix.common.web.JSONServiceHelper.serverAddress = "http://127.0.0.1:8123";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
	}

	/** Opens the launcher screen as a tap on the app icon would. */
	public Host launch() {
		return open(MainMenuActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	public Host open(Class<? extends Activity> cls, Intent intent) {
		if (!stack.isEmpty()) {
			current().pause().stop();
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		requestCodes.add(-1);
		requestIntents.add(intent);
		createSurface();
		pump();
		return this;
	}

	public ActivityController<? extends Activity> current() {
		return stack.get(stack.size() - 1);
	}

	public Activity activity() {
		return current().get();
	}

	/** The game or menu surface of the current screen, if it has one. */
	public SurfaceView surface() {
		return findSurface(activity().getWindow().getDecorView());
	}

	static SurfaceView findSurface(View v) {
		if (v instanceof SurfaceView) return (SurfaceView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				SurfaceView s = findSurface(g.getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	/** Robolectric never calls the surface callbacks, so the host does, as the device would. */
	void createSurface() {
		SurfaceView s = surface();
		if (s instanceof SurfaceHolder.Callback) {
			SurfaceHolder.Callback cb = (SurfaceHolder.Callback) s;
			cb.surfaceCreated(s.getHolder());
			cb.surfaceChanged(s.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
	}

	/** Runs posted work, started activities and services until nothing new happens. */
	public void pump() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = startNextActivity() | runNextService() | finishCurrent();
			report();
			if (!changed) break;
		}
	}

	boolean startNextActivity() {
		// Robolectric hands started activities back newest first; a device starts them in order.
		List<ShadowActivity.IntentForResult> newest = new ArrayList<>();
		for (ShadowActivity.IntentForResult n; (n = shadowOf(activity()).getNextStartedActivityForResult()) != null; ) {
			newest.add(0, n);
		}
		pendingStarts.addAll(newest);
		if (pendingStarts.isEmpty()) return false;
		ShadowActivity.IntentForResult next = pendingStarts.remove(0);
		Intent intent = next.intent;
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		if (ri == null || ri.activityInfo == null || !pkg.equals(ri.activityInfo.packageName)) {
			say("intent: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
					+ (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			return true;
		}
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
		for (int i = 0; i < stack.size(); i++) {
			// singleTop / reorder to front: an open screen gets the intent
			if (stack.get(i).get().getClass().getName().equals(name) && i == stack.size() - 1) {
				callNewIntent(stack.get(i).get(), intent);
				return true;
			}
		}
		try {
			say("screen: " + name.substring(name.lastIndexOf('.') + 1));
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			current().pause().stop();
			// A copy is launched: the started intent must stay as recorded for its result to find it.
			Intent launch = new Intent(intent).setClassName(pkg, name);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
			stack.add(c);
			requestCodes.add(next.requestCode);
			requestIntents.add(intent);
			createSurface();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	static void callNewIntent(Activity a, Intent intent) {
		try {
			Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(a, intent);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A finished screen goes away; its result goes back to the one below, which resumes. */
	boolean finishCurrent() {
		Activity a = activity();
		if (!a.isFinishing()) return false;
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		Intent request = requestIntents.remove(requestIntents.size() - 1);
		done.pause().stop().destroy();
		if (stack.isEmpty()) {
			say("app closed");
			return false;
		}
		say("screen: " + activity().getClass().getSimpleName());
		if (requestCode >= 0) {
			ShadowActivity sa = shadowOf(a);
			shadowOf(activity()).receiveResult(request, sa.getResultCode(), sa.getResultIntent());
		}
		current().restart().resume();
		return true;
	}

	public boolean closed() {
		return stack.isEmpty();
	}

	/** Started services run their work here, on the host's thread, as a device's worker would. */
	boolean runNextService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) return false;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Service s = Robolectric.buildService(cls, intent).create().get();
			Method m = cls.getDeclaredMethod("onHandleIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(s, intent);
			s.onDestroy();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	void report() {
		SurfaceView s = stack.isEmpty() ? null : surface();
		if (s != null && s.getParent() instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) s.getParent();
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = g.getChildAt(i);
				if (v instanceof com.google.android.gms.ads.AdView && ((com.google.android.gms.ads.AdView) v).loaded && adsSeen.add(System.identityHashCode(v))) {
					say("ad: banner loaded, " + v.getWidth() + "x" + v.getHeight() + " at y " + v.getTop());
				}
			}
		}
		if (toastsSeen < ShadowToast.shownToastCount()) {
			toastsSeen = ShadowToast.shownToastCount();
			say("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			if (d instanceof AlertDialog) {
				say("dialog: " + shadowOf((AlertDialog) d).getTitle() + " | " + shadowOf((AlertDialog) d).getMessage());
			} else {
				say("dialog: " + d.getClass().getSimpleName());
			}
		}
		for (Notification n : notifications()) {
			if (notificationsSeen.add(System.identityHashCode(n))) {
				say("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	public List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	void say(String line) {
		log.add(line);
		System.out.println(line);
	}

	public boolean saw(String prefix) {
		for (String l : log) if (l.startsWith(prefix)) return true;
		return false;
	}

	// ---- steps ---------------------------------------------------------------------------

	/** A field of the app's own objects, declared on its class or a superclass: tests find buttons and state by it. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw e;
			}
		}
	}

	/** Taps the middle of the Rect held in the owner's field. */
	public void tap(Object owner, String rectField) throws Exception {
		android.graphics.Rect r = (android.graphics.Rect) field(owner, rectField);
		tap(r.centerX(), r.centerY());
	}

	/** The user taps what the screen shows, so a frame is drawn first (panels lay out their buttons as they draw). */
	public void tap(int x, int y) {
		frame();
		View v = surface();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		pump();
	}

	public void drag(int x1, int y1, int x2, int y2) {
		View v = surface();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x2, y2, 0));
		pump();
	}

	/** Two fingers centred on X, Y move apart (FACTOR above 1) or together (below 1). */
	public void pinch(int x, int y, float factor) {
		View v = surface();
		// The span stays wide enough for a pinch.
		float from = 200 / Math.min(1f, factor), to = from * factor;
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x, y, from, 1));
		v.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from, 2));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10, 2));
		}
		v.dispatchTouchEvent(fingers(t, t + 220, MotionEvent.ACTION_POINTER_UP | second, x, y, to, 2));
		v.dispatchTouchEvent(fingers(t, t + 230, MotionEvent.ACTION_UP, x, y, to, 1));
		pump();
	}

	/** One or two fingers on a line through X, Y, SPAN apart. */
	static MotionEvent fingers(long down, long t, int action, int x, int y, float span, int count) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = x + (i == 0 ? -span : span) / 2;
			c[i].y = y;
		}
		return MotionEvent.obtain(down, t, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Presses at X, Y for MS milliseconds of the game's time (a held button), then lets go. */
	public void hold(int x, int y, long ms) {
		View v = surface();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		waitMs(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		pump();
	}

	/** A showing dialog takes the back key first, as on a device. */
	public void back() {
		Dialog d = dialog();
		if (d != null) d.onBackPressed();
		else activity().onBackPressed();
		pump();
	}

	/** Delivers a push message (the RECEIVE broadcast) as the device's push service would. */
	public void push(int type, long gameId, String message) {
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
		i.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		i.putExtra("message", message);
		i.putExtra("messageType", String.valueOf(type));
		i.putExtra("gameId", String.valueOf(gameId));
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		pump();
	}

	/** Taps the latest notification: the status bar cancels an auto-cancel one and sends its intent. */
	public void tapNotification() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification latest = null;
		for (StatusBarNotification s : nm.getActiveNotifications()) {
			if (latest == null || s.getPostTime() >= latest.getPostTime()) latest = s;
		}
		if (latest == null) {
			say("no notification");
			return;
		}
		Notification n = latest.getNotification();
		if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(latest.getTag(), latest.getId());
		n.contentIntent.send();
		pump();
	}

	/** Lets the game thread and background work run for a while. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pump();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Lets work run until the condition holds, at most MS milliseconds (background threads may be slow). */
	public void waitFor(java.util.function.BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			waitMs(20);
		}
	}

	public Bitmap frame() {
		Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		SurfaceView s = surface();
		if (s != null) {
			synchronized (s.getHolder()) {
				((com.ixrinix.common.game.IGameView) s).onDraw(c);
			}
			// Views laid over the surface (an ad banner) are drawn on top.
			ViewGroup parent = (ViewGroup) s.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				if (v != s) {
					c.save();
					c.translate(v.getLeft(), v.getTop());
					v.draw(c);
					c.restore();
				}
			}
		} else {
			View root = activity().getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, WIDTH, HEIGHT);
			root.draw(c);
		}
		return b;
	}

	public File shot(String name) throws Exception {
		shotDir.mkdirs();
		File f = new File(shotDir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		say("shot: " + f.getPath());
		return f;
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public void dialogButton(boolean positive) {
		AlertDialog d = (AlertDialog) dialog();
		d.getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		pump();
	}

	View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	View byId(String id) {
		int resId = activity().getResources().getIdentifier(id, "id", activity().getPackageName());
		return resId == 0 ? null : root().findViewById(resId);
	}

	public void type(String id, String text) {
		((EditText) byId(id)).setText(text);
		pump();
	}

	/** Clicks a view by id name or by its text; a list row (a preference, a dialog choice) is clicked through its list. */
	public void click(String idOrText) {
		View v = byId(idOrText);
		if (v == null) v = byText(root(), idOrText);
		if (v == null) throw new IllegalArgumentException("no view " + idOrText);
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof ListView) {
			ListView list = (ListView) row.getParent();
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		pump();
	}

	static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = byText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Runs the start's steps, separated by ';'. */
	public void run(String steps) throws Exception {
		for (String step : steps.split(";")) {
			String[] a = step.trim().split("\\s+", 3);
			if (a[0].isEmpty()) continue;
			say("> " + step.trim());
			switch (a[0]) {
				case "tap": tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
				case "drag": {
					String[] p = step.trim().split("\\s+");
					drag(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
					break;
				}
				case "hold": {
					String[] p = step.trim().split("\\s+");
					hold(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Long.parseLong(p[3]));
					break;
				}
				case "pinch": {
					String[] p = step.trim().split("\\s+");
					pinch(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Float.parseFloat(p[3]));
					break;
				}
				case "back": back(); break;
				case "wait": waitMs(Long.parseLong(a[1])); break;
				case "shot": shot(a[1]); break;
				case "dialog": dialogButton("positive".equals(a[1])); break;
				case "type": type(a[1], a.length > 2 ? a[2] : ""); break;
				case "click": click(step.trim().substring(6).trim()); break;
				case "push": {
					String[] p = step.trim().split("\\s+", 4);
					push(Integer.parseInt(p[1]), Long.parseLong(p[2]), p.length > 3 ? p[3] : null);
					break;
				}
				case "notification": tapNotification(); break;
				case "server": com.ixrinix.common.web.JSONServiceHelper.serverAddress = a[1]; break;
				default: throw new IllegalArgumentException("unknown step " + step);
			}
			if (closed()) break;
		}
	}
}
