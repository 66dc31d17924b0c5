/*
 * Finds the current process's name by trying several sources in turn, and decides whether this is
 * the app's main process. getProcessName caches the first non-empty result. It tries the platform
 * API (Android P and later), then reflection on ActivityThread, then /proc/<pid>/cmdline, and
 * finally the running-process list when AppConfig is enabled. isMainProcess compares that name
 * with the package name, falls back to a pid check when no name was found, and caches the answer
 * in mainProcessFlag.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.autonavi.utils.io.IOUtil;
import com.bailongma.global.AMapAppGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 进程名称获取工具类
 */

public class ProcessNameUtil {

    /**
     * An empty or null value means not yet resolved, so a failed lookup is tried again on the next
     * call.
     */
    public static String processName = null;
    /**
     * Boxed so that null can mean not yet computed; once assigned it is never reset.
     */
    public static Boolean mainProcessFlag;

    /**
     * 通过 ActivityManager 查找当前 pid 对应的进程名
     */
    @Nullable
    public static String getProcessNameFromManager(Context context){
        if (context == null){
            return null;
        }
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The first entry whose pid equals ours gives the name. If the list is null or the
            // service lookup fails, the resulting exception is caught and logged, and null is
            // returned.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()){
                if (processInfo.pid == android.os.Process.myPid()){
                    return processInfo.processName;
                }
            }
        } catch (Throwable e){
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 依次尝试各种方案获取进程名，结果会被缓存
     */
    public static String getProcessName(Context context){
        if (!TextUtils.isEmpty(processName)){
            return processName;
        }
        processName = getProcessNameFromApi();
        if (!TextUtils.isEmpty(processName)){
            return processName;
        }
        processName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(processName)){
            return processName;
        }
        processName = getProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)){
            return processName;
        }

        // Reached only when the API, reflection and /proc sources all gave null or empty. With the
        // config disabled, the last empty result is returned as is.
        AppConfig appConfig = ServiceLocator.get(AppConfig.class);
        // 终极方案
        if (appConfig.isEnabled()){
            processName = getProcessNameFromManager(context);
            if (!TextUtils.isEmpty(processName)){
                return processName;
            }
        }
        return processName;
    }

    public static String getProcessNameByReflection(){
        String name = null;
        try{
            // currentProcessName is a static hidden method, hence the null receiver and
            // setAccessible. A non-String result leaves the name null.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String){
                name = (String) result;
            }
        } catch (Throwable e){
            Logger.logError(e);
        }
        return name;
    }

    /**
     * 通过 Android 系统 API 获取
     */
    @Nullable
    public static String getProcessNameFromApi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 通过解析 /proc/pid/cmdline 文件获取
     */
    @Nullable
    public static String getProcessNameFromProc(){
        String name = null;
        BufferedReader reader = null;
        try{
            File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(cmdline));
            // cmdline holds NUL-separated arguments, and trim strips edge characters up to space,
            // NUL included. So "com.app" followed by NUL becomes "com.app". An empty file makes
            // readLine return null, and the resulting exception is logged and null returned.
            name = reader.readLine().trim();
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            IOUtil.closeQuietly(reader);
        }
        return name;
    }

    /**
     * 以第一个同名进程为准，判断其 pid 是否为当前进程
     */
    public static boolean isCurrentProcessNamed(String processName){
        int pid = android.os.Process.myPid();
        Application application = AMapAppGlobal.getApplication();
        ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry whose name matches, ignoring case, decides. A match with another
        // pid returns false without looking further, and no match returns false.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()){
            if (processInfo.processName.equalsIgnoreCase(processName)){
                return processInfo.pid == pid;
            }
        }
        return false;
    }

    /**
     * 判断当前进程是否是主进程
     */
    public static boolean isMainProcess(){
        if (mainProcessFlag == null){
            Application application = AMapAppGlobal.getApplication();
            String pkgName = application.getPackageName();
            String processName = getProcessName(AMapAppGlobal.getApplication());
            // Example: with package "com.example", the name "com.example:push" gives false and
            // "com.example" gives true. The pid check runs only when no source produced a name.
            if (processName != null){
                mainProcessFlag = processName.equalsIgnoreCase(pkgName);
            } else {
                mainProcessFlag = isCurrentProcessNamed(pkgName);
            }
        }
        return mainProcessFlag;
    }
}
