package com.android.commonbase.Utils.Utils;

import com.android.commonbase.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程共用的后台线程池：数据库、文件和设备请求都经 execute 放到 UI 线程之外执行。
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        // Cached, so long device loops (heartbeat, socket reads) never starve other tasks; daemon
        // threads do not keep the process alive.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * An exception thrown by the task is logged, so it does not vanish with the pooled thread.
     */
    public void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
        });
    }
}
