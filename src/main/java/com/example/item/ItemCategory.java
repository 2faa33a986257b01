/*
 * Plain data holder for one category; the grid reads only its name and image URL, through
 * CategoryAdapter.
 */
package com.example.item;

public class ItemCategory {

    private int categoryId;
    private String categoryName;
    private String categoryImage;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
