/*
 * Defaults to page 1 with 10 rows and no sort. Callers change these through the setters before the
 * model is serialized.
 */
package com.ld.hotpot.base;

/**
 * Paging sent inside JSON bodies as "pageModel"; fastjson writes it through the getters.
 */
public class PageModel {
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * sortField and sortWay stay null unless set; fastjson leaves null fields out of the output by
     * default.
     */
    private String sortField;
    private String sortWay;

    /**
     * A fresh model each time, so one screen's paging and sort never leak into another's.
     */
    public static PageModel getInstance() {
        return new PageModel();
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortWay() {
        return sortWay;
    }

    public void setSortWay(String sortWay) {
        this.sortWay = sortWay;
    }
}
