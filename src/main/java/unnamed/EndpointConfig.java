/*
 * Holds a name, a URL and a map of endpoints. The map starts empty and is handed out as the live
 * instance, so callers fill it in place. toString shows the name and the map but not the URL.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EndpointConfig
{

    public EndpointConfig(String s, String s1)
    {
        mEndpoints = new HashMap();
        mName = s;
        mUrl = s1;
    }

    public final String getName()
    {
        return mName;
    }

    public final String getUrl()
    {
        return mUrl;
    }

    public final Map getEndpoints()
    {
        return mEndpoints;
    }

    public final String toString()
    {
        return (new StringBuilder()).append(getClass().getSimpleName()).append("(").append(mName).append(",mEndpoints=").append(mEndpoints).append(")").toString();
    }

    private String mName;
    private String mUrl;
    private Map mEndpoints;
}
