package com.huawei.entity;

import java.util.List;

/**
 * One object of the ruler file: a crypto API class and the names of its methods that take an
 * algorithm name.
 */
public class AlgorithmsKey {

    private String className;

    private List<String> methods;

    public String getClassName() {
        return className;
    }

    public List<String> getMethods() {
        return methods;
    }
}
