/*
 * Wraps a list of ICMMessage in a single body field, stored and returned as given, null until set.
 */
package flutter.dosmono.intercom.entity;

import java.util.List;

public class ICMMessageList {

    private List<ICMMessage> body;

    public List<ICMMessage> getBody() {
        return body;
    }

    public void setBody(List<ICMMessage> body) {
        this.body = body;
    }
}
