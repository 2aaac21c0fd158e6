package com.belberex.ecgo.mainui;

/**
 * Holder for paging and session values. Setters store values as given, with no range or null
 * checks, and none of them calls the on...Changed methods.
 */
public class SessionData {

    private String name;
    private String token;
    private String label;
    private String title;
    private int count;
    private int limit;
    private int offset;
    private int index;
    private int mode;
    private int page;
    private int total;
    private int size;
    /**
     * Unlike the other fields, rows is package-private, so classes in com.belberex.ecgo.mainui can
     * read and write it without the accessors.
     */
    int rows;

    public int getPage() {
        return page;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRows() {
        return rows;
    }

    public String getToken() {
        return token;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getOffset() {
        return offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSize() {
        return size;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * These callbacks have empty bodies, so calling them has no effect here.
     */
    public void onStatusChanged(int hasDevices) {

    }

    public void onMessage(String message) {

    }

    public void onOffsetChanged(int offset) {

    }

    public void onIndexChanged(int index) {

    }

    public void onLimitChanged(int limit) {

    }

    public void onRowsChanged(int rows) {

    }

    public void onSizeChanged(int size) {

    }


}
