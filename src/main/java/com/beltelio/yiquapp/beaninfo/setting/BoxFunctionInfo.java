package com.beltelio.yiquapp.beaninfo.setting;

/** One choice in a box setting list: its name, its index on the device and whether it is in use. */
public class BoxFunctionInfo {
    private String function;
    private int funcId;
    private boolean selected;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
