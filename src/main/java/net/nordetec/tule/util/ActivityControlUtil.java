/*
 * Keeps a static list of activities so any code can find or close them: activities join with add
 * and leave with remove, the finish methods walk the list calling finish, and finishProgram then
 * ends the process. The list is shared by every caller, and its insertion order decides which
 * activity isLast treats as newest.
 */
package net.nordetec.tule.util;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityControlUtil {
    private static ArrayList<Activity> activityList = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /** Whether the activity is the newest registered one that is not destroyed. */
    public static boolean isLast(Activity activity) {
        // Scans from the last entry down and skips destroyed ones, so the first live entry
        // decides; an empty or all-destroyed list gives false.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (!activityList.get(i).isDestroyed()) {
                return activityList.get(i) == activity;
            }
        }
        return false;
    }

    public static void finishActivity(Class<Activity> className) {

        for (Activity act : activityList) {
            if (act.isFinishing()) {
                continue;
            }
            // Compares the exact runtime class, so subclasses do not match, and the break means
            // only the first matching activity that is not already finishing is finished.
            if (act.getClass() == className) {
                act.finish();
                break;
            }
        }
    }

    public static void finishAllActivities() {
        for (Activity act : activityList) {
            act.finish();
        }
    }

    public static void finishProgram() {
        for (Activity act : activityList) {
            act.finish();
        }
        // Ends this app's own process once each registered activity has been asked to finish.
        Process.killProcess(Process.myPid());
    }

    public void finishProgramTwo() {
        try {
            Activity temp;
            Log.i("coder", "exit all application");
            Log.i("coder", "activities size:" + activityList.size());
            Iterator<Activity> iterator = activityList.iterator();
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (!temp.isFinishing()) {
                    Log.i("coder", temp.getClass().getName()
                            + "----");
                    temp.finish();
                }
            }
            System.exit(0);

        } catch (Exception e) {
            Log.e("coder", e.getMessage());
        } finally {
            System.exit(0);
        }
    }

    public void exitSystem() {
        System.exit(0);
    }
}
