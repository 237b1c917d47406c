/*
 * Holds two website lookup maps keyed by string, one of Website objects and one of domain strings.
 * Both start null, and the no-argument constructor leaves them that way; the two-argument
 * constructor or the setters supply them.
 */
package space.core.apps.common.bean;

import apps.pojo.Website;

import java.io.Serializable;
import java.util.Map;

public class WebsiteConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Website> websiteMap = null;// websiteZhym表

    private Map<String, String> websiteDomainMap = null;// websiteZhymym表

    public Map<String, Website> getWebsiteMap() {
        return websiteMap;
    }

    public void setWebsiteMap(Map<String, Website> websiteMap) {
        this.websiteMap = websiteMap;
    }

    public Map<String, String> getWebsiteDomainMap() {
        return websiteDomainMap;
    }

    public void setWebsiteDomainMap(Map<String, String> websiteDomainMap) {
        this.websiteDomainMap = websiteDomainMap;
    }

    public WebsiteConfig() {
        super();
    }

    /**
     * Stores both maps by reference, so later changes by the caller show through.
     */
    public WebsiteConfig(Map<String, Website> websiteMap,
            Map<String, String> websiteDomainMap) {
        super();
        this.websiteMap = websiteMap;
        this.websiteDomainMap = websiteDomainMap;
    }


}
