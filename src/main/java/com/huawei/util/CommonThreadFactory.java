/*
 * Makes unstarted pool threads, each named from the module-purpose prefix built once in the
 * constructor plus a counter shared by all calls.
 */
package com.huawei.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂，线程名为 "模块-用途-序号"，如 "dbmp-common-1"
 *
 **/
public class CommonThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement is atomic, so concurrent calls never get the same number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public CommonThreadFactory(String module, String purpose) {
        this.namePrefix = module + "-" + purpose + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
    }
}
