/*
 * Material listing made of a list of categories, each holding one cate2 string, and a list of
 * materials, each holding a path plus a width and height.
 */
package com.sysalor.quickart.bean;

import java.util.List;

public class DoutuMaterialsBean {

    public List<CategoriesBean> categories;
    public List<MaterialsBean> materials;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    /**
     * Each category carries only the single cate2 value.
     */
    public static class CategoriesBean {

        public String cate2;

        public String getCate2() {
            return cate2;
        }

        public void setCate2(String cate2) {
            this.cate2 = cate2;
        }
    }

    public static class MaterialsBean {

        public String path;
        /**
         * Width and height are kept as strings exactly as received, so any numeric use needs
         * parsing by the caller.
         */
        public String width;
        public String height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }
}
