package com.iqiyi.dynamic.component.parser.manifest;

import android.content.IntentFilter;
import android.content.pm.ComponentInfo;

import java.util.ArrayList;
import java.util.List;

/** One activity, receiver, service or provider of a component's manifest, with its intent filters. */
public class ComponentBean {
    /** The full class name. */
    public String className;
    /** The package manager's entry for the class, joined in by the loader. */
    public ComponentInfo componentInfo;
    public List<IntentFilter> intentFilters = new ArrayList<>();
}
