/*
 * Pairs a file string with an UploadParameter, both set and read through plain accessors.
 */
package com.fenrorex.universal.entity.upload;

public class UploadFile {
    private String file;

    private UploadParameter parameter;


    public String getFile() {
        return file;
    }

    public UploadParameter getParameter() {
        return parameter;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setParameter(UploadParameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        // Only the parameter appears in this text; the file string is left out.
        return "UploadFile{, " +
                "parameter=" + parameter +
                '}';
    }
}
