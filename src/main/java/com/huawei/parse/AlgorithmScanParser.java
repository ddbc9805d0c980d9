/*
 * Walks a project directory for .java files, parses each file that is not a test file with
 * JavaParser, and fills maps that describe classes, fields and call sites. parse() must run first:
 * getAllFiles sets javaFiles, parserFile then iterates it, and each parsed compilation unit goes
 * to parseClass2Method and then parseClass2Param. Files that fail to read or parse are recorded in
 * parseErrorFiles instead. The getters return the fields themselves, so callers see and can change
 * the parser's state.
 */
package com.huawei.parse;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.huawei.util.ProgressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于解析算法扫描源文件信息
 *
 **/
public class AlgorithmScanParser {
    private static final Logger log = LoggerFactory.getLogger(AlgorithmScanParser.class);

    private final String projectPath;
    /**
     * Set by getAllFiles; null until parse() runs.
     */
    private List<Path> javaFiles;
    /**
     * Paths, as strings, of files that failed with IOException or ParseProblemException.
     */
    private List<String> parseErrorFiles = new ArrayList<>();
    /**
     * Key is the package-qualified name of the first class in a file, such as "a.b.Foo"; the value
     * holds signatures such as "a.b.Foo.run(int,String)".
     */
    private Map<String, List<String>> class2Method = new HashMap<>();
    /**
     * Key is the simple name of the first class in a file; each entry is
     * "line:declarator:begin-end" for a field with an initializer.
     */
    private Map<String, List<String>> class2Param = new HashMap<>();
    /**
     * Key is "qualifiedClass.member"; entries are "line:callee([args])" for calls and
     * "line:Type([args])" for new expressions.
     */
    private Map<String, List<String>> method2CallMethod = new HashMap<>();
    private Map<String, List<String>> method2MethodParam = new HashMap<>();

