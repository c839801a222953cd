/*
 * Holds one subcategory record as six strings: its id and name, its parent's id and name, and the
 * values subCatTrans and subCatType. Instances are mutable holders with getters and setters and no
 * checks.
 */
package com.teltalix.mexpense.category;

public class ManageCategory {
    private String subCatId;
    private String subCatName;
    private String subCatParentId;
    private String subCatParentName;
    private String subCatTrans;
    private String subCatType;

    /**
     * Argument order matters because all six are strings: id, name, parent id, parent name, trans,
     * type. Swapping two still compiles but stores them in the wrong fields.
     */
    public ManageCategory(String subCatId, String subCatName, String subCatParentId, String subCatParentName, String subCatTrans, String subCatType) {
        this.subCatId = subCatId;
        this.subCatName = subCatName;
        this.subCatParentId = subCatParentId;
        this.subCatParentName = subCatParentName;
        this.subCatTrans = subCatTrans;
        this.subCatType = subCatType;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getSubCatParentId() {
        return subCatParentId;
    }

    public void setSubCatParentId(String subCatParentId) {
        this.subCatParentId = subCatParentId;
    }

    public String getSubCatParentName() {
        return subCatParentName;
    }

    public void setSubCatParentName(String subCatParentName) {
        this.subCatParentName = subCatParentName;
    }

    public String getSubCatTrans() {
        return subCatTrans;
    }

    public void setSubCatTrans(String subCatTrans) {
        this.subCatTrans = subCatTrans;
    }

    public String getSubCatType() {
        return subCatType;
    }

    public void setSubCatType(String subCatType) {
        this.subCatType = subCatType;
    }
}
