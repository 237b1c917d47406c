/*
 * Keeps Token objects in one map keyed by Token.getUrl, and put, get and remove all work on that
 * key. The map is also a public field, so callers can reach it directly.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TokenPublicMap implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, Token> tokenMap = new HashMap<String, Token>();

    /**
     * A null token raises NullPointerException, rethrown by the catch; otherwise it replaces any
     * token with the same key and returns true.
     */
    public boolean put(Token t) throws Exception {
        try {
            tokenMap.put(t.getUrl(), t);
        }
        catch (Exception e) {
            throw e;
        }
        return true;
    }

    public Token get(String token) {
        return tokenMap.get(token);
    }

    public Map<String, Token> getTokenMap() {
        return tokenMap;
    }

    /**
     * Returns true even when the key was absent.
     */
    public boolean remove(String token) {
        tokenMap.remove(token);
        return true;
    }

    public void setTokenMap(Map<String, Token> tokenMap) {
        this.tokenMap = tokenMap;
    }

}
