// Stand-in for RePlugin's PluginInfo: an installed plug-in's name, package, version and file.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name, packageName, path;
    private final int version;

    public PluginInfo(String name, String packageName, int version, String path) {
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
