/*
 * Stores tokens in two levels: an outer map keyed by a person id string, each entry holding an
 * inner map of Token objects keyed by the value of Token.getUrl. put creates the inner map on
 * first use. get and remove take the id as a string, so they must pass the same decimal text that
 * put builds from its Long.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TokenPrivateMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Map<String, Token>> tokenMap = new HashMap<String, Map<String, Token>>();

    public Map<String, Map<String, Token>> getTokenMap() {
        return tokenMap;
    }

    public void setTokenMap(Map<String, Map<String, Token>> tokenMap) {
        this.tokenMap = tokenMap;
    }

    public Token get(String ryid, String token) {
        Map<String, Token> yhTokenMap = tokenMap.get(ryid);
        // Returns null both for an unknown id and for an id whose inner map is empty.
        if (yhTokenMap == null || yhTokenMap.size() == 0) {
            return null;
        }
        return yhTokenMap.get(token);
    }

    /**
     * put(42L, t) files t under "42"; a null ryid or t raises NullPointerException, which the
     * catch rethrows unchanged.
     */
    public boolean put(Long ryid, Token t) throws Exception {
        Map<String, Token> map;
        try {
            map = tokenMap.get(ryid.toString());
            if (map == null) {
                map = new HashMap<String, Token>();
            }
            map.put(t.getUrl(), t);
            tokenMap.put(ryid.toString(), map);
        }
        catch (Exception e) {
            throw e;
        }
        return true;
    }

    /**
     * Returns true whether or not anything was removed, and leaves an emptied inner map in place.
     */
    public boolean remove(String ryid, String token) {
        Map<String, Token> yhTokenMap = tokenMap.get(ryid);
        if (yhTokenMap != null) {
            yhTokenMap.remove(token);
        }
        return true;
    }


}
