/*
 * Plain holder for one sub-category: its id, the parent category id it records, its name and
 * manageCatId. Every field defaults to an empty string, and setters store values unchanged.
 */
package com.teltalix.mexpense.model;

public class SubCategoryRecords {
    private String id = "";
    /**
     * Stored as a plain string; nothing here checks that it matches an existing parent record's
     * id.
     */
    private String parentCatId = "";
    private String subCatName = "";
    private String manageCatId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentCatId() {
        return parentCatId;
    }

    public void setParentCatId(String parentCatId) {
        this.parentCatId = parentCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getManageCatId() {
        return manageCatId;
    }

    public void setManageCatId(String manageCatId) {
        this.manageCatId = manageCatId;
    }
}
