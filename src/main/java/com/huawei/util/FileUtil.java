/*
 * Static helpers that read one line of a file, check that a path exists, and check that rule
 * objects use only the keys className, methods and keywords. The existence and key checks print a
 * message and end the JVM with status 1 on failure instead of throwing.
 */
package com.huawei.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件读取工具
 *
 **/
public class FileUtil {
    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);
    private static final List<String> KEY_WORD_LIST = new ArrayList<>(Arrays.asList("className", "methods", "keywords"));

    /**
     * 按行读取
     *
     * @param filePath 文件路径
     * @param lineNum  行号
     * @return 文件内容
     */
    public static String readByLine(String filePath, int lineNum) {
        // Lines are counted from 1 and read in sequence until lineNum is reached; FileReader uses
        // the platform default charset.
        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String line;
            int currentLine = 1;
            while ((line = br.readLine()) != null) {
                if (currentLine == lineNum) {
                    // Double quotes become single quotes, so say("hi") comes back as say('hi').
                    return line.replaceAll("\"", "'");
                }
                currentLine++;
            }
        } catch (IOException e) {
            log.error("Failed to read the file line by line.");
        }
        // Returned when lineNum is past the end or below 1, and when reading fails.
        return "";
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    public static void checkFileExist(String filePath) {
        Path path = Paths.get(filePath);
        // 使用 Files.exists() 方法检查文件是否存在
        if (!Files.exists(path)) {
            System.out.println("The file or folder does not exist.");
            System.exit(1);
        }
    }

    /**
     * 检查JsonArray中的key值
     *
     * @param jsonArray 规则数组，每个元素为JsonObject
     */
    public static void checkKeysInJsonArray(JsonArray jsonArray) {
        jsonArray.forEach(item -> {
            // getAsJsonObject throws if an element is not a JSON object.
            checkKeysInJsonObject(item.getAsJsonObject());
        });
    }

    /**
     * 检查JsonObject中的key值
     *
     * @param jsonObject 待检查的规则对象
     */
    public static void checkKeysInJsonObject(JsonObject jsonObject) {
        // Only unknown keys fail; missing keys are accepted, so an empty object passes.
        jsonObject.keySet().forEach(key -> {
            if (!KEY_WORD_LIST.contains(key)) {
                System.out.println("The rule file format is incorrect.");
                System.exit(1);
            }
        });
    }
}