    public AlgorithmScanParser(String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * The order matters because parserFile reads the list that getAllFiles builds.
     */
    public void parse() {
        getAllFiles();
        parserFile();
    }

    /**
     * 获取需要进行扫描的所有文件
     */
    private void getAllFiles() {
        Path root = Paths.get(projectPath);
        // Files.walk descends into all subdirectories; the stream holds directory handles, so
        // try-with-resources closes it.
        try (Stream<Path> paths = Files.walk(root)) {
            javaFiles = paths
                    .filter(path -> path.toString().endsWith(".java"))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            // A walk failure ends the JVM with status 1 instead of going on with a partial list.
            log.error("Failed to obtain the Java file.");
            System.exit(1);
        }
    }

    /**
     * 解析Java文件
     */
    private void parserFile() {
        // The bar advances for skipped files too, so it reaches 100% on the last index.
        for (int i = 0; i < javaFiles.size(); i++) {
            // handle process bar
            ProgressUtil.generateProgressBar(i, javaFiles.size());
            // skip test files
            if (!javaFiles.get(i).getFileName().toString().toLowerCase(Locale.ENGLISH).contains("test")) {
                // The name check ignores case and matches "test" anywhere, so "Contest.java" is
                // skipped as well.
                try (InputStream in = Files.newInputStream(javaFiles.get(i))) {
                    CompilationUnit cu = StaticJavaParser.parse(in);
                    parseClass2Method(cu);
                    parseClass2Param(cu);
                } catch (IOException | ParseProblemException e) {
                    // The failing file is recorded and the loop carries on with the next one.
                    parseErrorFiles.add(javaFiles.get(i).toString());
                }
            }
        }
    }

    /**
     * 解析类中的方法信息
     *
     * @param cu Java代码对应的建立的抽象语法树
     */
    private void parseClass2Method(CompilationUnit cu) {
        // findAll searches the whole tree, so members of nested and secondary classes are
        // collected too, but all are credited to the first class found.
        List<ClassOrInterfaceDeclaration> classList = cu.findAll(ClassOrInterfaceDeclaration.class);
        List<MethodDeclaration> methodList = cu.findAll(MethodDeclaration.class);
        List<ConstructorDeclaration> constructorClassList = cu.findAll(ConstructorDeclaration.class);
        Optional<PackageDeclaration> packageDeclaration = cu.getPackageDeclaration();
        // Example: package a.b with first class Foo gives "a.b.Foo"; with no package it is just
        // "Foo".
        String className = "";
        if (packageDeclaration.isPresent()) {
            className += packageDeclaration.get().getNameAsString() + ".";
        }
        if (!classList.isEmpty()) {
            className += classList.get(0).getNameAsString();
        }
        List<String> methods = getMethodSignatures(methodList, className);
        getCallMethods(methodList, constructorClassList, className);
        // put replaces any list left by an earlier file with the same qualified name.
        class2Method.put(className, methods);
    }

    /**
     * 构造类中每个方法的格式化字符串
     *
     * @param methodList 类中包含方法的List
     * @param className  类的名称
     * @return 所有方法的格式化信息
     */
    private static List<String> getMethodSignatures(List<MethodDeclaration> methodList, String className) {
        // Parameter types are printed as written and joined by commas: void f(int a, List<String>
        // b) in a.Foo gives "a.Foo.f(int,List<String>)". Return types and parameter names are left
        // out.
        List<String> methods = new ArrayList<>();
        for (MethodDeclaration method : methodList) {
            StringBuilder value = new StringBuilder(className + "." + method.getName() + "(");
            for (int j = 0; j < method.getParameters().size(); j++) {
                value.append(method.getParameters().get(j).getType());
                if (j != method.getParameters().size() - 1) {
                    value.append(",");
                }
            }
            value.append(")");
            methods.add(value.toString());
        }
        return methods;
    }

    /**
     * 获取方法调用信息
     *
     * @param methodList            类中所有方法的集合
     * @param constructorClassList  构造方法的集合
     * @param className             类名
     */
    private void getCallMethods(List<MethodDeclaration> methodList,
                                List<ConstructorDeclaration> constructorClassList,
                                String className) {
        // Per method, all method calls are listed first and then all new expressions, each in the
        // order findAll returns them.
        for (MethodDeclaration methodDeclaration : methodList) {
            List<String> callMethods = new ArrayList<>();
            // findAll also descends into lambdas and local or anonymous classes in the body, so
            // their calls count for this method.
            List<MethodCallExpr> methodCalls = methodDeclaration.findAll(MethodCallExpr.class);
            for (MethodCallExpr methodCall : methodCalls) {
                String calledMethodName = methodCall.getNameAsString();
                if (methodCall.getScope().isPresent()) {
                    // The scope is kept as source text, so this.list.add(x) becomes
                    // "this.list.add".
                    calledMethodName = methodCall.getScope().get() + "." + calledMethodName;
                } else {
                    // Unscoped calls take the part of className after its last dot: "a.b.Foo"
                    // gives "Foo".
                    String[] packs = className.split("\\.");
                    calledMethodName = packs[packs.length - 1] + "." + calledMethodName;
                }
                callMethods.add(methodCall.getBegin().get().line + ":" + calledMethodName + "(" + getParamPosition(methodCall.getArguments()) + ")");
            }
            List<ObjectCreationExpr> objectCreations = methodDeclaration.findAll(ObjectCreationExpr.class);
            for (ObjectCreationExpr objectCreation : objectCreations) {
                // Each "new" expression of the method is kept at its own line, as the text after
                // its last "new". "new Foo(a);" becomes "Foo([a])".
                if (objectCreation.toString().contains("new")) {
                    String[] elements = objectCreation.toString().split("new");
                    // Whitespace, semicolons and braces are removed, and each parenthesis is
                    // widened to the call format, so new Foo(a, b) becomes "Foo([a,b])". No column
                    // positions are recorded for these.
                    String ele = elements[elements.length - 1].replaceAll("\\s", "")
                            .replaceAll(";", "").replaceAll("}", "")
                            .replaceAll("\\{", "").replaceAll("\\(", "([")
                            .replaceAll("\\)", "])");
                    callMethods.add(objectCreation.getBegin().get().line + ":" + ele);
                }
            }
            // Overloads share the key className.method, so a later overload appends to the earlier
            // list instead of replacing it.
            if (method2CallMethod.containsKey(className + "." + methodDeclaration.getName().toString())) {
                method2CallMethod.get(className + "." + methodDeclaration.getName().toString()).addAll(callMethods);
            } else {
                method2CallMethod.put(className + "." + methodDeclaration.getName().toString(), callMethods);
            }
        }
        // Constructors record only method calls, not new expressions. The key joins the qualified
        // class and the constructor name, such as "a.b.Foo.Foo".
        for (ConstructorDeclaration constructorDeclaration : constructorClassList) {
            List<String> callMethods = new ArrayList<>();
            List<MethodCallExpr> methodCalls = constructorDeclaration.findAll(MethodCallExpr.class);
            for (MethodCallExpr methodCall : methodCalls) {
                String calledMethodName = methodCall.getNameAsString();
                // As in methods, unscoped calls get the simple class name.
                if (methodCall.getScope().isPresent()) {
                    calledMethodName = methodCall.getScope().get() + "." + calledMethodName;
                } else {
                    String[] packs = className.split("\\.");
                    calledMethodName = packs[packs.length - 1] + "." + calledMethodName;
                }
                // Calls without a begin position are left out.
                if (methodCall.getBegin().isPresent()) {
                    callMethods.add(methodCall.getBegin().get().line + ":" + calledMethodName + "(" + getParamPosition(methodCall.getArguments()) + ")");
                }
            }
            // Overloaded constructors share one key, so their call lists are merged.
            method2CallMethod.computeIfAbsent(className + "." + constructorDeclaration.getName().toString(),
                    key -> new ArrayList<>()).addAll(callMethods);
        }
    }

    /**
     * 获取方法的参数信息
     *
     * @param args 方法调用的参数列表
     * @return 参数及其起止列号的格式化字符串
     */
    private String getParamPosition(NodeList<Expression> args) {
        // Each argument becomes "text>beginCol-endCol|", with a bar after the last one as well; a
        // call with no arguments gives "[]". Arguments without a range are omitted.
        StringBuilder argument = new StringBuilder();
        argument.append("[");
        for (Expression arg : args) {
            if (arg.getRange().isPresent()) {
                argument.append(arg).append(">").append(arg.getRange().get().begin.column)
                        .append("-").append(arg.getRange().get().end.column).append("|");
            }
        }
        argument.append("]");
        return argument.toString();
    }

    /**
     * 解析字段信息
     *
     * @param cu 抽象语法树
     */
    private void parseClass2Param(CompilationUnit cu) {
        // The key here is the simple class name without the package.
        List<ClassOrInterfaceDeclaration> classList = cu.findAll(ClassOrInterfaceDeclaration.class);
        String className = "";
        if (!classList.isEmpty()) {
            className = classList.get(0).getNameAsString();
        }
        List<String> fields = new ArrayList<>();
        List<FieldDeclaration> fieldList = cu.findAll(FieldDeclaration.class);
        // Fields come from the whole tree, nested classes included. Only the first declarator is
        // examined, so in int a = 1, b = 2 only "a = 1" is recorded.
        for (int i = 0; i < fieldList.size(); i++) {
            FieldDeclaration field = fieldList.get(i);
            if (field.getVariable(0).toString().contains("=")) {
                // The value range is taken from the token before the declaration's last token: in
                // "int x = 5;" the last token is ";", so the range is that of "5".
                String valueBegin = String.valueOf(field.getTokenRange().get().getEnd()
                        .getPreviousToken().get().getRange().get().begin.column);
                String valueEnd = String.valueOf(field.getTokenRange().get().getEnd()
                        .getPreviousToken().get().getRange().get().end.column);
                fields.add(field.getBegin().get().line + ":" + field.getVariable(0).toString()
                        + ":" + valueBegin + "-" + valueEnd);
            }
        }
        // put replaces a list left by an earlier file with the same simple name.
        class2Param.put(className, fields);
    }

    public Map<String, List<String>> getClass2Method() {
        return class2Method;
    }

    public Map<String, List<String>> getClass2Param() {
        return class2Param;
    }

    public Map<String, List<String>> getMethod2CallMethod() {
        return method2CallMethod;
    }

    public Map<String, List<String>> getMethod2MethodParam() {
        return method2MethodParam;
    }
}
