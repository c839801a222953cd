/*
 * Plain data holder for one top-level category: id, name, icon, a colour split into three double
 * channels, slider image name, budget amount, manageCatId and category type. Every String field
 * starts as an empty string and every colour channel as 0.0, so a new record never returns null
 * from a getter unless a setter stored null. Setters store what they are given with no checks or
 * conversion.
 */
package com.teltalix.mexpense.model;

public class ParentCategoryRecords {
    private String id = "";
    private String name = "";
    private String icon = "";
    /**
     * The three colour channels are kept apart as doubles, and no range is enforced here.
     */
    private double redColor = 0.0;
    private double greenColor = 0.0;
    private double blueColor = 0.0;
    private String sliderImageName = "";
    /**
     * The budget is held as text, so any arithmetic on it needs the caller to parse it first; an
     * unset budget reads as "".
     */
    private String budgetAmount = "";
    private String manageCatId = "";
    private String categoryType = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getRedColor() {
        return redColor;
    }

    public void setRedColor(double redColor) {
        this.redColor = redColor;
    }

    public double getGreenColor() {
        return greenColor;
    }

    public void setGreenColor(double greenColor) {
        this.greenColor = greenColor;
    }

    public double getBlueColor() {
        return blueColor;
    }

    public void setBlueColor(double blueColor) {
        this.blueColor = blueColor;
    }

    public String getSliderImageName() { return sliderImageName; }

    /**
     * The parameter name differs from the field, but the value goes straight into sliderImageName.
     */
    public void setSliderImageName(String catSliderImageName) { this.sliderImageName = catSliderImageName; }

    public String getBudgetAmount() { return budgetAmount; }

    public void setBudgetAmount(String budgetAmount) { this.budgetAmount = budgetAmount; }

    public String getManageCatId() { return manageCatId; }

    public void setManageCatId(String manageCatId) { this.manageCatId = manageCatId; }

    public String getCategoryType() { return categoryType; }

    public void setCategoryType(String categoryType) { this.categoryType = categoryType; }

}
