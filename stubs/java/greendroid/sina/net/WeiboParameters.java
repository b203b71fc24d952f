/* Stand-in for the Sina Weibo SDK type that greendroid/sina/net names (sign-in service, not rebuilt). */
package greendroid.sina.net;

import java.util.LinkedHashMap;

/** Request parameters in the order they are added. */
public class WeiboParameters extends LinkedHashMap<String, String> {
}
