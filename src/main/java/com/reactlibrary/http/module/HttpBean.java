/*
 * Carries one request's parameters as plain fields with accessors. Nothing here validates a field
 * or supplies a default, so an unset signType is 0, not the value 1 that asks for signing, and
 * unset references stay null.
 */
package com.reactlibrary.http.module;

import java.util.Map;

/**
 * A request from JS: address, method, headers, body, whether the token signs it (signType 1), and the file an upload sends.
 */
public class HttpBean {

    private String url;
    private String method;
    /**
     * Null unless it was set; nothing here substitutes an empty map, so readers must check for
     * null before iterating.
     */
    private Map<String, String> header;
    /**
     * Typed as Object so the body can take any shape; the code that reads it has to test its
     * runtime type.
     */
    private Object data;
    private int signType;
    private String localFile;
    /**
     * name and fileName are kept separately from localFile, and nothing here derives one from
     * another.
     */
    private String name;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
