package com.sysalor.quickart.bean;

/** One blend mode of the fusion tool's list, shown by its name. */
public class FusionModeBean {
    private String name;

    public FusionModeBean(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
