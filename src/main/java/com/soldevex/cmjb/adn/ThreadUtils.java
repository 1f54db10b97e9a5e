package com.soldevex.cmjb.adn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The thread pool the custom-network adapters work on, so that the mediation's calling thread is
 * never held up, and the way back to the main thread for work that needs it.
 */
public class ThreadUtils {
    /**
     * A cached pool reuses idle threads and makes new ones as needed, so adapter work never queues
     * behind a fixed thread count.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        return POOL.submit(callable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // The runnable is posted, so it runs later on the main thread and never before this
        // returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
