/*
 * Pairs a WebsiteTemplate style object with its WebsiteTemplateURL links. Both fields start null
 * unless they are given to the two-argument constructor or set later.
 */
package space.core.apps.common.bean;

import apps.pojo.WebsiteTemplate;

import java.io.Serializable;

public class WebsiteTemplateConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private WebsiteTemplate websiteTemplate;// 样式

    private WebsiteTemplateURL websiteTemplateURL;// 链接

    public WebsiteTemplate getWebsiteTemplate() {
        return websiteTemplate;
    }

    public void setWebsiteTemplate(WebsiteTemplate websiteTemplate) {
        this.websiteTemplate = websiteTemplate;
    }

    public WebsiteTemplateURL getWebsiteTemplateURL() {
        return websiteTemplateURL;
    }

    public void setWebsiteTemplateURL(WebsiteTemplateURL websiteTemplateURL) {
        this.websiteTemplateURL = websiteTemplateURL;
    }

    /**
     * Stores both arguments by reference without checks; either may be null.
     */
    public WebsiteTemplateConfig(WebsiteTemplate websiteTemplate,
            WebsiteTemplateURL websiteTemplateURL) {
        super();
        this.websiteTemplate = websiteTemplate;
        this.websiteTemplateURL = websiteTemplateURL;
    }

    /**
     * Leaves both fields null.
     */
    public WebsiteTemplateConfig() {
        super();
    }
}
