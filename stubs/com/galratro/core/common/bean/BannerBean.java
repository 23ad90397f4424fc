// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.common.bean;

public class BannerBean {
    private final String icon;
    private final String url;

    public BannerBean(String icon, String url) {
        this.icon = icon;
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
