/*
 * Tracks the app's open screens in one static stack that every instance shares, and push appends,
 * so the last element is the screen the user sees. Lookups find screens by class simple name, by
 * exact class or by instanceof. Finish helpers close the screens above a named one, the top
 * screen, one screen by class, or all of them. Most stack methods read activities without a null
 * check, so push must run once first; getTop, getPrevious, getTopShortActivity, containsClass and
 * finishAll handle a null stack.
 */
package activity.stack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import page.contract.RefreshablePage;
import com.brirevik.android.app.ui.page.audio.AudioBookActivity;
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity;
import com.brirevik.android.app.ui.page.base.BaseActivity;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.me.setting.SettingActivity;
import com.brirevik.android.app.ui.page.shorts.ShortActivity;
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity;
import com.brirevik.android.app.ui.page.web.H5PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {
	public static ActivityStack instance;
	/**
	 * The oldest screen is at index 0 and the top at size-1. Only finish2, finishTop and finishAll
	 * remove entries; finishAbove and finishByClass call finish() but leave the screens listed.
	 */
	public static Stack<BaseActivity> activities;
	public static int mode = 2;

	/**
	 * Created on first call; all state is static, so every instance shares it.
	 */
	public static ActivityStack getInstance() {
		if (instance == null){
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * Compares references, so with two readers stacked only the one on top gets true.
	 */
	public static void updateVisibility(RefreshablePage page, Activity current, Activity top) {
		page.setVisible(current == top);
	}

	public static void showPage(RefreshablePage page) {
		page.setVisible(true);
	}

	/**
	 * Only shows, never hides. A screen whose simple name matches is skipped unless it implements
	 * RefreshablePage, and each match is shown on its own UI thread.
	 */
	public void showByName(String name) {
		for (Activity activity : activities) {
			if (activity instanceof RefreshablePage) {
				RefreshablePage page = (RefreshablePage) activity;
				if(TextUtils.equals(activity.getClass().getSimpleName(), name)){
					activity.runOnUiThread(()->{
						showPage(page);
					});
				}
			}
		}

	}

	/**
	 * top is read once before the loop, so every posted update compares against the same screen
	 * even if the stack changes first. Finishing, destroyed or non-refreshable screens keep their
	 * visibility.
	 */
	public void refreshVisible() {
		Activity top = getTop();
		for (Activity activity : activities) {
			if (activity instanceof RefreshablePage) {
				final RefreshablePage page = (RefreshablePage) activity;
				if (!activity.isFinishing() && !activity.isDestroyed() && page.isRefreshable()) {
					activity.runOnUiThread(()->{
						updateVisibility(page, activity, top);
					});
				}
			}
		}
	}

	/**
	 * Like every name-based getter except getBookActivity, this scans from the bottom and returns
	 * the earliest-pushed screen with that simple name.
	 */
	public BaseActivity getSettingActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(SettingActivity.class.getSimpleName())) {
				return activities.get(i);
			}
		}
		return null;
	}

	/**
	 * Creates the stack on first push, and duplicates are kept, so pushing a screen twice lists it
	 * twice.
	 */
	public void push(BaseActivity activity) {
		if (activities == null) {
			activities = new Stack<>();
		}
		activities.add(activity);
	}


	/**
	 * With [Main, Book, Setting, Web], finishAbove("Book") finishes Setting and Web and returns 1,
	 * and those screens stay in the stack. It returns -1 with nothing finished when no name
	 * matches.
	 */
	public int finishAbove(String activityname) {
		int index = indexOfName(activityname);
		if (index != -1 && index != activities.size() - 1) {
			for (int i = index + 1; i < activities.size(); i++) {
				activities.get(i).finish();
			}
		}
		return index;
	}

	/**
	 * 获取当前的activity(即位于堆栈顶部的activity）
	 */
	public BaseActivity getTop() {
		if (activities != null && activities.size() != 0) {
			return activities.lastElement();
		}
		return null;
	}

	/**
	 * The screen on top (the one the user sees), or null.
	 */
	public BaseActivity currentActivity() {
		return getTop();
	}

	public BaseActivity getCurrentActivity() {
		return getTop();
	}

	public BaseActivity getTopActivity() {
		return getTop();
	}

	public BaseActivity getTopBaseActivity() {
		return getTop();
	}

	/**
	 * The short-story reader nearest the top, or null.
	 */
	public ShortActivity getTopShortActivity() {
		if (activities == null) {
			return null;
		}
		// Scans from the top down with instanceof, so subclasses count, unlike the exact
		// simple-name match in getShortActivity.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i) instanceof ShortActivity) {
				return (ShortActivity) activities.get(i);
			}
		}
		return null;
	}

	public boolean hasBookOrShort() {
		return getBookActivity() != null ||
				getShortActivity() != null;
	}

	/**
	 * 结束堆栈顶部的activity
	 */
	public void finishTop() {
		// Needs a non-empty stack, since lastElement throws NoSuchElementException when it is
		// empty.
		finish2(activities.lastElement());
	}

	/**
	 * 结束指定的activity
	 *
	 */
	public void finish2(Activity activity) {
		// Removes the first occurrence before calling finish(); a null argument does nothing.
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}
	/**
	 * Subclasses are ignored, and only the lowest match is finished; it stays in the stack.
	 */
	public void finishByClass(Class<?> clazz){
		for (Activity ac : activities) {
			if (ac.getClass().equals(clazz)) {
				ac.finish();
				break;
			}
		}
	}
	/**
	 * 结束所有的activity
	 */
	public void finishAll() {
		if (activities != null) {
			int size = activities.size();
			for (int i = 0; i < size; i++) {
				if (activities.get(i) != null) {
					activities.get(i).finish();
				}
			}
			activities.clear();
		}
	}

	/**
	 * 得到音频书籍音频activity
	 */
	public BaseActivity getAudioBookActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(AudioBookActivity.class.getSimpleName())) {
				return activities.get(i);
			}
		}
		return null;
	}

	public BookDetailActivity getBookDetailActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(BookDetailActivity.class.getSimpleName())) {
				return (BookDetailActivity) activities.get(i);
			}
		}
		return null;
	}

	public Activity getH5PayActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(H5PayActivity.class.getSimpleName())) {
				return activities.get(i);
			}
		}
		return null;
	}

	public Activity getMainActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** The reader in front: a chapter picked in the contents opens a second reader over the first. */
	public BookActivity getBookActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().getSimpleName().equals(BookActivity.class.getSimpleName())) {
				return (BookActivity) activities.get(i);
			}
		}
		return null;
	}

	public Activity getTaskCenterActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(TaskCenterActivity.class.getSimpleName())) {
				return activities.get(i);
			}
		}
		return null;
	}

	public ShortActivity getShortActivity() {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(ShortActivity.class.getSimpleName())) {
				return (ShortActivity) activities.get(i);
			}
		}
		return null;
	}

	public ShortAudioBookActivity getShortAudioBookActivity(){
		for (int i = 0; i < activities.size(); i++) {
			if(activities.get(i).getClass().getSimpleName().equals(ShortAudioBookActivity.class.getSimpleName())){
				return (ShortAudioBookActivity) activities.get(i);
			}
		}
		return null;
	}

	/**
	 * Compares references; an empty stack also gives true, as both sides are null.
	 */
	public boolean isTopBook() {
		return getTop() == getBookActivity();
	}


	public int getSize() {
		return activities.size();
	}

	/**
	 * With [A, B, C] this returns B, and with a single screen it returns that screen itself.
	 */
	public BaseActivity getPrevious() {
		if (activities != null && activities.size() != 0) {
			if (activities.size() == 1){
				return activities.get(activities.size() - 1);
			}
			return activities.get(activities.size() - 2);
		}
		return null;
	}

	/**
	 * The lowest matching index wins, which finishAbove relies on; -1 when none matches.
	 */
	public int indexOfName(String name) {
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i).getClass().getSimpleName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches full class names over at most 1000 running services; a null or empty name returns
	 * false without a query.
	 */
	public boolean isServiceRunning(Context context, String ServiceName) {
		if (TextUtils.isEmpty(ServiceName))
			return false;
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(1000);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(ServiceName))
				return true;
		}
		return false;
	}


	/**
	 * Uses exact class equality, so a subclass of clazz does not count; a null stack gives false.
	 */
	public boolean containsClass(Class<?> clazz) {
		if (activities != null) {
			for (Activity listActivity : activities) {
				if (listActivity.getClass().equals(clazz)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Kills each listed process except the current one, then the current one last, since ending it
	 * first would stop the loop.
	 */
	public void killAllProcesses(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.pid != Process.myPid()) {
				Process.killProcess(appProcess.pid);
			}
		}
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
