/*
 * An immutable site config built by ApiModel.getWebConfig. Any field may be null when the backend
 * leaves it out, and pushTime is boxed so that a missing time is not the same as zero.
 */
package com.prinorel.common.mvp.model;

// 后台下发的站点配置
public class WebBean {
    private final String domainName; // 逗号分隔的域名列表
    private final Long pushTime; // 更新推送时间 (ms)
    private final String version;
    private final String url; // 新版 APK 路径

    public WebBean(String domainName, Long pushTime, String version, String url) {
        this.domainName = domainName;
        this.pushTime = pushTime;
        this.version = version;
        this.url = url;
    }

    public String getDomainName() {
        return domainName;
    }

    public Long getPushTime() {
        return pushTime;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
