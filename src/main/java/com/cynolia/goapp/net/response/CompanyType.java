/*
 * Tree of company-type options. Each node names its parent level by parentId and holds its
 * sub-types in childenList, so the same class describes every level. There are no setters, so code
 * can only read the values that were filled in from outside.
 */
package com.cynolia.goapp.net.response;

import java.util.ArrayList;

/**
 * A company type option: its title and id, the id of its parent level, and its sub-types.
 */
public class CompanyType {
    private String title;
    private String sysOptionDefinitionId;
    private String parentId;
    private ArrayList<CompanyType> childenList;

    public String getTitle() {
        return title;
    }

    public String getSysOptionDefinitionId() {
        return sysOptionDefinitionId;
    }

    public String getParentId() {
        return parentId;
    }

    public ArrayList<CompanyType> getChildenList() {
        return childenList;
    }
}
