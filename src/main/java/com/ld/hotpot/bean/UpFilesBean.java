/*
 * Getter-only response whose data is a plain list of strings.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class UpFilesBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
