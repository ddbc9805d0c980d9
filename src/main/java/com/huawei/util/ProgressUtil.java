/*
 * Prints a 33-character text progress bar, redrawn in place on one console line by a leading
 * carriage return.
 */
package com.huawei.util;

/**
 * 默认进度条bar的位数为33
 *
 **/
public class ProgressUtil {
    public static void generateProgressBar(int index, int listSize) {
        if (listSize == 0) {
            return;
        }
        // index is zero-based: the last of 4 items gives (3+1)*100/4 = 100.
        int progress = (int) ((index + 1) * 100.0 / listSize);
        System.out.print("\r" + "current process : ");
        for (int j = 0; j < 33; j++) {
            // At 0% one # is shown; at 100%, progress/3 is 33, so all 33 cells are #.
            if (j <= (progress / 3)) {
                System.out.print("#");
            } else {
                System.out.print(" ");
            }
        }
        System.out.print(" [" + progress + "%]");
    }
}
