package com.huawei.entity;

import java.util.List;

/**
 * The keyword file's object: the SM algorithm names that are not reported.
 */
public class ScanRuler {

    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
