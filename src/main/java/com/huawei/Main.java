package com.huawei;

import com.huawei.util.FileUtil;
import com.huawei.util.ThreadPoolUtils;

import java.util.concurrent.TimeUnit;

/**
 * Starts one scan: checks the arguments, then runs AlgorithmReaderTask on the common thread pool.
 */
public class Main {
    /**
     * Longest time one scan may run before it is cancelled.
     */
    private static final long SCAN_TIMEOUT_MINUTES = 60L;

    public static void main(String[] args) {
        if (args.length != 4) {
            System.out.println("Usage: java -jar algorithm-scanner.jar <projectPath> <rulerFile> <keywordFile> <outFile>");
            System.exit(1);
        }
        FileUtil.checkFileExist(args[0]);
        FileUtil.checkFileExist(args[1]);
        FileUtil.checkFileExist(args[2]);
        AlgorithmReaderTask task = new AlgorithmReaderTask(args[0], args[1], args[2], args[3]);
        ThreadPoolUtils.getInstance().submitWithTimeout(() -> {
            task.start();
            return null;
        }, SCAN_TIMEOUT_MINUTES, TimeUnit.MINUTES);
        // AlgorithmMatcher exits with 0 once the report is written, so reaching this line means no
        // report was written: a configuration file was empty, the scan failed or it timed out.
        System.exit(1);
    }
}
