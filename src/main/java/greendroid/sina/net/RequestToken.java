package greendroid.sina.net;

/**
 * A request token used for OAuth.
 * <br/>e.g.:RequestToken requestToken = new RequestToken(response);
 * 
 */
public class RequestToken extends Token {

    /**
     * The raw OAuth response string is handed unchanged to Token.
     */
    public RequestToken(String response) {
        super(response);
    }

}
