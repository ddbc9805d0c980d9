/*
 * Scans every Java source under the project path for calls to configured algorithm methods and
 * reports those whose algorithm name argument is a string literal missing from the SM keyword
 * list. start() runs the steps in a fixed order: collect files, parse each one and match its
 * imports, turn the recorded invocation points into report details, then write the report and
 * exit. The matching methods all read the call and parameter maps produced by the
 * AlgorithmScanParser and add "!"-separated strings to the shared invocationPoints set. The report
 * builders later split those same strings back apart, so both sides must agree on their format.
 */
package com.huawei.parse;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.huawei.entity.AlgorithmsKey;
import com.huawei.entity.ReportDetail;
import com.huawei.entity.ReportHits;
import com.huawei.entity.ScanRuler;
import com.huawei.util.FileUtil;
import com.huawei.util.ProgressUtil;
import com.huawei.util.SystemUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlgorithmMatcher {
    private static final Logger log = LoggerFactory.getLogger(AlgorithmMatcher.class);
    private static final String ILLEGALS_FILE_NAME = "test";
    /**
     * Algorithm rules; each rule's class name is compared against imports and supplies the method
     * names to look for.
     */
    private final List<AlgorithmsKey> rulerDetail;
    private final ScanRuler keywords;
    private final AlgorithmScanParser algorithmParser;
    private final String projectPath;
    private final String outFilePath;
    /**
     * Captures the text between the first "[" and the next "]" of a call string, which holds the
     * "|"-separated "param>position" argument list.
     */
    private final Pattern pattern = Pattern.compile("\\[([^\\]]*)\\]");
    /**
     * Set by getAllFiles and read both while parsing and while building the report, so it must be
     * filled before either runs.
     */
    private List<Path> javaFiles;
    /**
     * Paths of files that could not be read or parsed; entries are only added here.
     */
    private List<String> matchErrorFiles = new ArrayList<>();
    private final List<ReportDetail> fileList;
    /**
     * Shared result store; each entry is "callChain:position", then an optional "!"-separated
     * assignment location, then "!success" or "!failed". As a set, it keeps a repeated point only
     * once.
     */
    private final Set<String> invocationPoints = new HashSet<>();
    /**
     * A single worker thread, so files are matched one after another and the matching methods
     * never touch invocationPoints concurrently.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 初始化AlgorithmMatcher类
     *
     * @param rulerDetail    算法定义
     * @param keywords       国密算法关键字
     * @param algorithmParser 数据流解析出的结果
     * @param projectPath    项目路径
     * @param outFilePath    生成的文件路径
     */
    public AlgorithmMatcher(List<AlgorithmsKey> rulerDetail, ScanRuler keywords,
                            AlgorithmScanParser algorithmParser, String projectPath, String outFilePath) {
        this.rulerDetail = rulerDetail;
        this.keywords = keywords;
        this.algorithmParser = algorithmParser;
        this.projectPath = projectPath;
        this.outFilePath = outFilePath;
        this.fileList = new ArrayList<>();
    }

    /**
     * 开始规则匹配。文件解析后，筛查出含有接口的方法，然后通过这些方法名，到所有文件中查询调用点，然后根据关键字表，判断是否为非国密算法。
     */
    public void start() {
        System.out.println();
        System.out.println("Started to matching non-SM algorithms.");
        // The order matters: the report step needs javaFiles and the invocation points that
        // parserFile fills.
        getAllFiles();
        parserFile();
        buildReport();
        writeToFile(this.outFilePath, this.fileList);
        // Exiting also ends the executor's worker thread, which is never shut down here.
        System.exit(0);
    }

    private void getAllFiles() {
        Path root = Paths.get(projectPath);
        // Files.walk descends into every subdirectory and includes the root itself; any path whose
        // text ends with ".java" is kept.
        try (Stream<Path> paths = Files.walk(root)) {
            this.javaFiles = paths.filter(path -> path.toString().endsWith(".java")).collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Failed to obtain the configuration file.");
            // Without a file list no later step can run, so the process stops with status 1.
            System.exit(1);
        }
    }

    private void parserFile() {
        for (int i = 0; i < this.javaFiles.size(); i++) {
            ProgressUtil.generateProgressBar(i, this.javaFiles.size());
            // 跳过文件名中含有test的文件
            if (!this.javaFiles.get(i).getFileName().toString().toLowerCase(Locale.ENGLISH).contains(ILLEGALS_FILE_NAME)) {
                try (InputStream in = Files.newInputStream(this.javaFiles.get(i))) {
                    CompilationUnit cu = StaticJavaParser.parse(in);
                    runWithThreadPool(cu);
                } catch (IOException | ParseProblemException e) {
                    // A file that cannot be read or parsed is recorded, and the loop continues
                    // with the next file.
                    this.matchErrorFiles.add(this.javaFiles.get(i).toString());
                }
            }
        }
    }

    /**
     * 使用线程池执行文件解析操作
     *
     * @param cu CompilationUnit
     */
    private Future<?> runWithThreadPool(CompilationUnit cu) {
        // handleImports runs on the executor thread so that a single slow file can be abandoned
        // after the timeout.
        Future<?> future = executor.submit(() -> {
            // 解析源代码文件
            handleImports(cu);
        });
        try {
            // 设置超时时间
            future.get(5000L, TimeUnit.MILLISECONDS); // 设置超时为5秒
        } catch (TimeoutException | ExecutionException e) {
            // On a timeout, the still-running task is interrupted. On an ExecutionException the
            // task has already ended, so the exception thrown by handleImports is dropped and the
            // cancel has no effect.
            future.cancel(true);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the file loop carries on.
            Thread.currentThread().interrupt();
        }
        return future;
    }

    /**
     * 校验import导入的类名是否符合算法包下的类名，然后判断是否存在算法调用
     *
     * @param cu CompilationUnit
     */
    private void handleImports(CompilationUnit cu) {
        String className;
        // Only the first class or interface in the unit is used, so every match in the file is
        // attributed to that name. A unit with no such declaration, for example one holding only
        // an enum, is skipped.
        Optional<ClassOrInterfaceDeclaration> classDecl = cu.findFirst(ClassOrInterfaceDeclaration.class);
        if (classDecl.isPresent()) {
            className = classDecl.get().getNameAsString();
        } else {
            return;
        }
        NodeList<ImportDeclaration> imports = cu.getImports();
        for (ImportDeclaration imp : imports) {
            // An import can match more than one rule, so each matched rule class is processed.
            List<String> importNames = matchClass(imp.getNameAsString());
            if (!importNames.isEmpty()) {
                importNames.forEach(item -> matchMethod(className, item));
            }
        }
    }

    /**
     * The import name has to be contained in the rule's class name, not equal to it. For example,
     * an import "a.b" matches a rule "a.b.Cipher". The rule's full class name is returned, not the
     * import.
     */
    private List<String> matchClass(String className) {
        List<String> imports = new ArrayList<>();
        for (AlgorithmsKey algorithmsKey : this.rulerDetail) {
            if (algorithmsKey.getClassName().contains(className)) {
                imports.add(algorithmsKey.getClassName());
            }
        }
        return imports;
    }

    private void matchMethod(String className, String matchImport) {
        // Only the simple class name is combined with each rule method. For example,
        // "javax.crypto.Cipher" with method "getInstance" gives the search text
        // "Cipher.getInstance".
        String[] pack = matchImport.split("\\.");
        Map<String, List<String>> method2Method = this.algorithmParser.getMethod2CallMethod();
        String lastPack = pack[pack.length - 1];
        for (AlgorithmsKey algorithmsKey : this.rulerDetail) {
            if (algorithmsKey.getClassName().contains(matchImport)) {
                for (String item : algorithmsKey.getMethods()) {
                    matchMethodInClass(className, lastPack + "." + item, method2Method);
                }
            }
        }
    }

    /**
     * Every caller entry in the parser's call map is checked against the current class.
     */
    private void matchMethodInClass(String className, String callMethod, Map<String, List<String>> method2Method) {
        for (Map.Entry<String, List<String>> entry : method2Method.entrySet()) {
            String key = entry.getKey();
            matchInClass(className, entry, key, callMethod);
        }
    }

    private void matchInClass(String className, Map.Entry<String, List<String>> entry, String key, String callMethod) {
        // The caller key only has to contain the class name, so other keys that contain the same
        // name also match.
        if (key.contains(className)) {
            List<String> values = entry.getValue();
            for (String v : values) {
                // Appending "(" stops a method from also matching a longer method name that starts
                // with the same text.
                if (v.contains(callMethod + "(")) {
                    // The call string becomes "key:line:call" and is used both as the first link
                    // of the chain and as the call to inspect, starting at depth 1.
                    matchField(key, 1, entry.getKey() + ":" + v, entry.getKey() + ":" + v);
                }
            }
        }
    }

    private void matchField(String className, int level, String callMethod, String callChain) {
        // Index 2 of the ":"-split is the call text. Only its first bracketed argument list is
        // read; if there is no bracket, nothing is recorded.
        Matcher matcher = this.pattern.matcher(callMethod.split(":")[2]);
        if (matcher.find()) {
            String result = matcher.group(1);
            handleField(className, result, level, callMethod, callChain);
        }
    }

    private void handleField(String className, String fieldText, int level, String methodCall, String callChain) {
        boolean isFind;
        String paramName;
        String position;
        // An empty argument list cannot be traced, so the call is recorded as failed at once.
        if (fieldText.isEmpty()) {
            this.invocationPoints.add(methodCall + "!failed");
            return;
        }
        // Each "|"-separated entry has the form "param>position". For example, "\"DES\">5-10"
        // gives the param "\"DES\"" and the position "5-10".
        String[] fields = fieldText.split("\\|");
        for (String field : fields) {
            isFind = false;
            paramName = field.trim().split(">")[0];
            if (field.trim().split(">").length < 2) {
                // An entry without a position ends processing of this call, including any
                // arguments after it.
                return;
            }
            position = field.trim().split(">")[1];
            // A quoted literal is decided at this point: a value that is not an SM keyword is
            // recorded as success, and a keyword value is accepted without being recorded. In both
            // cases it is not traced any further.
            if (paramName.startsWith("\"") && paramName.endsWith("\"")) {
                String keyword = paramName.substring(1, paramName.length() - 1);
                if (!this.keywords.getKeywords().contains(keyword)) {
                    this.invocationPoints.add(callChain + ":" + position + "!success");
                }
                isFind = true;
            } else if (className.equals(methodCall.split(":")[0])) {
                // A named argument is first looked up among the parameters and assignments of this
                // class.
                isFind = findInClass(className, paramName, position, callChain);
            }
            if (!isFind) {
                // 不存在当前块的情况，向外部扩张
                findInOtherClass(className, level, methodCall, position, callChain);
            }
        }
    }

    /**
     * The class key is expected to look like "pkg.Class.method", so the second-to-last segment is
     * the simple class name used as the key in the parameter maps.
     */
    private boolean findInClass(String className, String field, String position, String callChain) {
        String[] classSimpleNames = className.split("\\.");
        Map<String, List<String>> classParam = this.algorithmParser.getClass2Param();
        // The method parameter entries are merged into the map returned by getClass2Param, so a
        // single loop can search both maps.
        classParam.putAll(this.algorithmParser.getMethod2MethodParam());
        for (Map.Entry<String, List<String>> entry : classParam.entrySet()) {
            String key = entry.getKey();
            if (!key.equals(classSimpleNames[classSimpleNames.length - 2])) {
                continue;
            }
            List<String> values = entry.getValue();
            for (String item : values) {
                // Values have the form "line:name = value:position". Entries with a different
                // number of ":" parts are skipped.
                String[] parts = item.split(":");
                if (parts.length != 3) {
                    continue;
                }
                String paramName = parts[1].split("=")[0].trim();
                String paramValue = parts[1].split("=")[1].trim();
                // Only assignments of a string literal can be judged here. Any other value returns
                // false, and the caller then searches other classes.
                if (paramName.equals(field) && paramValue.startsWith("\"") && paramValue.endsWith("\"")) {
                    return judgeFieldInClass(paramValue, className + ":" + item, position, callChain);
                }
            }
        }
        return false;
    }

    private boolean judgeFieldInClass(String paramValue, String callPosition, String assignPosition, String callChain) {
        String valueWithoutQuotes = paramValue.substring(1, paramValue.length() - 1);
        if (!this.keywords.getKeywords().contains(valueWithoutQuotes)) {
            // The chain records both the position at the call and the location of the assignment,
            // separated by "!", so the report can show both.
            this.invocationPoints.add(callChain + ":" + assignPosition + "!" + callPosition + "!success");
        }
        // True is returned even for an SM keyword, which means a matched literal is never traced
        // further.
        return true;
    }

    private void findInOtherClass(String method, int level, String methodCall, String position, String callChain) {
        String[] parts = method.split("\\.");
        if (parts.length < 2) {
            return;
        }
        // For example, a key "a.b.Foo.run" gives "Foo.run", and that is matched against the start
        // of other calls.
        String methodName = parts[parts.length - 2] + "." + parts[parts.length - 1];
        Map<String, List<String>> callMethod = this.algorithmParser.getMethod2CallMethod();
        AtomicReference<String> className = new AtomicReference<>("");
        AtomicBoolean isTrace = new AtomicBoolean(false);
        // The stream is sequential and lazy. Each value is filtered and consumed right after
        // flatMap stores its entry's key, so className.get() names the caller of the current
        // value.
        callMethod.entrySet().stream()
                .flatMap(entry -> {
                    className.set(entry.getKey());
                    return entry.getValue().stream();
                })
                .filter(callMethodStr -> {
                    if (callMethodStr != null) {
                        String[] methodParts = callMethodStr.split(":");
                        // Only two-part "line:call" values that begin with "Foo.run(" count as
                        // calls to this method.
                        if (methodParts.length == 2 && methodParts[1].contains(".")
                                && methodParts[1].startsWith(methodName + "(")) {
                            return true;
                        }
                    }
                    return false;
                })
                .forEach(callMethodStr -> {
                    isTrace.set(true);
                    String[] methodParts = callMethodStr.split(":");
                    String line = methodParts[0];
                    String call = methodParts[1];
                    // Callers are followed for up to two more levels (levels 1 and 2 recurse, so
                    // the deepest matchField runs at level 3). A caller reached at level 3 is
                    // recorded as failed.
                    if (level <= 2) {
                        // Each hop adds "!caller:line:call" to the chain. The report later takes
                        // the first and the second-to-last "!" segments as the call and the
                        // assignment.
                        String chain = callChain + ":" + position + "!" + className.get() + ":" + line + ":" + call;
                        matchField(className.get(), level + 1, className.get() + ":" + line + ":" + call, chain);
                    } else {
                        this.invocationPoints.add(callChain + ":" + position + "!failed");
                    }
                });
        // A method that nobody calls cannot be traced, so the point is recorded as failed.
        if (!isTrace.get()) {
            this.invocationPoints.add(callChain + ":" + position + "!failed");
        }
    }

    private void buildReport() {
        System.out.println();
        System.out.println("The parsing is successful and the report generation starts.");
        List<String> distinctInvocationPoints = this.invocationPoints.stream()
                .distinct().collect(Collectors.toList());
        for (String invocationPoint : distinctInvocationPoints) {
            // The last segment is the status, the first segment is the call, and the
            // second-to-last segment is the assignment location. A string with no "!" is handled
            // as a self-contained call.
            String[] invocations = invocationPoint.split("!");
            if (invocations.length == 1) {
                handleSelfInvoking(invocations);
                continue;
            }
            ReportDetail reportDetail = new ReportDetail();
            handleOtherInvoking(invocations, reportDetail);
            this.fileList.add(reportDetail);
        }
    }

    private void handleOtherInvoking(String[] invocations, ReportDetail reportDetail) {
        int len = invocations.length - 1;
        String traceStatus = invocations[len];
        String[] calls = invocations[0].split(":");
        // When there are only two segments, len - 1 is 0, so the call and the assignment are the
        // same location. For example, in
        // "a.Foo.run:12:Cipher.getInstance([\"DES\">3-8]):3-8!success", calls[1] is 12 and
        // calls[3] is "3-8".
        String[] assigns = invocations[len - 1].split(":");
        int callLineNumber = Integer.parseInt(calls[1]);
        int assignLineNumber = Integer.parseInt(assigns[1]);
        ReportHits hits = new ReportHits();
        hits.setTraceStatus(traceStatus);
        // Every file that matches the dotted key is used. Later matches overwrite earlier values
        // in the same hits and detail.
        for (Path javaFile : javaFiles) {
            String javaFilepath = javaFile.toAbsolutePath().toString();
            if (matchJavaFileName(javaFile, calls[0])) {
                // Line numbers of zero or below are not read.
                if (callLineNumber > 0) {
                    String lineText = FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber);
                    createHitDetail(javaFile, calls, callLineNumber, lineText, hits);
                    reportDetail.setFilePath(javaFilepath);
                }
            }
            if (matchJavaFileName(javaFile, assigns[0])) {
                if (assignLineNumber > 0) {
                    setAssignDetail(javaFile, assignLineNumber, hits, assigns);
                }
            }
        }
        reportDetail.setHits(Collections.singletonList(hits));
    }

    private boolean matchJavaFileName(Path javaFile, String matchName) {
        // The path is split on the file system's separator. The last segment of matchName (the
        // method) is dropped and the rest must equal the trailing directories and file name, e.g.
        // "com.x.Foo.run" matches ".../com/x/Foo.java".
        String[] absolutePaths = javaFile.toAbsolutePath().toString().replaceAll("\\.java$", "")
                .split(Pattern.quote(javaFile.getFileSystem().getSeparator()));
        String[] matchPaths = matchName.split("\\.");
        int index = absolutePaths.length - 1;

        for (int i = matchPaths.length - 2; i >= 0; i--) {
            if (index < 0 || !absolutePaths[index].equals(matchPaths[i])) {
                return false;
            }
            index--;
        }

        return true;
    }


    private void handleSelfInvoking(String[] invocations) {
        for (Path javaFile : javaFiles) {
            String javaFilepath = javaFile.toAbsolutePath().toString();
            String[] calls = invocations[0].split(":");
            String javaFileName = javaFile.getFileName().toString();
            // Only the first dotted segment of the key is used as the file name. For example,
            // "Foo.run" matches every file named Foo.java, and each match adds its own report
            // detail.
            String callFileName = calls[0].split("\\.")[0];
            int callLineNumber = Integer.parseInt(calls[1]);
            if (javaFileName.equals(callFileName + ".java")) {
                if (callLineNumber > 0) {
                    String lineText = FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber);
                    ReportHits hits = new ReportHits();
                    createHitDetail(javaFile, calls, callLineNumber, lineText, hits);
                    // The call location also serves as the assignment location, because nothing
                    // else was traced.
                    setAssignDetail(javaFile, callLineNumber, hits, calls);
                    ReportDetail reportDetail = new ReportDetail();
                    reportDetail.setFilePath(javaFilepath);
                    reportDetail.setHits(Collections.singletonList(hits));
                    fileList.add(reportDetail);
                }
            }
        }
    }

    private static void setAssignDetail(Path javaFile, int assignLineNumber, ReportHits hits, String[] assigns) {
        String lineText = FileUtil.readByLine(javaFile.toAbsolutePath().toString(), assignLineNumber);
        hits.setAssignFilePath(javaFile.toAbsolutePath().toString());
        // The fourth ":" part is read as "begin-end" character positions. If that part is missing
        // or has no "-", the index fields are left unset.
        if (assigns.length > 3 && assigns[3].split("-").length > 1) {
            hits.setAssignIndexEnd(assigns[3].split("-")[1]);
            hits.setAssignIndexBegin(assigns[3].split("-")[0]);
        }
        hits.setAssignLineNumber(String.valueOf(assignLineNumber));
        hits.setAssignLineText(lineText);
    }

    private void createHitDetail(Path javaFile, String[] calls, int callLineNumber, String lineText, ReportHits hits) {
        hits.setLineNumber(String.valueOf(callLineNumber));
        hits.setLineText(lineText);
        if (calls.length > 3 && calls[3].split("-").length > 1) {
            hits.setLineIndexEnd(calls[3].split("-")[1]);
            hits.setLineIndexBegin(calls[3].split("-")[0]);
        }
        // Three lines on each side of the call are read as context. Near the start or end of a
        // file this asks for line numbers outside the file.
        hits.setLineTextBefore1(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber - 1));
        hits.setLineTextBefore2(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber - 2));
        hits.setLineTextBefore3(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber - 3));
        hits.setLineTextAfter1(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber + 1));
        hits.setLineTextAfter2(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber + 2));
        hits.setLineTextAfter3(FileUtil.readByLine(javaFile.toAbsolutePath().toString(), callLineNumber + 3));
    }

    private void writeToFile(String fileName, List<ReportDetail> list) {
        Path path = Paths.get(fileName);
        if (!SystemUtil.isWindows()) {
            // A report left by an earlier run is owner read-only, so the owner may write it again.
            path.toFile().setWritable(true);
        }
        try (FileWriter fw = new FileWriter(fileName);
             BufferedWriter bw = new BufferedWriter(fw)) {
            // The whole list is written as a single line, using the list's toString.
            bw.write(list.toString());
            bw.newLine();
            if (!SystemUtil.isWindows()) {
                // The permissions are set while the writer is still open, and the buffered text is
                // flushed when the writer closes.
                Files.setPosixFilePermissions(path, PosixFilePermissions.fromString("r--------"));
            }
        } catch (IOException e) {
            log.error("write report to file field");
            System.exit(1);
        }
    }
}
