package com.huawei.entity;

import java.util.List;

/**
 * One report entry: the scanned source file and its hits.
 */
public class ReportDetail {

    private String filePath;

    private List<ReportHits> hits;

    /**
     * Builds JSON text by hand in the same way as ReportHits.toString, so a list of entries prints
     * as one JSON array.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\n");
        sb.append("\"filePath\":").append("\"").append(filePath).append("\",").append("\n");
        sb.append("\"hits\":").append(hits).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHits(List<ReportHits> hits) {
        this.hits = hits;
    }
}
