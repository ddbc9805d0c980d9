/*
 * Carries one reported hit as sixteen String fields: the matched line's number, begin and end
 * index and text, three lines of context on each side, a trace status, and the line number, index
 * range, text and file path of an assignment. Callers fill it through the setters and read it
 * through the getters. toString renders the fields as a quoted, JSON-shaped text block, while
 * equals and hashCode compare and hash all sixteen fields in one fixed order, treating two nulls
 * as equal.
 */
package com.huawei.entity;

public class ReportHits {

    /**
     * Every field is a String, so indexes and line numbers are stored and compared as text: "7"
     * and "07" are different values to equals and hashCode.
     */
    private String lineIndexBegin;

    private String lineIndexEnd;

    private String lineNumber;

    private String lineText;

    /**
     * The After and Before fields hold context lines around lineText; toString writes them into
     * the output exactly as set, with no quote replacement.
     */
    private String lineTextAfter1;

    private String lineTextAfter2;

    private String lineTextAfter3;

    private String lineTextBefore1;

    private String lineTextBefore2;

    private String lineTextBefore3;

    /**
     * traceStatus has no constraint here; whatever string is set is written, compared and hashed
     * like the other fields.
     */
    private String traceStatus;

    /**
     * The assign fields describe a second location, with its own file given by assignFilePath; any
     * of them may stay null, in which case toString prints the text null for that entry.
     */
    private String assignLineNumber;

    private String assignIndexBegin;

    private String assignIndexEnd;

    private String assignLineText;

    private String assignFilePath;

    /**
     * Builds a brace-delimited block with one "key":"value" entry per line in field order, except
     * that assignFilePath is written before assignLineText. Every value is wrapped in double
     * quotes, so a null field comes out as the quoted text "null", because StringBuilder.append of
     * a null String appends those four letters.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\n");
        sb.append("\"lineIndexBegin\":").append("\"").append(lineIndexBegin).append("\",").append("\n");
        sb.append("\"lineIndexEnd\":").append("\"").append(lineIndexEnd).append("\",").append("\n");
        sb.append("\"lineNumber\":").append("\"").append(lineNumber).append("\",").append("\n");
        // Only lineText has its double quotes turned into single quotes, so a line such as s =
        // "a"; is written as s = 'a';. replaceAll is called directly on the field, so lineText
        // must be set before toString runs or a NullPointerException is thrown.
        sb.append("\"lineText\":").append("\"").append(lineText.replaceAll("\"", "'")).append("\",").append("\n");
        sb.append("\"lineTextAfter1\":").append("\"").append(lineTextAfter1).append("\",").append("\n");
        sb.append("\"lineTextAfter2\":").append("\"").append(lineTextAfter2).append("\",").append("\n");
        sb.append("\"lineTextAfter3\":").append("\"").append(lineTextAfter3).append("\",").append("\n");
        sb.append("\"lineTextBefore1\":").append("\"").append(lineTextBefore1).append("\",").append("\n");
        sb.append("\"lineTextBefore2\":").append("\"").append(lineTextBefore2).append("\",").append("\n");
        sb.append("\"lineTextBefore3\":").append("\"").append(lineTextBefore3).append("\",").append("\n");
        sb.append("\"traceStatus\":").append("\"").append(traceStatus).append("\",").append("\n");
        sb.append("\"assignLineNumber\":").append("\"").append(assignLineNumber).append("\",").append("\n");
        sb.append("\"assignIndexBegin\":").append("\"").append(assignIndexBegin).append("\",").append("\n");
        sb.append("\"assignIndexEnd\":").append("\"").append(assignIndexEnd).append("\",").append("\n");
        sb.append("\"assignFilePath\":").append("\"").append(assignFilePath).append("\",").append("\n");
        // The final entry has no trailing comma, so the block ends with a bare value before the
        // closing brace.
        sb.append("\"assignLineText\":").append("\"").append(assignLineText).append("\"").append("\n");
        sb.append("}").append("\n");
        return sb.toString();
    }

    /**
     * The getters return the stored references as they are; equals and hashCode read fields
     * through them, so a subclass overriding a getter changes both.
     */
    public String getLineIndexBegin() {
        return lineIndexBegin;
    }

