/*
 * Declares the typed get and set operations a settings store offers, each getter taking a default
 * to return when the name is absent, plus removal, key listing, a name, and clear and flush.
 * FileConfig implements it by storing every value as text in one file.
 */
package com.renlano.util.config;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Set;

/**
 * Interface used for storing various types of data.
 *
 */
public interface IConfig {

    public int getSize();

    public void setString(String name, String value);

    public String getString(String name, String defaultValue);

    public void setStrings(String name, String[] values);

    public String[] getStrings(String name, String[] defaultValues);

    public Integer getInteger(String name, Integer defaultValue);

    public void setInteger(String name, Integer value);

    public void setIntegers(String name, List<Integer> values);

    public List<Integer> getIntegers(String name, List<Integer> defaultValues);

    public Boolean getBoolean(String name, Boolean defaultValue);

    public void setBoolean(String name, Boolean value);

    public Double getDouble(String name, Double defaultValue);

    public void setDouble(String name, Double value);

    public Float getFloat(String name, Float defaultValue);

    public void setFloat(String name, Float value);

    public Color getColor(String name, Color defaultValue);

    public void setColor(String name, Color value);

    public Font getFont(String name, Font defaultValue);

    public void setFont(String name, Font value);

    public void remove(String name);

    public boolean contains(String name);

    public Set<String> keySet();

    public String getName();

    /**
     * In FileConfig, clear and the setters change only memory; flush is what writes them out.
     */
    public void clear();

    public void flush();
}
