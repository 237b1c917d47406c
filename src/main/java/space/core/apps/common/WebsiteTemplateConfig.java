/*
 * Serializable holder for one site template's parsed URL configuration, filled by WebsiteImpl
 * through its setters and read back when entries are qualified. It pairs the template's database
 * row with the base attributes from the XML base element and with the resources, keys, patterns
 * and forwards collections. Getters return the stored collections themselves, so a caller that
 * changes them changes this config.
 */
package space.core.apps.common;

import apps.pojo.WebsiteTemplate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import space.core.apps.common.bean.WebsiteTemplateURL;

public class WebsiteTemplateConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前入口的模块名
     */
    private String webApp;
    /**
     * destinationPage 页面配置的目标路径
     */
    private String destinationPage;
    /**
     * WebsiteTemplate 表信息
     */
    private WebsiteTemplate websiteTemplate;
    /**
     * resources Map
     */
    private Map<String,String> resourcesMap;

    /**
     * Keys Map
     */
    private Map<String, WebsiteTemplateURL> keysMap;

    /**
     * Pattern List
     */
    private List<WebsiteTemplateURL> patternsList;

    /**
     * Forward entries keyed by their key attribute; each destination without a dot gets
     * destinationPage as its prefix during loading.
     */
    private Map<String, WebsiteTemplateURL> forwardMap;


    public String getWebApp() {
        return webApp;
    }

    /**
     * Prefix that WebsiteImpl adds, with a dot, to each entry's service name that has no dot.
     */
    public void setWebApp(String webApp) {
        this.webApp = webApp;
    }

    public String getDestinationPage() {
        return destinationPage;
    }

    /**
     * Prefix that WebsiteImpl adds, with a dot, to each entry's destination that has no dot.
     */
    public void setDestinationPage(String destinationPage) {
        this.destinationPage = destinationPage;
    }

    public Map<String,String> getResourcesMap() {
        return resourcesMap;
    }

    /**
     * Every value WebsiteImpl stores here is "0"; only the keys, the resource vals, carry
     * information.
     */
    public void setResourcesMap(Map<String,String> resourcesMap) {
        this.resourcesMap = resourcesMap;
    }

    public Map<String, WebsiteTemplateURL> getKeysMap() {
        return keysMap;
    }

    /**
     * Key entries arrive already de-duplicated, so the first entry for each key is the one kept.
     */
    public void setKeysMap(Map<String, WebsiteTemplateURL> keysMap) {
        this.keysMap = keysMap;
    }

    public List<WebsiteTemplateURL> getPatternsList() {
        return patternsList;
    }

    /**
     * Pattern entries stay in document order and may repeat a pattern.
     */
    public void setPatternsList(List<WebsiteTemplateURL> patternsList) {
        this.patternsList = patternsList;
    }

    public WebsiteTemplate getWebsiteTemplate() {
        return websiteTemplate;
    }

    public void setWebsiteTemplate(WebsiteTemplate websiteTemplate) {
        this.websiteTemplate = websiteTemplate;
    }

    public Map<String, WebsiteTemplateURL> getForwardMap() {
        return forwardMap;
    }

    public void setForwardMap(Map<String, WebsiteTemplateURL> forwardMap) {
        this.forwardMap = forwardMap;
    }

    /**
     * This is the constructor WebsiteImpl uses; every field stays null until its setter runs.
     */
    public WebsiteTemplateConfig() {
        super();
    }

    /**
     * Leaves webApp, destinationPage and forwardMap null; initBaseAttrVal then adds no prefix, and
     * forwardMap has to be set separately.
     */
    public WebsiteTemplateConfig(WebsiteTemplate websiteTemplate, Map<String,String> resourcesMap, Map<String, WebsiteTemplateURL> keysMap, List<WebsiteTemplateURL> patternsList) {
        super();
        this.websiteTemplate = websiteTemplate;
        this.resourcesMap = resourcesMap;
        this.keysMap = keysMap;
        this.patternsList = patternsList;
    }

    /**
     * Sets everything except forwardMap, which stays null.
     */
    public WebsiteTemplateConfig(String webApp, String destinationPage,WebsiteTemplate websiteTemplate, Map<String,String> resourcesMap, Map<String, WebsiteTemplateURL> keysMap, List<WebsiteTemplateURL> patternsList) {
        super();
        this.webApp = webApp;
        this.destinationPage = destinationPage;
        this.websiteTemplate = websiteTemplate;
        this.resourcesMap = resourcesMap;
        this.keysMap = keysMap;
        this.patternsList = patternsList;
    }

    /**
     * Sets every field, storing the given collections by reference without copying them.
     */
    public WebsiteTemplateConfig(String webApp, String destinationPage,WebsiteTemplate websiteTemplate,
                                 Map<String,String> resourcesMap,
                                 Map<String, WebsiteTemplateURL> keysMap,
                                 List<WebsiteTemplateURL> patternsList, Map<String,WebsiteTemplateURL> forwardMap) {
        super();
        this.webApp = webApp;
        this.destinationPage = destinationPage;
        this.websiteTemplate = websiteTemplate;
        this.resourcesMap = resourcesMap;
        this.keysMap = keysMap;
        this.patternsList = patternsList;
        this.forwardMap = forwardMap;
    }

}