    public String getLineIndexEnd() {
        return lineIndexEnd;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getLineText() {
        return lineText;
    }

    public String getLineTextAfter1() {
        return lineTextAfter1;
    }

    public String getLineTextAfter2() {
        return lineTextAfter2;
    }

    public String getLineTextAfter3() {
        return lineTextAfter3;
    }

    public String getLineTextBefore1() {
        return lineTextBefore1;
    }

    public String getLineTextBefore2() {
        return lineTextBefore2;
    }

    public String getLineTextBefore3() {
        return lineTextBefore3;
    }

    public String getTraceStatus() {
        return traceStatus;
    }

    public String getAssignLineNumber() {
        return assignLineNumber;
    }

    public String getAssignIndexBegin() {
        return assignIndexBegin;
    }

    public String getAssignIndexEnd() {
        return assignIndexEnd;
    }

    public String getAssignLineText() {
        return assignLineText;
    }

    public String getAssignFilePath() {
        return assignFilePath;
    }

    /**
     * Setters store the argument unchanged, with no null or format check.
     */
    public void setLineIndexBegin(String lineIndexBegin) {
        this.lineIndexBegin = lineIndexBegin;
    }

    public void setLineIndexEnd(String lineIndexEnd) {
        this.lineIndexEnd = lineIndexEnd;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

    public void setLineTextAfter1(String lineTextAfter1) {
        this.lineTextAfter1 = lineTextAfter1;
    }

    public void setLineTextAfter2(String lineTextAfter2) {
        this.lineTextAfter2 = lineTextAfter2;
    }

    public void setLineTextAfter3(String lineTextAfter3) {
        this.lineTextAfter3 = lineTextAfter3;
    }

    public void setLineTextBefore1(String lineTextBefore1) {
        this.lineTextBefore1 = lineTextBefore1;
    }

    public void setLineTextBefore2(String lineTextBefore2) {
        this.lineTextBefore2 = lineTextBefore2;
    }

    public void setLineTextBefore3(String lineTextBefore3) {
        this.lineTextBefore3 = lineTextBefore3;
    }

    public void setTraceStatus(String traceStatus) {
        this.traceStatus = traceStatus;
    }

    public void setAssignLineNumber(String assignLineNumber) {
        this.assignLineNumber = assignLineNumber;
    }

    public void setAssignIndexBegin(String assignIndexBegin) {
        this.assignIndexBegin = assignIndexBegin;
    }

    public void setAssignIndexEnd(String assignIndexEnd) {
        this.assignIndexEnd = assignIndexEnd;
    }

    public void setAssignLineText(String assignLineText) {
        this.assignLineText = assignLineText;
    }

    public void setAssignFilePath(String assignFilePath) {
        this.assignFilePath = assignFilePath;
    }

    /**
     * Returns true at once for the same instance, rejects null and non-ReportHits objects through
     * instanceof, then compares the sixteen fields one by one and returns false at the first that
     * differs. Each comparison treats two nulls as equal and a null against a non-null as unequal.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ReportHits)) return false;
        final ReportHits other = (ReportHits) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to accept only its own type.
        if (!other.canEqual(this)) return false;
        final Object this$lineIndexBegin = this.getLineIndexBegin();
        final Object other$lineIndexBegin = other.getLineIndexBegin();
        // Example: if this.lineIndexBegin is null and the other's is "3", the null branch tests
        // other$lineIndexBegin != null, which is true, so the method returns false.
        if (this$lineIndexBegin == null ? other$lineIndexBegin != null : !this$lineIndexBegin.equals(other$lineIndexBegin))
            return false;
        final Object this$lineIndexEnd = this.getLineIndexEnd();
        final Object other$lineIndexEnd = other.getLineIndexEnd();
        if (this$lineIndexEnd == null ? other$lineIndexEnd != null : !this$lineIndexEnd.equals(other$lineIndexEnd))
            return false;
        final Object this$lineNumber = this.getLineNumber();
        final Object other$lineNumber = other.getLineNumber();
        if (this$lineNumber == null ? other$lineNumber != null : !this$lineNumber.equals(other$lineNumber))
            return false;
        final Object this$lineText = this.getLineText();
        final Object other$lineText = other.getLineText();
        if (this$lineText == null ? other$lineText != null : !this$lineText.equals(other$lineText)) return false;
        final Object this$lineTextAfter1 = this.getLineTextAfter1();
        final Object other$lineTextAfter1 = other.getLineTextAfter1();
        if (this$lineTextAfter1 == null ? other$lineTextAfter1 != null : !this$lineTextAfter1.equals(other$lineTextAfter1))
            return false;
        final Object this$lineTextAfter2 = this.getLineTextAfter2();
        final Object other$lineTextAfter2 = other.getLineTextAfter2();
        if (this$lineTextAfter2 == null ? other$lineTextAfter2 != null : !this$lineTextAfter2.equals(other$lineTextAfter2))
            return false;
        final Object this$lineTextAfter3 = this.getLineTextAfter3();
        final Object other$lineTextAfter3 = other.getLineTextAfter3();
        if (this$lineTextAfter3 == null ? other$lineTextAfter3 != null : !this$lineTextAfter3.equals(other$lineTextAfter3))
            return false;
        final Object this$lineTextBefore1 = this.getLineTextBefore1();
        final Object other$lineTextBefore1 = other.getLineTextBefore1();
        if (this$lineTextBefore1 == null ? other$lineTextBefore1 != null : !this$lineTextBefore1.equals(other$lineTextBefore1))
            return false;
        final Object this$lineTextBefore2 = this.getLineTextBefore2();
        final Object other$lineTextBefore2 = other.getLineTextBefore2();
        if (this$lineTextBefore2 == null ? other$lineTextBefore2 != null : !this$lineTextBefore2.equals(other$lineTextBefore2))
            return false;
        final Object this$lineTextBefore3 = this.getLineTextBefore3();
        final Object other$lineTextBefore3 = other.getLineTextBefore3();
        if (this$lineTextBefore3 == null ? other$lineTextBefore3 != null : !this$lineTextBefore3.equals(other$lineTextBefore3))
            return false;
        final Object this$traceStatus = this.getTraceStatus();
        final Object other$traceStatus = other.getTraceStatus();
        if (this$traceStatus == null ? other$traceStatus != null : !this$traceStatus.equals(other$traceStatus))
            return false;
        final Object this$assignLineNumber = this.getAssignLineNumber();
        final Object other$assignLineNumber = other.getAssignLineNumber();
        if (this$assignLineNumber == null ? other$assignLineNumber != null : !this$assignLineNumber.equals(other$assignLineNumber))
            return false;
        final Object this$assignIndexBegin = this.getAssignIndexBegin();
        final Object other$assignIndexBegin = other.getAssignIndexBegin();
        if (this$assignIndexBegin == null ? other$assignIndexBegin != null : !this$assignIndexBegin.equals(other$assignIndexBegin))
            return false;
        final Object this$assignIndexEnd = this.getAssignIndexEnd();
        final Object other$assignIndexEnd = other.getAssignIndexEnd();
        if (this$assignIndexEnd == null ? other$assignIndexEnd != null : !this$assignIndexEnd.equals(other$assignIndexEnd))
            return false;
        final Object this$assignLineText = this.getAssignLineText();
        final Object other$assignLineText = other.getAssignLineText();
        if (this$assignLineText == null ? other$assignLineText != null : !this$assignLineText.equals(other$assignLineText))
            return false;
        final Object this$assignFilePath = this.getAssignFilePath();
        final Object other$assignFilePath = other.getAssignFilePath();
        if (this$assignFilePath == null ? other$assignFilePath != null : !this$assignFilePath.equals(other$assignFilePath))
            return false;
        return true;
    }

    /**
     * Returns true for any ReportHits, including subclasses; a subclass that overrides it to
     * require its own type makes equals return false against plain ReportHits objects in both
     * directions.
     */
    @SuppressWarnings("all")
    protected boolean canEqual(final Object other) {
        return other instanceof ReportHits;
    }

    /**
     * Folds the same sixteen fields, in the same order as equals, into result = result * 59 +
     * fieldHash, using 43 for a null field, so objects equal under equals always get the same
     * hash. The int arithmetic wraps silently on overflow, so the result may be negative.
     */
    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $lineIndexBegin = this.getLineIndexBegin();
        // Worked example with every field null: the first step gives 1 * 59 + 43 = 102, the second
        // 102 * 59 + 43 = 6061, and the same step repeats for all sixteen fields.
        result = result * PRIME + ($lineIndexBegin == null ? 43 : $lineIndexBegin.hashCode());
        final Object $lineIndexEnd = this.getLineIndexEnd();
        result = result * PRIME + ($lineIndexEnd == null ? 43 : $lineIndexEnd.hashCode());
        final Object $lineNumber = this.getLineNumber();
        result = result * PRIME + ($lineNumber == null ? 43 : $lineNumber.hashCode());
        final Object $lineText = this.getLineText();
        result = result * PRIME + ($lineText == null ? 43 : $lineText.hashCode());
        final Object $lineTextAfter1 = this.getLineTextAfter1();
        result = result * PRIME + ($lineTextAfter1 == null ? 43 : $lineTextAfter1.hashCode());
        final Object $lineTextAfter2 = this.getLineTextAfter2();
        result = result * PRIME + ($lineTextAfter2 == null ? 43 : $lineTextAfter2.hashCode());
        final Object $lineTextAfter3 = this.getLineTextAfter3();
        result = result * PRIME + ($lineTextAfter3 == null ? 43 : $lineTextAfter3.hashCode());
        final Object $lineTextBefore1 = this.getLineTextBefore1();
        result = result * PRIME + ($lineTextBefore1 == null ? 43 : $lineTextBefore1.hashCode());
        final Object $lineTextBefore2 = this.getLineTextBefore2();
        result = result * PRIME + ($lineTextBefore2 == null ? 43 : $lineTextBefore2.hashCode());
        final Object $lineTextBefore3 = this.getLineTextBefore3();
        result = result * PRIME + ($lineTextBefore3 == null ? 43 : $lineTextBefore3.hashCode());
        final Object $traceStatus = this.getTraceStatus();
        result = result * PRIME + ($traceStatus == null ? 43 : $traceStatus.hashCode());
        final Object $assignLineNumber = this.getAssignLineNumber();
        result = result * PRIME + ($assignLineNumber == null ? 43 : $assignLineNumber.hashCode());
        final Object $assignIndexBegin = this.getAssignIndexBegin();
        result = result * PRIME + ($assignIndexBegin == null ? 43 : $assignIndexBegin.hashCode());
        final Object $assignIndexEnd = this.getAssignIndexEnd();
        result = result * PRIME + ($assignIndexEnd == null ? 43 : $assignIndexEnd.hashCode());
        final Object $assignLineText = this.getAssignLineText();
        result = result * PRIME + ($assignLineText == null ? 43 : $assignLineText.hashCode());
        final Object $assignFilePath = this.getAssignFilePath();
        result = result * PRIME + ($assignFilePath == null ? 43 : $assignFilePath.hashCode());
        return result;
    }
}
