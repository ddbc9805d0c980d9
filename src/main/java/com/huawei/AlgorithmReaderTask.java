/*
 * Runs one scan: reads the ruler and keyword files, checks their keys and binds them to a list of
 * AlgorithmsKey objects and a ScanRuler, parses the project source, then passes both
 * configurations, the parser and the two paths to AlgorithmMatcher, whose start call does the
 * matching and output.
 */
package com.huawei;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.huawei.entity.AlgorithmsKey;
import com.huawei.entity.ScanRuler;
import com.huawei.parse.AlgorithmMatcher;
import com.huawei.parse.AlgorithmScanParser;
import com.huawei.util.FileUtil;
import com.huawei.util.JsonUtil;
import com.huawei.util.ScanRulerReader;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlgorithmReaderTask {
    private static final Logger log = LoggerFactory.getLogger(AlgorithmReaderTask.class);

    private String projectPath;
    private String rulerFilePath;
    private String keywordFilePath;
    private String outFilePath;

    public AlgorithmReaderTask(String projectPath, String rulerFilePath, String keywordFilePath, String outFilePath) {
        this.projectPath = projectPath;
        this.rulerFilePath = rulerFilePath;
        this.keywordFilePath = keywordFilePath;
        this.outFilePath = outFilePath;
    }

    public void start() {
        System.out.println("Started to parse non-SM algorithms.");
        ScanRulerReader rulerReader = new ScanRulerReader(rulerFilePath);
        String rulerContent = rulerReader.readFile();
        ScanRulerReader keywordReader = new ScanRulerReader(keywordFilePath);
        String keywordContent = keywordReader.readFile();
        // An empty ruler or keyword file ends the run here, before any JSON parsing or source scan.
        if (rulerContent.isEmpty() || keywordContent.isEmpty()) {
            log.error("Failed to obtain the configuration file.");
            return;
        }
        Gson gson = new Gson();

        // The ruler text is parsed twice, first as a raw JsonArray for the key check and then into
        // typed AlgorithmsKey objects, so it must be a top-level JSON array.
        FileUtil.checkKeysInJsonArray(gson.fromJson(rulerContent, JsonArray.class));
        List<AlgorithmsKey> rulerDetail = JsonUtil.fromJsonToList(rulerContent, AlgorithmsKey.class);

        // The keyword text must be a single JSON object; Gson's getAsJsonObject throws
        // IllegalStateException for any other top-level value.
        FileUtil.checkKeysInJsonObject(JsonParser.parseString(keywordContent).getAsJsonObject());
        ScanRuler keywords = JsonUtil.fromJson(keywordContent, ScanRuler.class);

        // 解析项目源码
        AlgorithmScanParser algorithmParser = new AlgorithmScanParser(projectPath);
        // parse runs before the matcher is built, because the matcher receives this same parser
        // instance.
        algorithmParser.parse();

        // 根据规则和关键字匹配解析结果并输出
        AlgorithmMatcher algorithmMatcher = new AlgorithmMatcher(rulerDetail, keywords, algorithmParser, projectPath, outFilePath);
        algorithmMatcher.start();
    }
}
