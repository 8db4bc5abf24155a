/*
 * Decides whether the app runs in an emulator and hands the boolean to the listener before
 * returning. detectSimple checks only Build fields. detect tries Build fields, then known QEMU
 * device files, then the ro.kernel.qemu property (unless setCheckQumeProps turned it off), and
 * stops at the first check that returns true. With debug on, each check that actually runs is
 * logged with its result.
 */
package com.solsavio;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * 模拟器检测. detectSimple 只看系统构建信息; detect 另外检查模拟器特有的文件, 以及 (可关闭的) QEMU 属性.
 * 结果在方法返回前同步交给监听.
 */
public final class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";
    /**
     * The existence of any one of these paths counts as an emulator sign; checkFiles stops at the
     * first path it finds.
     */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private boolean debug;
    /**
     * Defaults to true, so detect reads the system property unless a caller switches it off.
     */
    private boolean checkQemuProps = true;

    private EmulatorDetector() {
    }

    /**
     * The Context is not used; each call returns a fresh detector with debug off and the property
     * check on.
     */
    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EmulatorDetector setCheckQumeProps(boolean checkQemuProps) {
        this.checkQemuProps = checkQemuProps;
        return this;
    }

    public void detectSimple(OnEmulatorDetectorListener listener) {
        listener.onResult(log("build", checkBuild()));
    }

    public void detect(OnEmulatorDetectorListener listener) {
        // Because || short-circuits, later checks and their log lines are skipped once an earlier
        // check is true.
        listener.onResult(log("build", checkBuild()) || log("files", checkFiles())
                || (checkQemuProps && log("qemu props", checkQemuProps())));
    }

    private boolean checkBuild() {
        // Any single matching value is enough, except brand and device, which must both start with
        // generic to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || "google_sdk".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT);
    }

    private boolean checkFiles() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkQemuProps() {
        try {
            // SystemProperties is reached by reflection, and its static get(String) is invoked
            // with a null receiver.
            Object qemu = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.kernel.qemu");
            // Only the exact string 1 counts; an empty or any other value gives false.
            return "1".equals(qemu);
        } catch (Exception e) {
            // Any reflection or invocation failure counts as not an emulator, so detection does
            // not throw.
            return false;
        }
    }

    /**
     * Returns its input unchanged, which lets it wrap each check inside the boolean expression.
     */
    private boolean log(String check, boolean result) {
        if (debug) {
            Log.d(TAG, check + ": " + result);
        }
        return result;
    }
}
