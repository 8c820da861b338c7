/*
 * Public-field holder for a file name, its path and an int fileType.
 */
package com.fenrorex.ble_plugin.model;

public class FilePathModel {

    public String fileName;
    public String filePath;
    public int fileType;

}
