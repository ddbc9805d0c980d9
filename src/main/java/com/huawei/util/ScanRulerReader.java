/*
 * Reads the whole rule file at the path given to the constructor into one string.
 */
package com.huawei.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取扫描规则文件
 *
 **/
public class ScanRulerReader {
    private static final Logger log = LoggerFactory.getLogger(ScanRulerReader.class);

    private final String rulerFilePath;

    public ScanRulerReader(String rulerFilePath) {
        this.rulerFilePath = rulerFilePath;
    }

    /**
     * 读取文件
     * @return 文件内容
     */
    public String readFile() {
        String fileContent = "";
        File file = new File(this.rulerFilePath);
        try (Scanner scanner = new Scanner(file)){
            StringBuilder sb = new StringBuilder();
            while (scanner.hasNextLine()) {
                // nextLine drops line terminators and none are added back, so lines "a" and "b"
                // give "ab".
                sb.append(scanner.nextLine());
            }
            fileContent = sb.toString();
        } catch (FileNotFoundException e) {
            // A missing file is logged and an empty string returned, the same result as an empty
            // file.
            log.error("Failed to find the file.");
        }
        return fileContent;
    }
}
